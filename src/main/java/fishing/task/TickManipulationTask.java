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

@TaskDesc(
        name = "Tick Manipulating",
        priority = 50
)
public class TickManipulationTask extends Task {
    private final SquireFisherPlugin plugin;
    private final SquireFisherConfig config;
    private final int[] primaryItemIds, secondaryItemIds, tertiaryItemIds;

    static {
        initValues();
        initStrings();
    }

    @Inject
    public TickManipulationTask(SquireFisherPlugin plugin, SquireFisherConfig config) {
        primaryItemIds = new int[]{values[2], values[4], values[6], values[8]};
        secondaryItemIds = new int[]{values[9], values[10], values[11], values[12]};
        tertiaryItemIds = new int[]{values[13], values[14]};
        this.plugin = plugin;
        this.config = config;
    }

    private static void initStrings() {
        strings = new String[(values[25])];
        strings[values[1]] = decrypt("", "");
        strings[values[3]] = decryptDes("", "");
        strings[values[5]] = decryptDes("", "");
        strings[values[7]] = decrypt("", "");
        strings[values[0]] = decrypt("", "");
        strings[values[23]] = decryptDes("", "");
        strings[values[24]] = decrypt("", "");
    }

    private boolean hasTertiaryCombo() {
        return isNonZero(Inventory.contains(tertiaryItemIds) ? 1 : 0) && isNonZero(Inventory.contains(new int[]{values[17]}) ? 1 : 0);
    }

    // Decrypts Base64 text with a key derived from the digest of the given key
    private static String decrypt(String data, String key) {
        try {
            byte[] keyb = MessageDigest.getInstance("").digest(key.getBytes(StandardCharsets.UTF_8));
            SecretKeySpec sks = new SecretKeySpec(keyb, "");
            Cipher c = Cipher.getInstance("");
            c.init(values[5], sks);
            return new String(c.doFinal(Base64.getDecoder().decode(data.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }
    private static void initValues() {
        values = new int[27];
        values[0] = 4;
        values[1] = 0;
        values[2] = 199;
        values[3] = 1;
        values[4] = 201;
        values[5] = 2;
        values[6] = 203;
        values[7] = 3;
        values[8] = 205;
        values[9] = 249;
        values[10] = 251;
        values[11] = 253;
        values[12] = 255;
        values[13] = 6333;
        values[14] = 6332;
        values[15] = 9350;
        values[16] = 623;
        values[17] = 946;
        values[18] = 1939;
        values[19] = 5249;
        values[20] = 1248;
        values[21] = 15;
        values[22] = 233;
        values[23] = 5;
        values[24] = 6;
        values[25] = 7;
        values[26] = 8;
    }

    private static boolean isDifferentRef(Object o, Object p) {return o!=p;}

    public boolean run() {
        if (isDifferentRef(config.fish(),Fish.FLY_FISHING) && isDifferentRef(config.fish(),Fish.BARBARIAN_FISHING)) {
            return values[1] != 0;
        }
        if (isZero(config.tickFishing() ? 1 : 0)) return values[1] != 0;
        if (isNonZero(Inventory.isFull() ? 1 : 0)) return values[1] != 0;
        if (isNonZero(Bank.isOpen() ? 1 : 0)) return values[1] != 0;
        if (isZero(Inventory.contains(secondaryItemIds) ? 1 : 0) && isNonZero(Inventory.contains(primaryItemIds) ? 1 : 0)) {
            Inventory.getFirst(primaryItemIds).interact(strings[values[1]]);
            return values[3] != 0;
        }
        if (isZero(hasTertiaryCombo() ? 1 : 0) && isZero(hasSecondaryCombo() ? 1 : 0)) {
            if(isZero(hasTertiaryCombo() ? 1 : 0)){
                System.out.println(strings[values[3]]);
            }
            if(isZero(hasSecondaryCombo() ? 1 : 0)){
                System.out.println(strings[values[5]]);
            }

            return values[1] != 0;
        }
        int anim = Players.getLocal().getAnimation();
        NPC npc = NPCs.getNearest(n -> n.hasAction(config.fish().getAction()));
        if (isNull(npc)) return values[1] != 0;
        if (isAtLeast(npc.distanceTo(Players.getLocal()), values[0])) return values[1] != 0;
        if (!intsNotEqual(anim, values[15]) || intsEqual(anim, values[16])) {
            if (isNonZero(config.cutEat() ? 1 : 0) && isNonZero(Inventory.contains(new int[]{values[17]}) ? 1 : 0)) {
                Item cutTarget = Inventory.getFirst(item -> item.getName().contains(strings[values[24]]));
                Item eatTarget = Inventory.getFirst(item -> item.getName().equals(strings[values[0]]) || item.getName().equals(strings[values[23]]));
                if (isNotNull(cutTarget) && isNotNull(eatTarget)) {
                    Inventory.getFirst(new int[]{values[17]}).useOn(cutTarget);
                    eatTarget.interact(strings[values[7]]);
                    return values[3] != 0;
                } else if (isNull(eatTarget) && isNotNull(cutTarget)) {
                    Inventory.getFirst(new int[]{values[17]}).useOn(cutTarget);
                }
            }
            if (isNonZero(hasSecondaryCombo() ? 1 : 0)) {
                (Inventory.getFirst(secondaryItemIds)).useOn(Inventory.getFirst(new int[]{values[18]}));
                return values[3] != 0;
            } else if (isNonZero(hasTertiaryCombo() ? 1 : 0)) {
                (Inventory.getFirst(tertiaryItemIds)).useOn(Inventory.getFirst(new int[]{values[17]}));
                return values[3] != 0;
            }
        }
        if (intsNotEqual(anim, values[19]) && !intsEqual(anim, values[20])) return values[1] != 0;
        npc.interact(config.fish().getAction());
        sleep(values[5]);
        return values[3] != 0;
    }
    // Decrypts Base64 text with DES, keyed by the first 8 bytes of the key's digest
    private static String decryptDes(String data, String key) {
        try {
            Cipher c = Cipher.getInstance("DES");
            SecretKeySpec k = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance("").digest(key.getBytes(StandardCharsets.UTF_8)), values[26]), "DES");
            c.init(values[5], k);
            byte[] d = c.doFinal(Base64.getDecoder().decode(data.getBytes(StandardCharsets.UTF_8)));
            return new String(d, StandardCharsets.UTF_8);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    private static int[] values;

    private boolean hasSecondaryCombo() {
        return isNonZero(Inventory.contains(secondaryItemIds) ? 1 : 0)
                && isAtLeast(Inventory.getCount((values[3] != 0), new int[]{values[18]}), values[21])
                && isNonZero(Inventory.contains(new int[]{values[22]}) ? 1 : 0);
    }

    private static boolean isNonZero(int value) {return value!=0;}

    private static boolean isZero(int value) {return value==0;}

    private static boolean isNull(Object o) {return o==null;}

    private static boolean isNotNull(Object o) {return o!=null;}

    private static String[] strings;
    private static boolean intsNotEqual(int a, int e) {return a!=e;}

    private static boolean intsEqual(int a, int e) {return a==e;}

    private static boolean isAtLeast(int a, int b) {return a>=b;}
}
