package net.unethicalite.api.items;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import net.runelite.api.Item;
import net.runelite.api.TileObject;
import net.unethicalite.api.entities.TileObjects;
import net.unethicalite.api.movement.Reachable;

import standin.Game;

// Stand-in for unethicalite's Bank: the stand-in game's bank. Opening it takes a reachable object with the action "Bank".
public final class Bank {
    public enum WithdrawMode {
        ITEM
    }

    public static boolean isOpen() {
        return Game.current().isBankOpen();
    }

    // False when no bank is in reach.
    public static boolean open() {
        TileObject booth = TileObjects.getNearest(object -> object.hasAction("Bank"));
        if (booth == null || !Reachable.isInteractable(booth)) {
            return false;
        }
        booth.interact("Bank");
        // The bank counts as open at once; in the game it opens only ticks later, once the player
        // has reached the booth.
        Game.current().setBankOpen(true);
        return true;
    }

    public static void close() {
        Game game = Game.current();
        game.setBankOpen(false);
        game.log("close bank");
    }

    public static Item getFirst(Predicate<Item> filter) {
        return Game.current().getBank().stream().filter(filter).findFirst().orElse(null);
    }

    public static void depositAll(Predicate<Item> filter) {
        Game game = Game.current();
        // Items move at once, with no ticks between; in the game each deposit shows only after the
        // server applies it.
        for (Item item : new ArrayList<>(game.getInventory())) {
            if (filter.test(item)) {
                game.getInventory().remove(item);
                Item banked = getFirst(net.unethicalite.api.items.Inventory.byId(item.getId()));
                if (banked == null) {
                    game.getBank().add(item);
                } else {
                    banked.setQuantity(banked.getQuantity() + item.getQuantity());
                }
                game.log("deposit " + item.getId() + " x" + item.getQuantity());
            }
        }
    }

    // Withdraws up to the amount: no more than the bank holds, nor than free slots take.
    public static void withdraw(int id, int amount, WithdrawMode mode) {
        // Bank and inventory change at once; the real call only sends the request, and the game
        // updates them ticks later.
        Game game = Game.current();
        List<Item> inventory = game.getInventory();
        Item banked = getFirst(net.unethicalite.api.items.Inventory.byId(id));
        if (banked == null) {
            return;
        }

        int taken = Math.min(amount, banked.getQuantity());
        if (banked.isStackable()) {
            Item stack = net.unethicalite.api.items.Inventory.getFirst(id);
            if (stack != null) {
                stack.setQuantity(stack.getQuantity() + taken);
            } else if (!net.unethicalite.api.items.Inventory.isFull()) {
                inventory.add(new Item(id, banked.getName(), taken, true, banked.getActions()));
            } else {
                taken = 0;
            }
        } else {
            taken = Math.min(taken, net.unethicalite.api.items.Inventory.getFreeSlots());
            for (int i = 0; i < taken; i++) {
                inventory.add(new Item(id, banked.getName(), 1, false, banked.getActions()));
            }
        }

        banked.setQuantity(banked.getQuantity() - taken);
        if (banked.getQuantity() == 0) {
            game.getBank().remove(banked);
        }
        game.log("withdraw " + id + " x" + taken);
    }

    // The inventory as seen with the bank open.
    public static final class Inventory {
        public static Item getFirst(Predicate<Item> filter) {
            return net.unethicalite.api.items.Inventory.getFirst(filter);
        }
    }
}
