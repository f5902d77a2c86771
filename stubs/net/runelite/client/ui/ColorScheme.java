package net.runelite.client.ui;

import java.awt.Color;

// Stand-in for RuneLite's ColorScheme: the colours the plug-in names.
public final class ColorScheme {
    public static final Color BRAND_ORANGE = new Color(220, 138, 0);
}
