package net.runelite.api;

import net.runelite.api.coords.WorldPoint;

// Stand-in for RuneLite's Player.
public class Player extends Actor {
    public Player(String name, WorldPoint worldLocation) {
        super(name, worldLocation);
    }
}
