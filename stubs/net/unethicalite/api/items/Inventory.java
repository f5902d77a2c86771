package net.unethicalite.api.items;

import java.util.Arrays;
import java.util.List;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import net.runelite.api.Item;

import standin.Game;

// Stand-in for unethicalite's Inventory: the stand-in game's 28 slots, one stack a slot.
public final class Inventory {
    public static boolean isFull() {
        return getFreeSlots() == 0;
    }

    public static int getFreeSlots() {
        return Game.INVENTORY_SIZE - Game.current().getInventory().size();
    }

    public static boolean contains(int... ids) {
        return getFirst(ids) != null;
    }

    public static Item getFirst(int... ids) {
        return getFirst(byId(ids));
    }

    public static Item getFirst(Predicate<Item> filter) {
        return Game.current().getInventory().stream().filter(filter).findFirst().orElse(null);
    }

    public static List<Item> getAll(int... ids) {
        return Game.current().getInventory().stream().filter(byId(ids)).collect(Collectors.toList());
    }

    // Slots holding the items.
    public static int getCount(int... ids) {
        return getCount(false, ids);
    }

    // With stacks, the items in each stack count.
    public static int getCount(boolean stacks, int... ids) {
        return getCount(stacks, byId(ids));
    }

    public static int getCount(boolean stacks, Predicate<Item> filter) {
        return Game.current().getInventory().stream().filter(filter)
                .mapToInt(item -> stacks ? item.getQuantity() : 1).sum();
    }

    public static void dropAll(int... ids) {
        getAll(ids).forEach(Item::drop);
    }

    static Predicate<Item> byId(int... ids) {
        return item -> Arrays.stream(ids).anyMatch(id -> id == item.getId());
    }
}
