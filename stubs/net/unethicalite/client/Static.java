package net.unethicalite.client;

import net.runelite.api.Client;

import standin.Game;

// Stand-in for unethicalite's Static: the client is the stand-in game.
public final class Static {
    public static Client getClient() {
        return Game.current();
    }
}
