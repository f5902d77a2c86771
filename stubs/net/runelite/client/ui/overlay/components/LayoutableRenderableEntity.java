package net.runelite.client.ui.overlay.components;

import java.awt.Dimension;
import java.awt.Graphics2D;

// Stand-in for RuneLite's LayoutableRenderableEntity: draws itself at the graphics' origin.
public interface LayoutableRenderableEntity {
    Dimension render(Graphics2D graphics);
}
