package net.runelite.api;

import lombok.Getter;
import lombok.Setter;

import net.runelite.api.coords.WorldArea;
import net.runelite.api.coords.WorldPoint;

// Stand-in for RuneLite's Actor: a player or NPC of the stand-in game.
@Getter
@Setter
public abstract class Actor implements Locatable {
    private final String name;
    private WorldPoint worldLocation;
    private int animation = -1;
    private int graphic = -1;
    private Actor interacting;

    protected Actor(String name, WorldPoint worldLocation) {
        this.name = name;
        this.worldLocation = worldLocation;
    }

    /**
     * Always one tile here; in RuneLite an NPC's area spans its size.
     */
    public WorldArea getWorldArea() {
        return new WorldArea(worldLocation, 1, 1);
    }
}
