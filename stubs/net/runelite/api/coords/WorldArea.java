package net.runelite.api.coords;

import lombok.Value;

// Stand-in for RuneLite's WorldArea: a rectangle of tiles on one plane.
@Value
public class WorldArea {
    int x;
    int y;
    int width;
    int height;
    int plane;

    public WorldArea(int x, int y, int width, int height, int plane) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.plane = plane;
    }

    public WorldArea(WorldPoint corner, int width, int height) {
        this(corner.getX(), corner.getY(), width, height, corner.getPlane());
    }

    // Tiles from the point to the nearest tile of the area, ignoring planes.
    public int distanceTo2D(WorldPoint point) {
        int dx = Math.max(0, Math.max(x - point.getX(), point.getX() - (x + width - 1)));
        int dy = Math.max(0, Math.max(y - point.getY(), point.getY() - (y + height - 1)));
        return Math.max(dx, dy);
    }

    public WorldPoint getCenter() {
        return new WorldPoint(x + width / 2, y + height / 2, plane);
    }
}
