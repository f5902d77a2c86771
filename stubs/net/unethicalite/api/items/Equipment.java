package net.unethicalite.api.items;

import java.util.Arrays;

import net.runelite.api.EquipmentInventorySlot;
import net.runelite.api.Item;

import standin.Game;

// Stand-in for unethicalite's Equipment.
public final class Equipment {
    public static Item fromSlot(EquipmentInventorySlot slot) {
        return Game.current().getEquipment().get(slot);
    }

    public static boolean contains(int... ids) {
        return Game.current().getEquipment().values().stream()
                .anyMatch(item -> Arrays.stream(ids).anyMatch(id -> id == item.getId()));
    }
}
