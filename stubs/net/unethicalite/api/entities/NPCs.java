package net.unethicalite.api.entities;

import java.util.Arrays;
import java.util.function.Predicate;

import net.runelite.api.NPC;

import standin.Game;

// Stand-in for unethicalite's NPCs: the nearest match to the local player.
public final class NPCs {
    public static NPC getNearest(Predicate<NPC> filter) {
        Game game = Game.current();
        return game.nearest(game.getNpcs(), filter);
    }

    public static NPC getNearest(String... names) {
        return getNearest(npc -> Arrays.asList(names).contains(npc.getName()));
    }
}
