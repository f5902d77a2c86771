package net.runelite.api;

import lombok.Getter;

import net.runelite.api.coords.WorldPoint;

import standin.Game;

// Stand-in for RuneLite's TileObject, with unethicalite's actions.
@Getter
public class TileObject implements Locatable {
    private final int id;
    private final String name;
    private final WorldPoint worldLocation;
    private final String[] actions;

    public TileObject(int id, String name, WorldPoint worldLocation, String... actions) {
        this.id = id;
        this.name = name;
        this.worldLocation = worldLocation;
        this.actions = actions;
    }

    public boolean hasAction(String... names) {
        return Game.hasAction(actions, names);
    }

    /**
     * Only logs here, where the real object sends the action to the game.
     */
    public void interact(String action) {
        Game.current().log("interact object " + id + " " + action);
    }
}
