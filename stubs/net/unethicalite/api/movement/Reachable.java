package net.unethicalite.api.movement;

import net.runelite.api.Locatable;
import net.unethicalite.api.entities.Players;

// Stand-in for unethicalite's Reachable. The stand-in game has no collision map: what lies on the
// player's plane within REACH tiles counts as reachable.
public final class Reachable {
    public static final int REACH = 10;

    public static boolean isInteractable(Locatable target) {
        return target.distanceTo(Players.getLocal()) <= REACH;
    }
}
