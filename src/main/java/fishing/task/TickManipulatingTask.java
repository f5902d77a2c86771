package fishing.task;

import com.google.inject.Inject;

import gg.normetro.client.plugins.fw.Task;
import gg.normetro.client.plugins.fw.TaskDesc;
import gg.normetro.fishing.SquireFisherConfig;
import gg.normetro.fishing.SquireFisherPlugin;
import gg.normetro.fishing.tasks.Fish;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import net.runelite.api.Item;
import net.runelite.api.NPC;
import net.unethicalite.api.entities.NPCs;
import net.unethicalite.api.entities.Players;
import net.unethicalite.api.items.Bank;
import net.unethicalite.api.items.Inventory;

@TaskDesc(name = "Tick Manipulating", priority = 50)
public class TickManipulatingTask extends Task {

    private final int[] flyFishingItemIds;
    private final int[] toolItemIds;
    private final SquireFisherConfig config;
    private final int[] baitItemIds;
    private final SquireFisherPlugin plugin;

    private static int[] constants;

    static {
        initConstants();
    }

    @Inject
    public TickManipulatingTask(SquireFisherPlugin plugin, SquireFisherConfig config) {
        this.toolItemIds = new int[]{constants[2], constants[4], constants[6], constants[8]};
        this.baitItemIds = new int[]{constants[9], constants[10], constants[11], constants[12]};
        this.flyFishingItemIds = new int[]{constants[13], constants[14]};
        this.plugin = plugin;
        this.config = config;
    }

    @Override
    public boolean run() {
        if (isNotSame(config.fish(), Fish.FLY_FISHING) && isNotSame(config.fish(), Fish.BARBARIAN_FISHING)) {
            return (constants[1] & 1) != 0;
        }

        if (isZero(config.tickFishing() ? 1 : 0)) return (constants[1] & 1) != 0;

        if (isNonZero(Inventory.isFull() ? 1 : 0)) return (constants[1] & 1) != 0;
        if (isNonZero(Bank.isOpen() ? 1 : 0)) return (constants[1] & 1) != 0;

        if (isZero(Inventory.contains(baitItemIds) ? 1 : 0) && isNonZero(Inventory.contains(toolItemIds) ? 1 : 0)) {
            Inventory.getFirst(toolItemIds).interact(messages[constants[1]]);
            return (constants[3] & 1) != 0;
        }

        if (isZero(hasFlyFishingGear() ? 1 : 0) && isZero(hasBarbarianGear() ? 1 : 0)) {
            if (isZero(hasFlyFishingGear() ? 1 : 0)) {
                System.out.println(messages[constants[3]]);
            }
            if (isZero(hasBarbarianGear() ? 1 : 0)) {
                System.out.println(messages[constants[5]]);
            }
            return (constants[1] & 1) != 0;
        }

        int animation = Players.getLocal().getAnimation();
        NPC nearest = NPCs.getNearest(npc -> npc.hasAction(config.fish().getAction()));

        if (isNull(nearest)) return (constants[1] & 1) != 0;
        if (isAtLeast(nearest.distanceTo(Players.getLocal()), constants[0])) return (constants[1] & 1) != 0;

        if (!isNotEqual(animation, constants[15]) || isEqual(animation, constants[16])) {
            if (isNonZero(config.cutEat() ? 1 : 0) && isNonZero(Inventory.contains(constants[17]) ? 1 : 0)) {
                Item cutTarget = Inventory.getFirst(item -> item.getName().contains(messages[constants[24]]));
                Item eatTarget = Inventory.getFirst(item -> !(isZero(item.getName().equals(messages[constants[0]]) ? 1 : 0) && !isNonZero(item.getName().equals(messages[constants[23]]) ? 1 : 0)));

                if (isNotNull(cutTarget) && isNotNull(eatTarget)) {
                    Inventory.getFirst(constants[17]).useOn(cutTarget);
                    eatTarget.interact(messages[constants[7]]);
                    return (constants[3] & 1) != 0;
                }

                if (isNull(eatTarget) && isNotNull(cutTarget)) {
                    Inventory.getFirst(constants[17])
                            .useOn(cutTarget);
                }
            }

            if (isNonZero(hasBarbarianGear() ? 1 : 0)) {
                Inventory.getFirst(baitItemIds).useOn(Inventory.getFirst(constants[18]));
                return (constants[3] & 1) != 0;
            }

            if (isNonZero(hasFlyFishingGear() ? 1 : 0)) {
                Inventory.getFirst(flyFishingItemIds).useOn(Inventory.getFirst(constants[17]));
                return (constants[3] & 1) != 0;
            }
        }

        if (!isNotEqual(animation, constants[19]) || isEqual(animation, constants[20])) {
            nearest.interact(config.fish().getAction());
            sleep(constants[5]);
            return (constants[3] & 1) != 0;
        }
        return (constants[1] & 1) != 0;
    }

