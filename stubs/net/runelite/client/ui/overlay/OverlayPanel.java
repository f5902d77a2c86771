package net.runelite.client.ui.overlay;

import java.awt.Dimension;
import java.awt.Graphics2D;

import lombok.Getter;

import net.runelite.client.ui.overlay.components.PanelComponent;

// Stand-in for RuneLite's OverlayPanel: renders its panel, then clears the panel's children for the next frame.
public abstract class OverlayPanel extends Overlay {
    @Getter
    protected final PanelComponent panelComponent = new PanelComponent();

    @Override
    public Dimension render(Graphics2D graphics) {
        Dimension dimension = panelComponent.render(graphics);
        panelComponent.getChildren().clear();
        return dimension;
    }
}
