package net.unethicalite.api.widgets;

import net.runelite.api.widgets.Widget;
import net.runelite.api.widgets.WidgetInfo;

import standin.Game;

// Stand-in for unethicalite's Widgets: the widgets the stand-in game shows; null where none.
public final class Widgets {
    public static Widget get(int groupId, int childId) {
        return Game.current().getWidgets().get(groupId << 16 | childId);
    }

    public static Widget get(WidgetInfo info) {
        return get(info.getGroupId(), info.getChildId());
    }

    public static boolean isVisible(Widget widget) {
        return widget != null && widget.isVisible();
    }
}
