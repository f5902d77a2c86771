package net.unethicalite.api.movement;

import net.runelite.api.coords.WorldArea;
import net.runelite.api.coords.WorldPoint;
import net.unethicalite.api.entities.Players;
import net.unethicalite.api.movement.pathfinder.model.BankLocation;

import standin.Game;

// Stand-in for unethicalite's Movement: walking sets the stand-in game's destination; the stand-in
// game doesn't move the player itself.
public final class Movement {
    // Tiles from the destination at which a walk counts as done.
    private static final int ARRIVED = 3;

    public static void setDestination(WorldPoint point) {
        Game game = Game.current();
        game.setDestination(point);
        game.log("set destination " + point);
    }

    public static void walkTo(WorldPoint point) {
        Game game = Game.current();
        game.setDestination(point);
        game.log("walk to " + point);
    }

    public static void walkTo(WorldArea area) {
        walkTo(area.getCenter());
    }

    public static void walkTo(BankLocation bank) {
        walkTo(bank.getArea());
    }

    // True unless the player is still on the way to a destination.
    public static boolean shouldWalk() {
        WorldPoint destination = Game.current().getDestination();
        return destination == null || Players.getLocal().getWorldLocation().distanceTo(destination) <= ARRIVED;
    }
}
