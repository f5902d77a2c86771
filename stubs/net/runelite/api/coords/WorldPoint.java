package net.runelite.api.coords;

import lombok.Value;

// Stand-in for RuneLite's WorldPoint.
@Value
public class WorldPoint {
    int x;
    int y;
    int plane;

    // Tiles between the points, diagonals counting one; unreachable on another plane.
    public int distanceTo(WorldPoint other) {
        if (other.plane != plane) {
            return Integer.MAX_VALUE;
        }
        return Math.max(Math.abs(other.x - x), Math.abs(other.y - y));
    }
}
