package fishing.tasks;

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

@TaskDesc(name="Tick Manipulating", priority=50)
public class TickFishing
extends Task {
    private final int[] toolIds;
    private final int[] primaryIds;
    private final int[] secondaryIds;
    private final SquireFisherPlugin plugin;
    private final SquireFisherConfig config;
    private static int[] constants;
    private static String[] decodedStrings;

    // Item ids, animation ids, array sizes and indices used by this task
    private static void initConstants() {
        constants = new int[27];
        TickFishing.constants[0] = 4;
        TickFishing.constants[1] = 0;
        TickFishing.constants[2] = 199;
        TickFishing.constants[3] = 1;
        TickFishing.constants[4] = 201;
        TickFishing.constants[5] = 2;
        TickFishing.constants[6] = 203;
        TickFishing.constants[7] = 3;
        TickFishing.constants[8] = 205;
        TickFishing.constants[9] = 249;
        TickFishing.constants[10] = 251;
        TickFishing.constants[11] = 253;
        TickFishing.constants[12] = 255;
        TickFishing.constants[13] = 6333;
        TickFishing.constants[14] = 6332;
        TickFishing.constants[15] = 9350;
        TickFishing.constants[16] = 623;
        TickFishing.constants[17] = 946;
        TickFishing.constants[18] = 1939;
        TickFishing.constants[19] = 5249;
        TickFishing.constants[20] = 1248;
        TickFishing.constants[21] = 15;
        TickFishing.constants[22] = 233;
        TickFishing.constants[23] = 5;
        TickFishing.constants[24] = 6;
        TickFishing.constants[25] = 7;
        TickFishing.constants[26] = 8;
    }

    private static boolean isNonZero(int n) {
        return n != 0;
    }

    private static boolean isLess(int n, int n2) {
        return n < n2;
    }

    private static boolean isNotNull(Object object) {
        return object != null;
    }

    private static boolean isAtLeast(int n, int n2) {
        return n >= n2;
    }

    private static boolean isNotEqual(int n, int n2) {
        return n != n2;
    }

    private static boolean isNull(Object object) {
        return object == null;
    }

    private static boolean isEqual(int n, int n2) {
        return n == n2;
    }

    private static void initStrings() {
        decodedStrings = new String[constants[25]];
        TickFishing.decodedStrings[constants[1]] = TickFishing.decryptDes("", "");
        TickFishing.decodedStrings[constants[3]] = TickFishing.decodeXor("", "");
        TickFishing.decodedStrings[constants[5]] = TickFishing.decodeXor("", "");
        TickFishing.decodedStrings[constants[7]] = TickFishing.decryptDes("", "");
        TickFishing.decodedStrings[constants[0]] = TickFishing.decodeXor("", "");
        TickFishing.decodedStrings[constants[23]] = TickFishing.decryptDes("", "");
        TickFishing.decodedStrings[constants[24]] = TickFishing.decryptAes("", "");
    }

    private static boolean isZero(int n) {
        return n == 0;
    }

    private static boolean isNotSame(Object object, Object object2) {
        return object != object2;
    }

    private static String decryptDes(String cipherText, String key) {
        try {
            byte[] keyBytes = Arrays.copyOf(MessageDigest.getInstance("").digest(key.getBytes(StandardCharsets.UTF_8)), constants[26]);
            SecretKeySpec skeySpec = new SecretKeySpec(keyBytes, "DES");
            Cipher cipher = Cipher.getInstance("DES");
            cipher.init(constants[5], skeySpec);
            byte[] encryptedData = Base64.getDecoder().decode(cipherText.getBytes(StandardCharsets.UTF_8));
            byte[] decryptedData = cipher.doFinal(encryptedData);
            return new String(decryptedData, StandardCharsets.UTF_8);
        }
        catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private static String decodeXor(String rawJson, String decodeKey) {
        rawJson = new String(Base64.getDecoder().decode(rawJson.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
        StringBuilder decodedString = new StringBuilder();
        char[] keyArray = decodeKey.toCharArray();
        int jsonByteIndex = constants[1];
        char[] cArray = rawJson.toCharArray();
        int n = cArray.length;
        int n2 = constants[1];
        while (TickFishing.isLess(n2, n)) {
            char rawChar = cArray[n2];
            char tempXor = (char)(rawChar ^ keyArray[jsonByteIndex % keyArray.length]);
            decodedString.append(tempXor);
            ++jsonByteIndex;
            ++n2;
        }
        String result = String.valueOf(decodedString);
        return result;
    }

    private static String decryptAes(String cipherText, String key) {
        try {
            byte[] keyBytes = MessageDigest.getInstance("").digest(key.getBytes(StandardCharsets.UTF_8));
            SecretKeySpec skeySpec = new SecretKeySpec(keyBytes, "");
            Cipher cipher = Cipher.getInstance("");
            cipher.init(constants[5], skeySpec);
            byte[] encryptedData = Base64.getDecoder().decode(cipherText.getBytes(StandardCharsets.UTF_8));
            byte[] decryptedData = cipher.doFinal(encryptedData);
            return new String(decryptedData, StandardCharsets.UTF_8);
        }
        catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @Inject
    public TickFishing(SquireFisherPlugin plugin, SquireFisherConfig config) {
        this.toolIds = new int[constants[0]];
        this.toolIds[constants[1]] = constants[2];
        this.toolIds[constants[3]] = constants[4];
        this.toolIds[constants[5]] = constants[6];
        this.toolIds[constants[7]] = constants[8];
        this.primaryIds = new int[constants[0]];
        this.primaryIds[constants[1]] = constants[9];
        this.primaryIds[constants[3]] = constants[10];
        this.primaryIds[constants[5]] = constants[11];
        this.primaryIds[constants[7]] = constants[12];
        this.secondaryIds = new int[constants[5]];
        this.secondaryIds[constants[1]] = constants[13];
        this.secondaryIds[constants[3]] = constants[14];
        this.plugin = plugin;
        this.config = config;
    }

    private boolean hasPrimaryBait() {
        return TickFishing.isNonZero(Inventory.contains(this.primaryIds) ? 1 : 0) && TickFishing.isAtLeast(Inventory.getCount(TickFishing.isNonZero(constants[3]), constants[18]), constants[21]) && TickFishing.isNonZero(Inventory.contains(constants[22]) ? 1 : 0);
    }

    private boolean hasSecondaryBait() {
        return TickFishing.isNonZero(Inventory.contains(this.secondaryIds) ? 1 : 0) && TickFishing.isNonZero(Inventory.contains(constants[17]) ? 1 : 0);
    }

    @Override
    public boolean run() {
        if (TickFishing.isNotSame(this.config.fish(), Fish.FLY_FISHING) && TickFishing.isNotSame(this.config.fish(), Fish.BARBARIAN_FISHING)) {
            return constants[1] != 0;
        }
        if (TickFishing.isZero(this.config.tickFishing() ? 1 : 0)) {
            return constants[1] != 0;
        }
        if (TickFishing.isNonZero(Inventory.isFull() ? 1 : 0)) {
            return constants[1] != 0;
        }
        if (TickFishing.isNonZero(Bank.isOpen() ? 1 : 0)) {
            return constants[1] != 0;
        }
        if (TickFishing.isZero(Inventory.contains(this.primaryIds) ? 1 : 0) && TickFishing.isNonZero(Inventory.contains(this.toolIds) ? 1 : 0)) {
            Inventory.getFirst(this.toolIds).interact(TickFishing.decodedStrings[constants[1]]);
            return constants[3] != 0;
        }
        if (TickFishing.isZero(this.hasSecondaryBait() ? 1 : 0) && TickFishing.isZero(this.hasPrimaryBait() ? 1 : 0)) {
            if (TickFishing.isZero(this.hasSecondaryBait() ? 1 : 0)) {
                System.out.println(TickFishing.decodedStrings[constants[3]]);
            }
            if (TickFishing.isZero(this.hasPrimaryBait() ? 1 : 0)) {
                System.out.println(TickFishing.decodedStrings[constants[5]]);
            }
            return constants[1] != 0;
        }
        int animation = Players.getLocal().getAnimation();
        NPC spot = NPCs.getNearest(npc -> npc.hasAction(this.config.fish().getAction()));
        if (TickFishing.isNull(spot)) {
            return constants[1] != 0;
        }
        if (TickFishing.isAtLeast(spot.distanceTo(Players.getLocal()), constants[0])) {
            return constants[1] != 0;
        }
        if (!TickFishing.isNotEqual(animation, constants[15]) || TickFishing.isEqual(animation, constants[16])) {
            if (TickFishing.isNonZero(this.config.cutEat() ? 1 : 0) && TickFishing.isNonZero(Inventory.contains(constants[17]) ? 1 : 0)) {
                Item cutTarget = Inventory.getFirst(item -> item.getName().contains(decodedStrings[constants[24]]));
                Item eatTarget = Inventory.getFirst(item -> item.getName().equals(decodedStrings[constants[0]]) || item.getName().equals(decodedStrings[constants[23]]));
                if (TickFishing.isNotNull(cutTarget) && TickFishing.isNotNull(eatTarget)) {
                    Inventory.getFirst(constants[17]).useOn(cutTarget);
                    eatTarget.interact(decodedStrings[constants[7]]);
                    return constants[3] != 0;
                }
                if (TickFishing.isNull(eatTarget) && TickFishing.isNotNull(cutTarget)) {
                    Inventory.getFirst(constants[17]).useOn(cutTarget);
                }
            }
            if (TickFishing.isNonZero(this.hasPrimaryBait() ? 1 : 0)) {
                Inventory.getFirst(this.primaryIds).useOn(Inventory.getFirst(constants[18]));
                return constants[3] != 0;
            }
            if (TickFishing.isNonZero(this.hasSecondaryBait() ? 1 : 0)) {
                Inventory.getFirst(this.secondaryIds).useOn(Inventory.getFirst(constants[17]));
                return constants[3] != 0;
            }
        }
        if (TickFishing.isNotEqual(animation, constants[19]) && !TickFishing.isEqual(animation, constants[20])) {
            return constants[1] != 0;
        }
        spot.interact(this.config.fish().getAction());
        this.sleep(constants[5]);
        return constants[3] != 0;
    }

    static {
        TickFishing.initConstants();
        TickFishing.initStrings();
    }
}
