package net.runelite.api;

// Stand-in for RuneLite's ItemID: the ids the plug-in names.
public final class ItemID {
    public static final int DRAGON_HARPOON = 21028;
}
