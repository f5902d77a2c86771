/*
 * Runs each job end to end: a test sets config, logs in and lays out the game, ticks the started
 * plug-in and checks the actions logged, the walk destination set, the task reported and what the
 * overlay draws. Besides the game, state is shared through static counters on SquireFisherPlugin,
 * which the overlay test resets.
 */
package gg.normetro.fishing;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import gg.normetro.fishing.overlay.FishingInfoBox;
import gg.normetro.fishing.tasks.Fish;

import java.awt.image.BufferedImage;
import java.util.List;

import net.runelite.api.EquipmentInventorySlot;
import net.runelite.api.Item;
import net.runelite.api.ItemID;
import net.runelite.api.TileObject;
import net.runelite.api.coords.WorldPoint;
import net.runelite.api.widgets.Widget;
import net.runelite.client.ui.overlay.OverlayManager;
import net.unethicalite.api.movement.pathfinder.model.BankLocation;

import org.junit.jupiter.api.Test;

import standin.Game;

// One test a job, each through the plug-in as the client loads it.
class JobsTest extends FisherHarness {
    private static final int TROUT = 335;

    @Test
    void startsWithItsOverlayAndTasksAndStopsWithoutTheOverlay() throws Exception {
        OverlayManager overlays = plugins.getInjector().getInstance(OverlayManager.class);
        // Starting registers exactly one overlay, the info box, and one manager task per class
        // that tasks() lists.
        assertEquals(1, overlays.getOverlays().size());
        assertTrue(overlays.getOverlays().get(0) instanceof FishingInfoBox);
        assertEquals(plugin.tasks().length, plugin.getManager().getTasks().size());

        plugins.stopPlugin(plugin);
        assertTrue(overlays.getOverlays().isEmpty());
    }

    @Test
    void fishesTheSpotByItsAction() {
        readyToFlyFish();
        spot(1526, 2838, 3431, "Lure");

        // After one tick the plug-in's world area equals the player's; the next tick clicks the
        // spot with the Lure action, since fly fishing has spot id -1.
        tick(1);
        assertEquals(player.getWorldArea(), plugin.getWorldArea());

        tick(1);
        assertEquals(1, logged("interact npc 1526 Lure"));
        assertEquals("Fishing", plugin.getManager().getCurrentTask());
    }

    @Test
    void banksAFullInventory() {
        set("banking", true);
        login(2840, 3432);
        carry(TROUT, Game.INVENTORY_SIZE);

        // A full inventory of trout with banking on makes the first tick walk toward the centre of
        // the Catherby bank area.
        tick(1);
        WorldPoint bank = BankLocation.CATHERBY.getArea().getCenter();
        assertEquals(bank, game.getDestination());

        player.setWorldLocation(bank);
        game.setBankOpen(true);
        // Standing there with the bank open, one tick empties the inventory into a single bank
        // stack whose quantity is the inventory size.
        tick(1);
        assertTrue(game.getInventory().isEmpty());
        assertEquals(Game.INVENTORY_SIZE, game.getBank().get(0).getQuantity());

        tick(3);
        assertEquals("close bank", log().get(log().size() - 1));
        assertFalse(game.isBankOpen());
    }

    @Test
    void banksKarambwanThroughTheButler() {
        set("fish", Fish.KARAMBWAN);
        set("butlerBanking", true);
        login(2899, 3118);
        carry(3142, Game.INVENTORY_SIZE);

        // With butler banking on and a full inventory of karambwan catch, the first tick logs
        // entering the house and leaves the game in an instanced region.
        tick(1);
        assertTrue(game.isInInstancedRegion());
        assertEquals(1, logged("enter house"));

        game.setDialog(Game.DialogState.ENTER_INPUT);
        // The next tick answers the amount prompt with 26.
        tick(1);
        assertEquals(1, logged("enter amount 26"));
    }

