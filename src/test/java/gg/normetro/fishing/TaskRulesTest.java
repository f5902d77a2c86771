/*
 * Pins single rules of each task, one nested class per task; every nested class extends
 * FisherHarness, so each test gets its own game and started plug-in. A few tests build
 * BankButlerTask, EnterTrawlerTask or TickFishingTask directly and call run() themselves, outside
 * the manager's priority order.
 */
package gg.normetro.fishing;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import fishing.tasks.BankButlerTask;
import fishing.tasks.TickFishingTask;

import gg.normetro.fishing.tasks.EnterTrawlerTask;
import gg.normetro.fishing.tasks.Fish;

import java.util.List;
import java.util.stream.Collectors;

import net.runelite.api.Item;
import net.runelite.api.NPC;
import net.runelite.api.TileObject;
import net.runelite.api.coords.WorldPoint;
import net.runelite.api.widgets.Widget;
import net.runelite.api.widgets.WidgetInfo;
import net.unethicalite.api.movement.pathfinder.model.BankLocation;

import org.junit.jupiter.api.Nested;
import org.junit.jupiter.api.Test;

import standin.Game;

// The rules the jobs rest on, grouped by task.
class TaskRulesTest {
    @Nested
    class Fishing extends FisherHarness {
        @Test
        void stepsOffASpotShowingTheAvoidedGraphic() {
            readyToFlyFish();
            NPC spot = spot(1526, 2838, 3431, "Lure");
            // After two ticks of fishing, graphic 1387 on the spot makes the next tick set the
            // destination to the player's own tile.
            tick(2);

            spot.setGraphic(1387);
            tick(1);
            assertEquals(player.getWorldLocation(), game.getDestination());
        }

        @Test
        void walksBackToTheAreaWithNoSpotInSight() {
            readyToFlyFish();
            tick(1);

            // No spot was ever added; moved 30 tiles along x from where the first tick recorded
            // the area, the player is sent back to the login point.
            player.setWorldLocation(new WorldPoint(2870, 3432, 0));
            tick(1);
            assertEquals(new WorldPoint(2840, 3432, 0), game.getDestination());
        }

        @Test
        void aFishWithASpotIdIgnoresOtherSpotsWithItsAction() {
            set("fish", Fish.KARAMBWAN);
            login(2899, 3118);
            carry(3157, 1);
            carryStack(3150, 100);
            spot(1520, 2899, 3117, "Fish");
            // Spot 1520 is one tile away and the karambwan spot five, yet only the one whose id
            // equals spotId 4712 is clicked.
            spot(Fish.KARAMBWAN.getSpotId(), 2899, 3113, "Fish");

            tick(2);
            assertEquals(1, logged("interact npc " + Fish.KARAMBWAN.getSpotId() + " Fish"));
            assertEquals(0, logged("interact npc 1520"));
        }
    }

    @Nested
    class Banking extends FisherHarness {
        @Test
        void karambwanBanksAtZanaris() {
            set("banking", true);
            set("fish", Fish.KARAMBWAN);
            login(2899, 3118);
            carry(3142, Game.INVENTORY_SIZE);

            tick(1);
            // With banking on, karambwan fishing heads to the Zanaris bank instead of Catherby.
            assertEquals(BankLocation.ZANARIS.getArea().getCenter(), game.getDestination());
        }

        @Test
        void leavesKarambwanToTheButler() {
            set("banking", true);
            set("butlerBanking", true);
            set("fish", Fish.KARAMBWAN);
            login(2899, 3118);
            carry(3142, 5);
            game.setBankOpen(true);

            // Butler banking wins here: with the bank already open, nothing is deposited and
            // nothing at all is logged.
            tick(1);
            assertEquals(5, game.getInventory().size());
            assertTrue(log().isEmpty());
        }

        @Test
        void theOtherButlerVersionEntersTheHouseForKarambwan() {
            set("butlerBanking", true);
            set("fish", Fish.KARAMBWAN);
            login(2899, 3118);
            carry(3142, Game.INVENTORY_SIZE);

            // Built straight from the config and the game, outside the manager; one run reports
            // acting and enters the house.
            assertTrue(new BankButlerTask(plugin.getConfig(), game).run());
            assertEquals(1, logged("enter house"));
        }
    }

