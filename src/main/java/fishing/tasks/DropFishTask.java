package fishing.tasks;

import com.google.inject.Inject;

import gg.normetro.client.plugins.fw.Task;
import gg.normetro.client.plugins.fw.TaskDesc;
import gg.normetro.fishing.SquireFisherConfig;
import gg.normetro.fishing.SquireFisherPlugin;
import gg.normetro.fishing.tasks.Fish;

import java.util.List;

import net.runelite.api.Item;
import net.runelite.api.Player;
import net.unethicalite.api.commons.Rand;
import net.unethicalite.api.entities.Players;
import net.unethicalite.api.items.Inventory;

@TaskDesc(
        name = "Dropping Fish",
        priority = 50,
        blocking = true
)
public class DropFishTask extends Task {

    private final SquireFisherPlugin plugin;
    private final SquireFisherConfig config;

    boolean finished = false;

    // Numeric constants used throughout this task
    private static int[]   constants;

    static {
        initConstants();
    }

    @Inject
    public DropFishTask(SquireFisherPlugin plugin, SquireFisherConfig config) {
        this.plugin = plugin;
        this.config = config;
    }

    @Override
    public boolean run() {
        if (isNonZero(config.banking() ? 1 : 0)) {
            return constants[0] != 0;
        }
        if (isNonZero(Inventory.isFull() ? 1 : 0) && isSame(config.fish(), Fish.HOUSE_KEY)) {
            if (Inventory.getCount(constants[2]) > constants[1]) {
                List<Item> items = Inventory.getAll(constants[2]);
                // Drop all but the last two of these items
                items.subList(constants[0], items.size() - constants[3]).forEach(Item::drop);
                if (items.size() > constants[4]) {
                    return constants[1] != 0;
                }
            }
        }
        if (isZero(Inventory.contains((config.fish().getFishItems())) ? 1 : 0)) {
            return constants[0] != 0;
        }
        if (isNonZero(config.tickFishing() ? 1 : 0) && isNonZero(isIdleAnimation(Players.getLocal()) ? 1 : 0)) {
            return constants[0] != 0;
        }
        if (isLess(Inventory.getCount((config.fish().getFishItems())), Rand.nextInt(constants[5], constants[6]))) {
            return constants[0] != 0;
        }
        if (isNonZero(config.cutEat() ? 1 : 0) && isAtLeast(Inventory.getFreeSlots(), constants[5])) {
            return constants[0] != 0;
        }
        Inventory.dropAll(config.fish().getFishItems());
        "".length();
        return constants[1] != 0;
    }

    private static boolean isSame(final Object left, final Object right) {
        return left == right;
    }

    public void setFinished(final boolean finished) {
        this.finished = finished;
    }

    public boolean getFinished() {
        return this.finished;
    }

    private static boolean isAtLeast(final int left, final int right) {
        return left >= right;
    }

    private static boolean isLess(final int left, final int right) {
        return left < right;
    }

    private boolean isIdleAnimation(final Player player) {
        int result;
        if (isNotEqual(player.getAnimation(), constants[7]) && isNotEqual(player.getAnimation(), constants[8]) && !isEqual(player.getAnimation(), constants[9])) {
            result = constants[0];
        }
        else {
            result = constants[1];
            "".length();
            if (-"   ".length() > 0) {
                return ((0x4A ^ 0x21 ^ (0x88 ^ 0xb6)) & (39 + 72 - 78 + 97 ^ 17 + 127 - 78 + 81 ^ -" ".length()) & 1) != 0;
            }
        }
        return (result & 1) != 0;
    }

    private static boolean isNotEqual(final int left, final int right) {
        return left != right;
    }

    private static boolean isEqual(final int left, final int right) {
        return left == right;
    }

    private static void initConstants() {
        (constants = new int[10])[0] = 0;
        DropFishTask.constants[1] = 1;
        DropFishTask.constants[2] = 305;
        DropFishTask.constants[3] = 2;
        DropFishTask.constants[4] = 10;
        DropFishTask.constants[5] = 4;
        DropFishTask.constants[6] = 12;
        DropFishTask.constants[7] = 9349;
        DropFishTask.constants[8] = 5249;
        DropFishTask.constants[9] = 1248;
    }

    private static boolean isNonZero(final int value) {
        return value != 0;
    }

    private static boolean isZero(final int value) {
        return value == 0;
    }
}
