package app.fishing.tasks;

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
public class FishingTask extends Task {

    // Spots showing this graphic are left or skipped.
    private static final int AVOIDED_GRAPHIC_ID = 1387;
    private static final Logger log = LoggerFactory.getLogger(FishingTask.class);
    private final SquireFisherConfig config;
    private final SquireFisherPlugin plugin;

    @Inject
    public FishingTask(SquireFisherConfig config, SquireFisherPlugin plugin) {
        this.config = config;
        this.plugin = plugin;
    }

    public boolean run() {
        if (this.plugin.getWorldArea() == null) {
            this.plugin.setWorldArea(Players.getLocal().getWorldArea());
            return false;
        }
        if (this.config.fishingTrawler()) {
            return false;
        }
        final Actor interacting = Players.getLocal().getInteracting();
        if (interacting != null && interacting.getGraphic() == AVOIDED_GRAPHIC_ID) {
            Movement.setDestination(Players.getLocal().getWorldLocation());
            return true;
        }
        if (Movement.shouldWalk() && Players.getLocal().getInteracting() == null) {
            if (Inventory.isFull()) {
                return false;
            }
            if (Bank.isOpen()) {
                return false;
            }
            if (!Inventory.contains(this.config.fish().getRequiredItems())) {
                return false;
            }
            final NPC nearest;
            if (this.config.fish().getSpotId() != -1) {
                nearest = NPCs.getNearest(npc -> npc.hasAction(this.config.fish().getAction())
                        && npc.getId() == this.config.fish().getSpotId());
            }
            else {
                nearest = NPCs.getNearest(npc -> npc.hasAction(this.config.fish().getAction())
                        && npc.getGraphic() != AVOIDED_GRAPHIC_ID);
            }
            if (nearest != null) {
                nearest.interact(this.config.fish().getAction());
                return true;
            }
            Movement.walkTo(this.plugin.getWorldArea());
            return true;
        }
        else {
            return false;
        }
    }
}
