package gg.normetro.fishing.tasks;

import com.google.inject.Inject;

import gg.normetro.client.plugins.fw.Task;
import gg.normetro.client.plugins.fw.TaskDesc;
import gg.normetro.fishing.SquireFisherConfig;
import gg.normetro.fishing.SquireFisherPlugin;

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
public class TickManipulation extends Task {
    private final SquireFisherPlugin plugin;
    private final SquireFisherConfig config;

    @Inject
    public TickManipulation(SquireFisherPlugin plugin, SquireFisherConfig config) {
        this.plugin = plugin;
        this.config = config;
    }

    private static int[] intConstants;
    private static String[] stringConstants;

    private final int[] kitIdsA = {6333, 6332};
    private final int[] kitIdsB = {249, 251, 253, 255};
    private final int[] toolIds = {199, 201, 203, 205};

    @Override
    public boolean run() {
        NPC spot;

        if (!(config.fish() == Fish.FLY_FISHING || config.fish() == Fish.BARBARIAN_FISHING))
            return false;

        if (!config.tickFishing())
            return false;

        if (Inventory.isFull())
            return false;

        if (Bank.isOpen())
            return false;

        if (!Inventory.contains(kitIdsB) && Inventory.contains(toolIds)) {
            Inventory.getFirst(toolIds).interact(stringConstants[intConstants[1]]);
            return true;
        }

        if (!hasFirstKit() && !hasSecondKit()) {
            if (!hasFirstKit()) System.out.println(stringConstants[intConstants[3]]);

            if (!hasSecondKit()) System.out.println(stringConstants[intConstants[5]]);

            return false;
        }

        int anim = Players.getLocal().getAnimation();

        spot = NPCs.getNearest(npc -> npc.hasAction(config.fish().getAction()));

        if (isNull(spot))
            return false;

        if (intAtLeast(spot.distanceTo(Players.getLocal()),4))
            return false;

        if (!intsDiffer(anim, intConstants[15]) || intsEqual(anim, intConstants[16])) {

            if (config.cutEat() && Inventory.contains(new int[]{946})) {
                Item cutTarget = Inventory.getFirst(item -> item.getName().contains(stringConstants[intConstants[24]]));
                Item eatTarget = Inventory.getFirst(
                        item -> !(isZero(item.getName().equals(stringConstants[intConstants[0]])?1:0)
                                && !isNonZero(item.getName().equals(stringConstants[intConstants[23]])?1:0)));

                if (isNonNull(cutTarget) && isNonNull(eatTarget)) {
                    Inventory.getFirst(new int[]{946}).useOn(cutTarget);
                    eatTarget.interact(stringConstants[intConstants[7]]);
                    return true;
                } else if (isNull(eatTarget) && isNonNull(cutTarget)) {
                    Inventory.getFirst(new int[]{946}).useOn(cutTarget);
                }
            }

            if (hasSecondKit()) {
                Inventory.getFirst(kitIdsB).useOn(Inventory.getFirst(new int[]{1939}));
                return true;
            } else if (hasFirstKit()) {
                Inventory.getFirst(kitIdsA).useOn(Inventory.getFirst(new int[]{946}));
                return true;
            }
        }

        if (!intsDiffer(anim, intConstants[19]) || intsEqual(anim, intConstants[20])) {
            spot.interact(config.fish().getAction());
            sleep(2);
            return true;
        }

        return false;
    }

    private boolean hasFirstKit() {
        return isNonZero(Inventory.contains(kitIdsA)?1:0) && isNonZero(Inventory.contains(new int[]{946})?1:0);
    }

    private boolean hasSecondKit() {
        return isNonZero(Inventory.contains(kitIdsB)?1:0) && intAtLeast(Inventory.getCount(true, 1939),15) && isNonZero(Inventory.contains(new int[]{233})?1:0);
    }

