package net.unethicalite.api.entities;

import net.runelite.api.Player;

import standin.Game;

// Stand-in for unethicalite's Players.
public final class Players {
    // Null while logged out.
    public static Player getLocal() {
        return Game.current().getLocalPlayer();
    }
}
