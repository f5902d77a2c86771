package net.runelite.client.ui.overlay.components;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.util.Objects;

import lombok.Builder;

// Stand-in for RuneLite's TitleComponent: one coloured text; null draws as empty.
@Builder
public class TitleComponent implements LayoutableRenderableEntity {
    private final String text;
    /**
     * No default here, while RuneLite's TitleComponent defaults to white.
     */
    private final Color color;

    @Override
    public Dimension render(Graphics2D graphics) {
        graphics.setColor(color);
        graphics.drawString(Objects.toString(text, ""), 0, graphics.getFontMetrics().getAscent());
        return new Dimension(0, graphics.getFontMetrics().getHeight());
    }

    @Override
    public String toString() {
        return Objects.toString(text, "");
    }
}
