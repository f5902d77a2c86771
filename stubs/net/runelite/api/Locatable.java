package net.runelite.api;

import net.runelite.api.coords.WorldPoint;

// Stand-in for RuneLite's Locatable, with unethicalite's distanceTo.
public interface Locatable {
    WorldPoint getWorldLocation();

    default int distanceTo(Locatable other) {
        return getWorldLocation().distanceTo(other.getWorldLocation());
    }
}
