package gg.normetro.api;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import net.runelite.api.Item;

import org.junit.jupiter.api.Test;

import standin.Game;

class InventorySetupTest {
    private final Game game = new Game();
    private final List<Item> inventory = game.getInventory();
    private final InventorySetup setup = new InventorySetup();

    @Test
    void matchesOnlyWithEveryEntryAndNothingElse() {
        // Entry 309 needs one and 314 is added with ALL, so any count of 314 above zero passes;
        // one 309 and a 50-stack of 314 therefore match.
        setup.add(309, 1);
        setup.add(314);
        inventory.add(new Item(309, "Fly fishing rod"));
        inventory.add(new Item(314, "Feather", 50, true));
        assertTrue(setup.matchesInventory());

        Item trout = new Item(335, "Raw trout");
        inventory.add(trout);
        assertFalse(setup.matchesInventory());

        inventory.remove(trout);
        // Index 0 is the 309 item, so its count falls to 0, below the 1 its entry needs.
        inventory.remove(0);
        assertFalse(setup.matchesInventory());
    }

    @Test
    void withdrawDepositsExtrasAndWithdrawsWhatIsMissing() {
        setup.add(309, 1);
        setup.add(314);
        game.getBank().add(new Item(309, "Fly fishing rod", 3, false));
        game.getBank().add(new Item(314, "Feather", 500, true));
        inventory.add(new Item(335, "Raw trout"));
        inventory.add(new Item(335, "Raw trout"));

        // Traced: both trout are extras and reach the bank as one stack of 2; 309 withdraws 1
        // minus 0 carried; 314, an ALL entry, withdraws the whole banked 500, leaving none behind.
        setup.withdraw();

        assertEquals(2, inventory.size());
        assertEquals(1, inventory.stream().filter(item -> item.getId() == 309).count());
        assertEquals(500, inventory.stream().filter(item -> item.getId() == 314).findFirst().orElseThrow().getQuantity());
        assertTrue(game.getBank().stream().noneMatch(item -> item.getId() == 314));
        assertEquals(2, game.getBank().stream().filter(item -> item.getId() == 335).findFirst().orElseThrow().getQuantity());
        assertTrue(setup.matchesInventory());
    }
}
