package net.unethicalite.api.game;

import standin.Game;

// Stand-in for unethicalite's Combat.
public final class Combat {
    // 0 to 100
    public static int getSpecEnergy() {
        return Game.current().getSpecEnergy();
    }

    public static boolean isSpecEnabled() {
        return Game.current().isSpecEnabled();
    }
}
