package net.unethicalite.api.movement.pathfinder.model;

import java.util.Arrays;
import java.util.Comparator;

import lombok.Getter;
import lombok.RequiredArgsConstructor;

import net.runelite.api.coords.WorldArea;
import net.unethicalite.api.entities.Players;

// Stand-in for unethicalite's BankLocation: a few banks of the game's map.
@Getter
@RequiredArgsConstructor
public enum BankLocation {
    DRAYNOR(new WorldArea(3092, 3240, 6, 6, 0)),
    CATHERBY(new WorldArea(2806, 3438, 7, 4, 0)),
    SEERS_VILLAGE(new WorldArea(2721, 3490, 10, 4, 0)),
    ZANARIS(new WorldArea(2381, 4453, 7, 6, 0));

    private final WorldArea area;

    // The bank nearest to the local player.
    public static BankLocation getNearest() {
        return Arrays.stream(values())
                .min(Comparator.comparingInt(bank -> bank.area.distanceTo2D(Players.getLocal().getWorldLocation())))
                .orElseThrow();
    }
}
