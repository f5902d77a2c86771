package net.runelite.client.ui.overlay;

import lombok.Getter;
import lombok.Setter;

import net.runelite.client.ui.overlay.components.LayoutableRenderableEntity;

// Stand-in for RuneLite's Overlay.
@Getter
@Setter
public abstract class Overlay implements LayoutableRenderableEntity {
    private OverlayPosition position;
    private OverlayPriority priority;
}