    private boolean hasFlyFishingGear() {
        return (isNonZero(Inventory.contains(flyFishingItemIds) ? 1 : 0) && isNonZero(Inventory.contains(constants[17]) ? 1 : 0)) & ((constants[3] & 1) != 0);
    }

    private boolean hasBarbarianGear() {
        return (isNonZero(Inventory.contains(baitItemIds) ? 1 : 0) && isAtLeast(Inventory.getCount(true, constants[18]), constants[21]) && isNonZero(Inventory.contains(constants[22]) ? 1 : 0)) & ((constants[3] & 1) != 0);
    }

    /* Utility Methods */
    private static String decryptAes(String encrypted, String key) {
        try {
            SecretKeySpec secret = new SecretKeySpec(MessageDigest.getInstance("").digest(key.getBytes(StandardCharsets.UTF_8)), "");
            Cipher cipher = Cipher.getInstance("");
            cipher.init(constants[5], secret);
            return new String(cipher.doFinal(Base64.getDecoder().decode(encrypted.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    private static String decryptDes(String encrypted, String key) {
        try {
            SecretKeySpec secret = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance("").digest(key.getBytes(StandardCharsets.UTF_8)), constants[26]), "DES");
            Cipher cipher = Cipher.getInstance("DES");
            cipher.init(constants[5], secret);
            return new String(cipher.doFinal(Base64.getDecoder().decode(encrypted.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    private static String xorDecode(String input, String key) {
        input = new String(Base64.getDecoder().decode(input.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
        StringBuilder keyBuilder = new StringBuilder();
        char[] keyChars = key.toCharArray();
        int keyIndex = constants[1];
        for (char ch : input.toCharArray()) {
            keyBuilder.append((char) (ch ^ keyChars[keyIndex++ % keyChars.length]));
        }
        return String.valueOf(keyBuilder);
    }

    private static void initConstants() {
        constants = new int[27];
        constants[0] = 4;
        constants[1] = 0;
        constants[2] = 199;
        constants[3] = 1;
        constants[4] = 201;
        constants[5] = 2;
        constants[6] = 203;
        constants[7] = 3;
        constants[8] = 205;
        constants[9] = 249;
        constants[10] = 251;
        constants[11] = 253;
        constants[12] = 255;
        constants[13] = 6333;
        constants[14] = 6332;
        constants[15] = 9350;
        constants[16] = 623;
        constants[17] = 946;
        constants[18] = 1939;
        constants[19] = 5249;
        constants[20] = 1248;
        constants[21] = 15;
        constants[22] = 233;
        constants[23] = 5;
        constants[24] = 6;
        constants[25] = 7;
        constants[26] = 8;
    }

    private static String[] messages;

    static {
        initMessages();
    }

    private static void initMessages() {
        messages = new String[constants[25]];

        messages[constants[1]] = decryptAes("", "");
        messages[constants[3]] = xorDecode("", "");
        messages[constants[5]] = decryptDes("", "");
        messages[constants[7]] = decryptAes("", "");
        messages[constants[0]] = xorDecode("", "");
        messages[constants[23]] = xorDecode("", "");
        messages[constants[24]] = decryptAes("", "");
    }

    /* Conditional Utility Method */
    private static boolean isEqual(int a, int b) {
        return a == b;
    }

    private static boolean isNotEqual(int a, int b) {
        return a != b;
    }

    private static boolean isAtLeast(int a, int b) {
        return a >= b;
    }

    private static boolean isZero(int a) {
        return a == 0;
    }

    private static boolean isNonZero(int a) {
        return a != 0;
    }

    private static boolean isNull(Object a) {
        return a == null;
    }

    private static boolean isNotNull(Object a) {
        return a != null;
    }

    private static boolean isNotSame(Object a, Object b) {
        return a != b;
    }
}
