package net.unethicalite.api.entities;

import java.util.Arrays;
import java.util.function.Predicate;

import net.runelite.api.TileObject;

import standin.Game;

// Stand-in for unethicalite's TileObjects: the nearest match to the local player.
public final class TileObjects {
    public static TileObject getNearest(Predicate<TileObject> filter) {
        Game game = Game.current();
        return game.nearest(game.getObjects(), filter);
    }

    public static TileObject getNearest(int... ids) {
        return getNearest(object -> Arrays.stream(ids).anyMatch(id -> id == object.getId()));
    }

    public static TileObject getNearest(String... names) {
        return getNearest(object -> Arrays.asList(names).contains(object.getName()));
    }
}
