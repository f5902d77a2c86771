package net.runelite.api;

// Stand-in for RuneLite's EquipmentInventorySlot: the slots the plug-in reads.
public enum EquipmentInventorySlot {
    WEAPON
}