    @Nested
    class DroppingFish extends FisherHarness {
        @Test
        void keepsTheLastTwoHouseKeys() {
            set("fish", Fish.HOUSE_KEY);
            login(2840, 3432);
            carry(305, 4);
            // Slots 2 and 3 hold the last two keys; collect copies them out of the subList view
            // before filling, and since Item has no equals, the check below compares these very
            // objects.
            List<Item> lastTwo = game.getInventory().subList(2, 4).stream().collect(Collectors.toList());
            // Item 1 fills the rest, so the inventory is full.
            carry(1, Game.INVENTORY_SIZE - 4);

            tick(1);
            assertEquals(lastTwo, game.getInventory().stream().filter(item -> item.getId() == 305).collect(Collectors.toList()));
        }

        @Test
        void cutEatWaitsWhileSlotsAreFree() {
            set("cutEat", true);
            login(2840, 3432);
            carry(309, 1);
            // Thirteen items leave slots free, so cut-eat drops nothing yet.
            carry(335, 12);

            tick(1);
            assertEquals(0, logged("drop item"));
        }
    }

    @Nested
    class EnteringTheTrawler extends FisherHarness {
        /**
         * Trawler at (2690, 3170), player at (2676, 3170); a gangplank x of 2675 is one column
         * from the player, 2660 sixteen.
         */
        private void trawlerInSight(int gangplankX) {
            set("fishingTrawler", true);
            login(2676, 3170);
            game.getObjects().add(new TileObject(4139, "Trawler", new WorldPoint(2690, 3170, 0)));
            game.getObjects().add(new TileObject(4977, "Gangplank", new WorldPoint(gangplankX, 3168, 0)));
        }

        @Test
        void waitsWhileActiveOrWhileTheTimerShows() {
            trawlerInSight(2675);
            plugin.setActive(true);
            // setActive(true) holds off the gangplank click.
            tick(2);
            assertEquals(0, logged("interact object 4977"));

            plugin.setActive(false);
            Widget timer = new Widget(WidgetInfo.FISHING_TRAWLER_TIMER.getGroupId(), WidgetInfo.FISHING_TRAWLER_TIMER.getChildId());
            game.show(timer);
            // So does a visible trawler timer, until it is hidden.
            tick(2);
            assertEquals(0, logged("interact object 4977"));

            timer.setHidden(true);
            tick(1);
            assertEquals(1, logged("interact object 4977"));
        }

        @Test
        void walksToItsPointWhileTheGangplankIsOutOfReach() {
            trawlerInSight(2660);
            tick(2);
            // The far gangplank gets no click; the destination is the task's point, here the login
            // tile.
            assertEquals(new WorldPoint(2676, 3170, 0), game.getDestination());
            assertEquals(0, logged("interact object 4977"));
        }

        @Test
        void walksToItsPointWhileTheGangplankIsNotLoaded() {
            trawlerInSight(2675);
            game.getObjects().removeIf(object -> object.getId() == 4977);
            tick(2);
            assertEquals(new WorldPoint(2676, 3170, 0), game.getDestination());

            // The unregistered version, on the same ground.
            game.setDestination(null);
            EnterTrawlerTask other = new EnterTrawlerTask(plugin, plugin.getConfig());
            other.run();
            // Its first run goes unchecked; the second reports acting and sets the same point.
            assertTrue(other.run());
            assertEquals(new WorldPoint(2676, 3170, 0), game.getDestination());
        }
    }

    @Nested
    class TickManipulating extends FisherHarness {
        @Test
        void cleansAGrimyHerbWhenNoCleanOneIsCarried() {
            set("tickFishing", true);
            login(2840, 3432);
            carry(199, 1);

            tick(1);
            // With only item 199 carried, one tick interacts with it.
            assertEquals(1, logged("interact item 199"));
        }

        @Test
        void doesNothingWithoutEitherKit() {
            set("tickFishing", true);
            login(2840, 3432);
            spot(1526, 2838, 3431, "Lure");
            carry(249, 1);
            player.setAnimation(5249);

            tick(2);
            // Item 249 alone, with no tar or pestle: two ticks at animation 5249 log nothing, and
            // no task ever reports acting.
            assertTrue(log().isEmpty());
            assertNull(plugin.getManager().getCurrentTask());
        }

        @Test
        void cutEatWithoutAKnifeGoesOnToTheHerbKit() {
            readyToTickFishWithTheHerbKit();
            set("cutEat", true);
            player.setAnimation(9350);

            // Cut-eat is on but no knife is carried, so one direct run falls back to using 249 on
            // 1939, the only logged action.
            assertTrue(new TickFishingTask(plugin, plugin.getConfig()).run());
            assertEquals(List.of("use item 249 on item 1939"), log());
        }
    }
}
