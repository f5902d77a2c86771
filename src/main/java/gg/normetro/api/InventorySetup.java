package gg.normetro.api;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import net.runelite.api.Item;
import net.unethicalite.api.items.Bank;
import net.unethicalite.api.items.Inventory;

// The inventory a plug-in wants: each entry an item filter and the amount of it to carry.
public class InventorySetup {
    // Amount of an entry that takes all the bank holds.
    private static final int ALL = -1;

    private final List<Entry> entries = new ArrayList<>();

    public void add(int id) {
        add(id, ALL);
    }

    public void add(int id, int amount) {
        add(item -> item.getId() == id, amount);
    }

    public void add(Predicate<Item> filter, int amount) {
        entries.add(new Entry(filter, amount));
    }

    // True when the inventory holds every entry in its amount and nothing else.
    public boolean matchesInventory() {
        for (Entry entry : entries) {
            int count = Inventory.getCount(true, entry.filter);
            if (entry.amount == ALL ? count == 0 : count < entry.amount) {
                return false;
            }
        }
        return Inventory.getFirst(this::isExtra) == null;
    }

    // With the bank open: deposits what the setup doesn't hold, then withdraws what is missing.
    public void withdraw() {
        Bank.depositAll(this::isExtra);

        for (Entry entry : entries) {
            Item banked = Bank.getFirst(entry.filter);
            if (banked == null) {
                continue;
            }

            int missing = entry.amount == ALL ? banked.getQuantity() : entry.amount - Inventory.getCount(true, entry.filter);
            if (missing > 0) {
                Bank.withdraw(banked.getId(), missing, Bank.WithdrawMode.ITEM);
            }
        }
    }

    private boolean isExtra(Item item) {
        return entries.stream().noneMatch(entry -> entry.filter.test(item));
    }

    private static class Entry {
        private final Predicate<Item> filter;
        private final int amount;

        private Entry(Predicate<Item> filter, int amount) {
            this.filter = filter;
            this.amount = amount;
        }
    }
}
