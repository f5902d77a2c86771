/*
 * Drives one fishing step per run call. On the first call it stores the player's current world
 * area in the plugin and returns false. Later calls pick the nearest NPC offering the configured
 * fish's action and interact with it, or walk back to the stored area when none is found. It
 * returns true when it acted, and false to let other tasks run, for example when the trawler
 * option is set, the player is already interacting, the inventory is full, a bank is open or the
 * required items are missing.
 */
package fishing.task;

import com.google.inject.Inject;

import gg.normetro.client.plugins.fw.Task;
import gg.normetro.client.plugins.fw.TaskDesc;
import gg.normetro.fishing.SquireFisherConfig;
import gg.normetro.fishing.SquireFisherPlugin;

import net.runelite.api.Actor;
import net.runelite.api.NPC;
import net.unethicalite.api.entities.NPCs;
import net.unethicalite.api.entities.Players;
import net.unethicalite.api.items.Bank;
import net.unethicalite.api.items.Inventory;
import net.unethicalite.api.movement.Movement;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@TaskDesc(name = "Fishing")
public class FishingTask extends Task
{
    private final SquireFisherConfig config;
    private final SquireFisherPlugin plugin;

    @Inject
    public FishingTask(SquireFisherConfig config, SquireFisherPlugin plugin)
    {
        this.config = config;
        this.plugin = plugin;
    }

    @Override
    public boolean run()
    {
        if (plugin.getWorldArea() == null)
        {
            // Remember the area the player is in
            plugin.setWorldArea(Players.getLocal().getWorldArea());
            return false;
        }

        if (config.fishingTrawler()) return false;

        // The actor we interact with shows the watched graphic: stay where we are
        Actor interacting = Players.getLocal().getInteracting();
        // When the current interaction target shows the graphic held in constants[1], the
        // destination is pinned to the player's own tile so the player stays put, and true is
        // returned before any of the walking checks.
        if (interacting != null && interacting.getGraphic() == constants[1])
        {
            Movement.setDestination(Players.getLocal().getWorldLocation());
            return true;
        }

        if (!Movement.shouldWalk() || Players.getLocal().getInteracting() != null)
        {
            return false;
        }

        if (Inventory.isFull()) return false;
        if (Bank.isOpen()) return false;

        if (!Inventory.contains(config.fish().getRequiredItems()))
        {
            return false;
        }

        NPC spot = null;
        // A spot id equal to constants[3], which is -1, means no fixed id: any NPC with the action
        // is accepted unless it shows the constants[1] graphic; otherwise the id must also match.
        if (config.fish().getSpotId() != constants[3])
        {
            spot = NPCs.getNearest(npc -> npc.hasAction(config.fish().getAction()) && npc.getId() == config.fish().getSpotId());
        }
        else
        {
            spot = NPCs.getNearest(npc -> npc.hasAction(config.fish().getAction()) && npc.getGraphic() != constants[1]);
        }
        if (spot != null)
        {
            spot.interact(config.fish().getAction());
            return true;
        }

        // No spot found, walk back to the remembered area
        Movement.walkTo(plugin.getWorldArea());
        return true;
    }
    private static int[] constants;
    private static final Logger log = LoggerFactory.getLogger(FishingTask.class);
    /**
     * Static initialisers run in textual order, so the static block below must fill this array
     * before id reads constants[1].
     */
    private static void initConstants()
    {
        constants = new int[4];
        constants[0] = (0x3b ^ 7 ^ (0x5a ^ 0x22)) & (0x71 ^ 0x79 ^ (0x26 ^ 0x6a) ^ -(" ".length()));
        constants[1] = 7551 & ~6164;
        constants[2] = " ".length();
        constants[3] = -" ".length();
    }
    static
    {
        initConstants();
    }
    private static final int id = constants[1];
}
