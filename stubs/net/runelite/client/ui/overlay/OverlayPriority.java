package net.runelite.client.ui.overlay;

// Stand-in for RuneLite's OverlayPriority.
public enum OverlayPriority {
    LOW
}
