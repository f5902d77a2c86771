package net.runelite.client.ui.overlay;

// Stand-in for RuneLite's OverlayPosition.
public enum OverlayPosition {
    BOTTOM_LEFT
}
