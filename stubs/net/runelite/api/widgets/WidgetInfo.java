package net.runelite.api.widgets;

import lombok.Getter;
import lombok.RequiredArgsConstructor;

// Stand-in for RuneLite's WidgetInfo: the widgets the plug-in names.
@Getter
@RequiredArgsConstructor
public enum WidgetInfo {
    FISHING_TRAWLER_CONTRIBUTION(366, 14),
    FISHING_TRAWLER_TIMER(366, 37);

    private final int groupId;
    private final int childId;
}