    private static String xorDecode(String encoded, String key) {
        encoded = new String(Base64.getDecoder().decode(encoded.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
        StringBuilder sb = new StringBuilder();
        char[] keyChars = key.toCharArray();

        int ki = intConstants[1];
        for (int i = intConstants[1], len = encoded.length(); intBelow(i,len); i++, ki++) {
            char c = encoded.charAt(i);
            sb.append((char) (c ^ keyChars[ki % keyChars.length]));
        }

        return String.valueOf(sb);
    }

    private static String decryptDes(String data, String key) {
        try {
            MessageDigest digest = MessageDigest.getInstance("");
            byte[] keyBytes = digest.digest(key.getBytes(StandardCharsets.UTF_8));
            SecretKeySpec sks = new SecretKeySpec(Arrays.copyOf(keyBytes, intConstants[26]), "DES");
            Cipher cipher = Cipher.getInstance("DES");
            cipher.init(intConstants[5], sks);
            return new String(cipher.doFinal(Base64.getDecoder().decode(data.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private static String decryptFullKey(String data, String key) {
        try {
            MessageDigest digest = MessageDigest.getInstance("");
            byte[] keyBytes = digest.digest(key.getBytes(StandardCharsets.UTF_8));
            SecretKeySpec sks = new SecretKeySpec(keyBytes, "");
            Cipher cipher = Cipher.getInstance("");
            cipher.init(intConstants[5], sks);
            return new String(cipher.doFinal(Base64.getDecoder().decode(data.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private static boolean isZero(int v) {
        return v == 0;
    }

    private static boolean isNonZero(int v) {
        return v != 0;
    }

    private static boolean intsDiffer(int a, int b) {
        return a != b;
    }

    private static boolean intsEqual(int a, int b) {
        return a == b;
    }

    private static boolean intAtLeast(int a, int b) {
        return a >= b;
    }

    private static boolean intBelow(int a, int b) {
        return a < b;
    }

    private static boolean isNonNull(Object obj) {
        return obj != null;
    }

    private static boolean isNull(Object obj) {
        return obj == null;
    }

    private static void initIntConstants() {
        intConstants = new int[27];
        intConstants[0] = 205 ^ 170 ^ (165 ^ 198); // 4
        intConstants[1] = (245 ^ 131 ^ (82 ^ 2)) & (98 ^ 16 ^ (216 ^ 140) ^ -1); // 0
        intConstants[2] = 136 + 66 - 179 + 122 + (202 ^ 163) - (35 + 34 - 12 + 150) + (41 + 122 - 84 + 77); // 199
        intConstants[3] = 1; // 1
        intConstants[4] = 164 + 119 - 109 + 27; // 201
        intConstants[5] = 2; // 2
        intConstants[6] = 145 + 159 - 193 + 92; // 203
        intConstants[7] = 3; // 3
        intConstants[8] = 113 + 171 - 267 + 188; // 205
        intConstants[9] = 48 + 85 - -110 + 6; // 249
        intConstants[10] = 88 + 157 - 27 + 33; // 251
        intConstants[11] = 31 + 234 - 34 + 22; // 253
        intConstants[12] = 147 + 117 - 43 + 34; // 255
        intConstants[13] = 23037 & (~16704); // 6333
        intConstants[14] = 14844 & (~8512); // 6332
        intConstants[15] = -(31547 & (~(10242))) & (32702 & (~(2048))); // 9350
        intConstants[16] = -(11769 & (~(232))) & (16383 & (~(4224))); // 623
        intConstants[17] = -(30123 & (~(1442))) & (31739 & (~(2113))); // 946
        intConstants[18] = 22419 & (~(20480)); // 1939
        intConstants[19] = 24219 & (~(18970)); // 5249
        intConstants[20] = -(26358 & (~(1766))) & (32255 & (~(6416))); // 1248
        intConstants[21] = (56 ^ 111 ^ (107 ^ 51)); // 15
        intConstants[22] = 109 + 55 - 144 + 200 + (202 ^ 150) - (100 + 186 - 76 + 9) + (35 + 86 - 77 + 96); // 233
        intConstants[23] = (38 ^ 26 ^ (107 ^ 82)); // 5
        intConstants[24] = (54 ^ 120 ^ (30 ^ 86)); // 6
        intConstants[25] = (15 ^ 8); // 7
        intConstants[26] = (79 ^ 71); // 8
    }

    private static void initStringConstants() {
        stringConstants = new String[intConstants[25]];
        stringConstants[intConstants[1]] = xorDecode(
                "",
                ""
        );
        stringConstants[intConstants[3]] = decryptFullKey(
                "",
                ""
        );
        stringConstants[intConstants[5]] = decryptDes(
                "",
                ""
        );
        stringConstants[intConstants[7]] = decryptDes(
                "",
                ""
        );
        stringConstants[intConstants[0]] = decryptDes(
                "",
                ""
        );
        stringConstants[intConstants[23]] = decryptDes(
                "",
                ""
        );
        stringConstants[intConstants[24]] = decryptDes(
                "",
                ""
        );
    }

    static {
        initIntConstants();
        initStringConstants();
    }
}
