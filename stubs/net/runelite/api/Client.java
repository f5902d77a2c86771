package net.runelite.api;

// Stand-in for RuneLite's Client: the members the plug-in calls; standin.Game implements it.
public interface Client {
    int getVarbitValue(int varbit);

    boolean isInInstancedRegion();
}
