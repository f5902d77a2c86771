package net.unethicalite.api.items;

import net.runelite.api.EquipmentInventorySlot;
import net.runelite.api.Item;

import standin.Game;

// Stand-in for unethicalite's Equipment.
public final class Equipment {
    public static Item fromSlot(EquipmentInventorySlot slot) {
        return Game.current().getEquipment().get(slot);
    }

    public static boolean contains(int... ids) {
        return Game.current().getEquipment().values().stream().anyMatch(Inventory.byId(ids));
    }
}
