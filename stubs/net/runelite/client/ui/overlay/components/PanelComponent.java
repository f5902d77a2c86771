package net.runelite.client.ui.overlay.components;

import java.awt.Dimension;
import java.awt.Graphics2D;
import java.util.ArrayList;
import java.util.List;

import lombok.Getter;
import lombok.Setter;

// Stand-in for RuneLite's PanelComponent: draws its children one under another. The text of each
// child drawn by the last render stays readable in getLines().
@Getter
public class PanelComponent implements LayoutableRenderableEntity {
    private final List<LayoutableRenderableEntity> children = new ArrayList<>();
    private final List<String> lines = new ArrayList<>();
    @Setter
    private Dimension preferredSize = new Dimension(129, 0);

    @Override
    public Dimension render(Graphics2D graphics) {
        lines.clear();
        int height = 0;
        for (LayoutableRenderableEntity child : children) {
            graphics.translate(0, height);
            int childHeight = child.render(graphics).height;
            graphics.translate(0, -height);
            height += childHeight;
            lines.add(child.toString());
        }
        return new Dimension(preferredSize.width, height);
    }
}
