package net.runelite.api;

import lombok.Getter;

import net.runelite.api.coords.WorldPoint;

import standin.Game;

// Stand-in for RuneLite's NPC, with unethicalite's actions: interacting makes the local player interact with it.
@Getter
public class NPC extends Actor {
    private final int id;
    private final String[] actions;

    public NPC(int id, String name, WorldPoint worldLocation, String... actions) {
        super(name, worldLocation);
        this.id = id;
        this.actions = actions;
    }

    public boolean hasAction(String... names) {
        return Game.hasAction(actions, names);
    }

    public void interact(String action) {
        Game game = Game.current();
        game.getLocalPlayer().setInteracting(this);
        game.log("interact npc " + id + " " + action);
    }
}
