package standin;

import gg.normetro.fishing.SquireFisherPlugin;
import gg.normetro.fishing.tasks.Fish;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

import net.runelite.api.Item;
import net.runelite.api.NPC;
import net.runelite.api.Player;
import net.runelite.api.coords.WorldPoint;
import net.runelite.client.plugins.PluginManager;
import net.runelite.client.ui.overlay.OverlayManager;
import net.runelite.client.ui.overlay.OverlayPanel;

/**
 * The README's example, doing the host's part and no more: builds a small stand-in game, loads and
 * starts SquireFisherPlugin through the client's PluginManager, logs the player in with what the
 * configured fish needs, posts game ticks and prints what the plug-in did, renders its overlay,
 * then shuts the plug-in down.
 */
public class FishingExample {
    public static void main(String[] args) throws Exception {
        Game game = new Game();
        PluginManager plugins = new PluginManager(game, game.getEventBus());
        SquireFisherPlugin plugin = plugins.loadPlugin(SquireFisherPlugin.class);
        plugins.startPlugin(plugin);

        Fish fish = plugin.getConfig().fish();
        // A fish found by its spot's action takes any spot; 1526 is a lure/bait spot.
        int spotId = fish.getSpotId() != -1 ? fish.getSpotId() : 1526;
        game.getNpcs().add(new NPC(spotId, "Fishing spot", new WorldPoint(2838, 3431, 0), fish.getAction()));
        for (int id : fish.getRequiredItems()) {
            game.getInventory().add(new Item(id, "Item " + id));
        }
        game.setLocalPlayer(new Player("Squire", new WorldPoint(2840, 3432, 0)));

        for (int tick = 1; tick <= 3; tick++) {
            int logged = game.getLog().size();
            game.tick();
            System.out.println("tick " + tick + ", current task: " + plugin.getManager().getCurrentTask());
            game.getLog().subList(logged, game.getLog().size()).forEach(entry -> System.out.println("  " + entry));
        }

        OverlayPanel overlay = (OverlayPanel) plugins.getInjector().getInstance(OverlayManager.class).getOverlays().get(0);
        Graphics2D graphics = new BufferedImage(300, 200, BufferedImage.TYPE_INT_ARGB).createGraphics();
        overlay.render(graphics);
        System.out.println("overlay:");
        overlay.getPanelComponent().getLines().forEach(line -> System.out.println("  " + line));

        plugins.stopPlugin(plugin);
    }
}
