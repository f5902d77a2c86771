package app.fishing.tasks;

import com.google.inject.Inject;

import gg.normetro.client.plugins.fw.Task;
import gg.normetro.client.plugins.fw.TaskDesc;
import gg.normetro.fishing.SquireFisherConfig;
import gg.normetro.fishing.SquireFisherPlugin;
import gg.normetro.fishing.tasks.Fish;

import java.util.List;

import lombok.Getter;
import lombok.Setter;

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
    private static int[] numbers;
    private final SquireFisherPlugin fisherPlugin;
    @Getter
    @Setter
    boolean paused;
    private final SquireFisherConfig fisherConfig;

    @Inject
    public DropFishTask(SquireFisherPlugin fisherPlugin, SquireFisherConfig fisherConfig) {
        this.fisherPlugin = fisherPlugin;
        this.fisherConfig = fisherConfig;
    }

    // True while the player plays one of the tick fishing animations
    private boolean hasTickAnimation(Player player) {
        return !(differs(player.getAnimation(), numbers[7]) && differs(player.getAnimation(), numbers[8]) && differs(player.getAnimation(), numbers[9]));
    }

    public boolean run() {
        if (this.fisherConfig.banking()) {
            return numbers[0] != 0;
        } else {
            List<Item> fishList;
            if (Inventory.isFull() && isSame(this.fisherConfig.fish(), Fish.HOUSE_KEY)) {
                if (Inventory.getCount(new int[]{numbers[2]}) > numbers[1]) {
                    fishList = Inventory.getAll(new int[]{numbers[2]});
                    fishList.subList(numbers[0], fishList.size() - numbers[3]).forEach(Item::drop);

                    if (fishList.size() > numbers[4]) {
                        return numbers[1] != 0;
                    }
                }
            }

            if (!Inventory.contains(this.fisherConfig.fish().getFishItems())) {
                return numbers[0] != 0;
            } else if (this.fisherConfig.tickFishing() && this.hasTickAnimation(Players.getLocal())) {
                return numbers[0] != 0;
            } else if (Inventory.getCount(this.fisherConfig.fish().getFishItems()) < Rand.nextInt(numbers[5], numbers[6])) {
                return numbers[0] != 0;
            } else {
                if (this.fisherConfig.cutEat()) {
                    if (Inventory.getFreeSlots() >= numbers[5]) {
                        return numbers[0] != 0;
                    }
                }

                Inventory.dropAll(this.fisherConfig.fish().getFishItems());
                "".length();
                return numbers[1] != 0;
            }
        }
    }

    private static boolean differs(int n, int n2) {
        return n != n2;
    }

    // Obfuscated numeric constant table
    private static void initNumbers() {
        numbers = new int[10];
        numbers[0] = (0x89 ^ 0xc5) & ~(0xd8 ^ 0x94);
        numbers[1] = " ".length();
        numbers[2] = ~0x2044 & 0x2175;
        numbers[3] = "  ".length();
        numbers[4] = 0xc3 ^ 0x87 ^ (0x62 ^ 0x2c);
        numbers[5] = 0x33 ^ 0x37;
        numbers[6] = 0x7e ^ 0x72;
        numbers[7] = ~0x4110 & 0x6595;
        numbers[8] = -(~0x3494 & 0x76df) & (~0x2924 & 0x7fef);
        numbers[9] = -(~0xe2 & 0x5bff) & (~0x2003 & 0x7fff);
    }

    private static boolean isSame(Object o, Object o2) {
        return o == o2;
    }

    static {
        initNumbers();
    }
}
