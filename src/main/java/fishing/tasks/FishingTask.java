package fishing.tasks;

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
    private final SquireFisherPlugin plugin;

    private static final int                graphicId;

    private final SquireFisherConfig config;

    private static int[]                    constants;

    private static final Logger             logger;

    static {
        initConstants();
        graphicId = FishingTask.constants[1];
        logger = LoggerFactory.getLogger(FishingTask.class);
    }

    @Inject
    public FishingTask(SquireFisherConfig config, SquireFisherPlugin plugin) {
        this.config = config;
        this.plugin = plugin;
    }

    private static boolean isNull(final Object value) {
        return value == null;
    }

    private static boolean isNotEqual(final int left, final int right) {
        return left != right;
    }

    private static boolean isZero(final int value) {
        return value == 0;
    }

    private static boolean isNonZero(final int value) {
        return value != 0;
    }

    private static boolean isNotNull(final Object value) {
        return value != null;
    }

    @Override
    public boolean run() {
        if (isNull(plugin.getWorldArea())) {
            plugin.setWorldArea(Players.getLocal().getWorldArea());
            return FishingTask.constants[0] != 0;
        }
        if (isNonZero(config.fishingTrawler() ? 1 : 0)) {
            return FishingTask.constants[0] != 0;
        }
        final Actor interacting = Players.getLocal().getInteracting();
        if (isNotNull(interacting) && isEqual(interacting.getGraphic(), FishingTask.graphicId)) {
            Movement.setDestination(Players.getLocal().getWorldLocation());
            return FishingTask.constants[2] != 0;
        }
        if (!isNonZero(Movement.shouldWalk() ? 1 : 0) || isNotNull(Players.getLocal().getInteracting())) {
            return FishingTask.constants[0] != 0;
        }
        if (isNonZero(Inventory.isFull() ? 1 : 0)) {
            return FishingTask.constants[0] != 0;
        }
        if (isNonZero(Bank.isOpen() ? 1 : 0)) {
            return FishingTask.constants[0] != 0;
        }
        if (isZero(Inventory.contains((config.fish().getRequiredItems())) ? 1 : 0)) {
            return FishingTask.constants[0] != 0;
        }
        NPC nearest;
        // A spot id of -1 means any spot offering the action is accepted
        if (isNotEqual(config.fish().getSpotId(), FishingTask.constants[3])) {
            nearest = NPCs.getNearest(npc -> {
                final int result;
                if (isNonZero(npc.hasAction((config.fish().getAction())) ? 1 : 0) && isEqual(npc.getId(), config.fish().getSpotId())) {
                    result = FishingTask.constants[2];
                    "".length();
                    if ("  ".length() <= -" ".length()) {
                        return (((0x5F ^ 0x48 ^ ("   ".length() ^ 68 + 47 - 5 + 41)) & ("   ".length() ^ ("  ".length() ^ (0xE8 & 0x87)))) & FishingTask.constants[2]) != FishingTask.constants[0];
                    }
                }
                else {
                    result = FishingTask.constants[0];
                }
                return (result & 1) != 0;
            });
            "".length();
            if (((0x0 ^ 0xA0) & ~(0xE ^ 0x72) & 1) != 0x0) {
                return ((0xB1 & ~5 & ~(0x53 & ~17) & 1) & ((0xE1 & 21) & (~(0x6D & ~19) & 89) & 1)) != 0x0;
            }
        }
        else {
            nearest = NPCs.getNearest(npc -> {
                final int result;
                if (isNonZero(npc.hasAction((config.fish().getAction())) ? 1 : 0) && isNotEqual(npc.getGraphic(), FishingTask.graphicId)) {
                    result = FishingTask.constants[2];
                    "".length();
                    if (" ".length() > (0xAA ^ 0xA2)) {
                        return (92 + 205 - 256 + 220 ^ 36 + 122 + 34 + 3 ^ -" ".length()) != 0;
                    }
                }
                else {
                    result = FishingTask.constants[0];
                }
                return (result & 1) != 0;
            });
        }
        if (isNotNull(nearest)) {
            nearest.interact(config.fish().getAction());
            return FishingTask.constants[2] != 0;
        }
        Movement.walkTo(plugin.getWorldArea());
        "".length();
        return FishingTask.constants[2] != 0;
    }

    private static boolean isEqual(final int left, final int right) {
        return left == right;
    }

    private static void initConstants() {
        (constants = new int[4])[0] = 0;
        FishingTask.constants[1] = 1387;
        FishingTask.constants[2] = 1;
        FishingTask.constants[3] = -1;
    }
}
