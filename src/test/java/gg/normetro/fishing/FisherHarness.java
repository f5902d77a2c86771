package gg.normetro.fishing;

import java.util.List;

import net.runelite.api.Item;
import net.runelite.api.NPC;
import net.runelite.api.Player;
import net.runelite.api.coords.WorldPoint;
import net.runelite.client.config.ConfigManager;
import net.runelite.client.plugins.PluginManager;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;

import standin.Game;

// Loads and starts SquireFisherPlugin through the stand-in client's loader, as the README's example does.
abstract class FisherHarness {
    protected Game game;
    protected PluginManager plugins;
    protected SquireFisherPlugin plugin;
    protected Player player;

    @BeforeEach
    void startPlugin() throws Exception {
        game = new Game();
        plugins = new PluginManager(game, game.getEventBus());
        plugin = plugins.loadPlugin(SquireFisherPlugin.class);
        plugins.startPlugin(plugin);
    }

    @AfterEach
    void stopPlugin() throws Exception {
        plugins.stopPlugin(plugin);
    }

    protected void set(String key, Object value) {
        // Writes into the squirefisher group of the injector's ConfigManager, the same group
        // SquireFisherConfig reads.
        plugins.getInjector().getInstance(ConfigManager.class).setConfiguration("squirefisher", key, value);
    }

    protected void login(int x, int y) {
        // Replaces player, and the game's local player, with a new Player at (x, y) on plane 0.
        player = new Player("Squire", new WorldPoint(x, y, 0));
        game.setLocalPlayer(player);
    }

    // Logged in by the Catherby shore with what fly fishing needs.
    protected void readyToFlyFish() {
        login(2840, 3432);
        carry(309, 1);
        carryStack(314, 100);
    }

    // Tick fishing by a spot in reach, with the herb, swamp tar and pestle and mortar.
    protected void readyToTickFishWithTheHerbKit() {
        set("tickFishing", true);
        login(2840, 3432);
        spot(1526, 2838, 3431, "Lure");
        carry(249, 1);
        carryStack(1939, 15);
        carry(233, 1);
    }

    protected NPC spot(int id, int x, int y, String action) {
        NPC spot = new NPC(id, "Fishing spot", new WorldPoint(x, y, 0), action);
        game.getNpcs().add(spot);
        return spot;
    }

    // One item a slot.
    protected void carry(int id, int count) {
        for (int i = 0; i < count; i++) {
            game.getInventory().add(new Item(id, "Item " + id));
        }
    }

    protected void carryStack(int id, int quantity) {
        // One stackable slot holding the whole quantity, unlike carry.
        game.getInventory().add(new Item(id, "Item " + id, quantity, true));
    }

    protected void tick(int times) {
        for (int i = 0; i < times; i++) {
            game.tick();
        }
    }

    protected long logged(String prefix) {
        // A prefix match, so "interact npc 1526" also counts entries that go on with an action.
        return game.getLog().stream().filter(entry -> entry.startsWith(prefix)).count();
    }

    protected List<String> log() {
        return game.getLog();
    }
}