    @Test
    void dropsTheCatch() {
        login(2840, 3432);
        carry(309, 1);
        carry(TROUT, 12);

        // Banking is off by default, so one tick drops all 12 trout, one log entry each.
        tick(1);
        assertEquals(12, logged("drop item " + TROUT));
        assertTrue(game.getInventory().stream().noneMatch(item -> item.getId() == TROUT));
    }

    @Test
    void opensTheFishBarrel() {
        set("fishBarrel", true);
        login(2840, 3432);
        carry(25582, 1);

        tick(1);
        assertEquals(1, logged("interact item 25582"));
    }

    @Test
    void tickManipulatesThenClicksTheSpotAndWaitsTwoTicks() {
        readyToTickFishWithTheHerbKit();

        player.setAnimation(9350);
        // With animation 9350 the tick uses 249 on 1939.
        tick(1);
        assertEquals(1, logged("use item 249 on item 1939"));

        player.setAnimation(5249);
        tick(1);
        assertEquals(1, logged("interact npc 1526 Lure"));
        // After a spot click the next two ticks click nothing, and the third clicks again.
        tick(2);
        assertEquals(1, logged("interact npc 1526 Lure"));
        tick(1);
        assertEquals(2, logged("interact npc 1526 Lure"));
    }

    @Test
    void usesTheDragonHarpoonSpecialAttack() {
        login(2840, 3432);
        game.getEquipment().put(EquipmentInventorySlot.WEAPON, new Item(ItemID.DRAGON_HARPOON, "Dragon harpoon"));
        game.setSpecEnergy(100);
        game.show(new Widget(160, 35));

        // A wielded dragon harpoon, full special energy and widget 160,35 on screen lead the first
        // tick to click that widget under the task Using Special Attack.
        tick(1);
        assertEquals(1, logged("interact widget 160,35 #0"));
        assertEquals("Using Special Attack", plugin.getManager().getCurrentTask());
    }

    @Test
    void crossesTheGangplankToTheTrawler() {
        set("fishingTrawler", true);
        login(2676, 3170);
        game.getObjects().add(new TileObject(4139, "Trawler", new WorldPoint(2690, 3170, 0)));
        game.getObjects().add(new TileObject(4977, "Gangplank", new WorldPoint(2675, 3168, 0)));

        // Two ticks give one interaction with gangplank 4977 beside the login point.
        tick(2);
        assertEquals(1, logged("interact object 4977"));
    }

    @Test
    void overlayShowsRunTimeTaskAndTheCountsOfTheMode() {
        readyToFlyFish();
        spot(1526, 2838, 3431, "Lure");
        tick(3);
        // These counters are static, so the finally block zeroes them before later tests read
        // them.
        SquireFisherPlugin.catchCount = 3;
        SquireFisherPlugin.bonusCount = 2;
        SquireFisherPlugin.rareCount = 5;
        try {
            List<String> lines = render();
            assertEquals(7, lines.size());
            assertTrue(right(lines.get(1)).matches("\\d\\d:\\d\\d:\\d\\d"));
            assertEquals("Fishing", right(lines.get(3)));
            assertEquals("3", right(lines.get(4)));
            assertEquals("2", right(lines.get(6)));

            set("fishingTrawler", true);
            lines = render();
            assertEquals(7, lines.size());
            assertEquals("5", right(lines.get(5)));
        } finally {
            SquireFisherPlugin.catchCount = 0;
            SquireFisherPlugin.bonusCount = 0;
            SquireFisherPlugin.rareCount = 0;
        }
    }

    private List<String> render() {
        FishingInfoBox overlay = (FishingInfoBox) plugins.getInjector().getInstance(OverlayManager.class).getOverlays().get(0);
        // Rendering onto a throwaway 300 by 200 image fills the panel, whose lines are then read
        // back as text.
        overlay.render(new BufferedImage(300, 200, BufferedImage.TYPE_INT_ARGB).createGraphics());
        return overlay.getPanelComponent().getLines();
    }

    private static String right(String line) {
        // Text after the first tab; with no tab indexOf gives -1, so the whole line comes back.
        return line.substring(line.indexOf('\t') + 1);
    }
}
