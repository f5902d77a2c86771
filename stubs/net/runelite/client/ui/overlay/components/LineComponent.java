package net.runelite.client.ui.overlay.components;

import java.awt.Dimension;
import java.awt.Graphics2D;
import java.util.Objects;

import lombok.Builder;

// Stand-in for RuneLite's LineComponent: a left and a right text on one line; null draws as empty.
@Builder
public class LineComponent implements LayoutableRenderableEntity {
    private final String left;
    private final String right;

    @Override
    public Dimension render(Graphics2D graphics) {
        int baseline = graphics.getFontMetrics().getAscent();
        graphics.drawString(Objects.toString(left, ""), 0, baseline);
        graphics.drawString(Objects.toString(right, ""), 140, baseline);
        return new Dimension(0, graphics.getFontMetrics().getHeight());
    }

    // The line as drawn, left and right parted by a tab.
    @Override
    public String toString() {
        return Objects.toString(left, "") + "\t" + Objects.toString(right, "");
    }
}
