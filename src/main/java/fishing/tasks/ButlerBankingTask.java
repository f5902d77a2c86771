/*
 * Runs one step per call of a butler banking routine, only when butler banking is enabled in the
 * config, the chosen fish is KARAMBWAN and the inventory is full. The steps are tried in order:
 * enter the house if not in an instanced region, answer any open dialog, open or click the widgets
 * that bring the butler, then use the first item with id 3142 on the butler once it is within 3
 * tiles. Each step returns at once, so later steps happen on later calls. It returns false when it
 * has nothing to do and true after acting or while waiting. The static block must fill the int
 * table before the string table.
 */
package fishing.tasks;

import com.google.inject.Inject;

import gg.normetro.client.plugins.fw.Task;
import gg.normetro.client.plugins.fw.TaskDesc;
import gg.normetro.fishing.SquireFisherConfig;
import gg.normetro.fishing.tasks.Fish;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import net.runelite.api.Client;
import net.runelite.api.Item;
import net.runelite.api.NPC;
import net.unethicalite.api.entities.NPCs;
import net.unethicalite.api.entities.Players;
import net.unethicalite.api.items.Inventory;
import net.unethicalite.api.movement.pathfinder.TeleportLoader;
import net.unethicalite.api.widgets.Dialog;
import net.unethicalite.api.widgets.Widgets;

@TaskDesc(name = "Banking through butler", priority = 100, blocking = true)
public class ButlerBankingTask extends Task
{
    /**
     * Three slots, filled by initStringConstants: slot 0 is the NPC name given to NPCs.getNearest,
     * slot 1 the action on the close-range widget, and slot 2 the action on the fallback widget.
     */
    private static String[] stringConstants;
    private final Client client;
    private final SquireFisherConfig config;
    /**
     * Slots 0 and 1 hold 0 and 1, so in run `intConstants[0] != 0` is always false and
     * `intConstants[1] != 0` is always true.
     */
    private static int[] intConstants;

    static {
        // Must come first, because initStringConstants sizes and indexes its array from
        // intConstants, and decryptXor reads it too.
        ButlerBankingTask.initIntConstants();
        ButlerBankingTask.initStringConstants();
    }

    @Override
    public boolean run()
    {
        // isNotSame compares references, which works here because Fish.KARAMBWAN is a single enum
        // constant.
        if (ButlerBankingTask.isZero(this.config.butlerBanking() ? 1 : 0) || ButlerBankingTask.isNotSame(this.config.fish(), Fish.KARAMBWAN)) {
            return ButlerBankingTask.intConstants[0] != 0;
        }
        if (ButlerBankingTask.isZero(Inventory.isFull() ? 1 : 0)) {
            return ButlerBankingTask.intConstants[0] != 0;
        }
        // Outside an instanced region it only starts the house teleport; the next call carries on
        // from inside.
        if (ButlerBankingTask.isZero(client.isInInstancedRegion() ? 1 : 0)) {
            TeleportLoader.enterHouse();
            return ButlerBankingTask.intConstants[1] != 0;
        }
        // An open dialog gets one action per call, in this order: enter the amount, continue, or
        // pick option 1. Any other dialog returns true and waits.
        if (ButlerBankingTask.isNonZero(Dialog.isOpen() ? 1 : 0)) {
            if (ButlerBankingTask.isNonZero(Dialog.isEnterInputOpen() ? 1 : 0)) {
                // intConstants[2] is 0x84 ^ 0x9e = 26.
                Dialog.enterAmount(ButlerBankingTask.intConstants[2]);
                return ButlerBankingTask.intConstants[1] != 0;
            }
            if (ButlerBankingTask.isNonZero(Dialog.canContinue() ? 1 : 0)) {
                Dialog.continueSpace();
                return ButlerBankingTask.intConstants[1] != 0;
            }
            if (ButlerBankingTask.isNonZero(Dialog.isViewingOptions() ? 1 : 0)) {
                Dialog.chooseOption(ButlerBankingTask.intConstants[1]);
                return ButlerBankingTask.intConstants[1] != 0;
            }
            return ButlerBankingTask.intConstants[1] != 0;
        }
        // May be null; every later use is guarded by isNull first.
        NPC butler = NPCs.getNearest(ButlerBankingTask.stringConstants[ButlerBankingTask.intConstants[0]]);
        // If widget (370, 0) is showing and the butler is missing or more than 3 tiles away, child
        // 22 is clicked and the call ends. If the widget is absent, widget (116, 31) is clicked
        // and the call goes on.
        if (ButlerBankingTask.isNotNull(Widgets.get(ButlerBankingTask.intConstants[3], ButlerBankingTask.intConstants[0]))) {
            if (ButlerBankingTask.isNull(butler) || ButlerBankingTask.isGreaterThan(butler.distanceTo(Players.getLocal()), ButlerBankingTask.intConstants[4])) {
                Widgets.get(ButlerBankingTask.intConstants[3], ButlerBankingTask.intConstants[5]).interact(ButlerBankingTask.stringConstants[ButlerBankingTask.intConstants[1]]);
                return ButlerBankingTask.intConstants[1] != 0;
            }
        } else {
            Widgets.get(ButlerBankingTask.intConstants[6], ButlerBankingTask.intConstants[7]).interact(ButlerBankingTask.stringConstants[ButlerBankingTask.intConstants[8]]);
        }
        // Both widget branches reach this point, so the item is used only on a butler within 3
        // tiles.
        if (ButlerBankingTask.isNull(butler) || ButlerBankingTask.isGreaterThan(butler.distanceTo(Players.getLocal()), ButlerBankingTask.intConstants[4])) {
            return ButlerBankingTask.intConstants[1] != 0;
        }
        // With no item of id 3142 the task reports false and does nothing.
        Item item = Inventory.getFirst(ButlerBankingTask.intConstants[9]);
        if (ButlerBankingTask.isNull(item)) {
            return ButlerBankingTask.intConstants[0] != 0;
        }
        item.useOn(butler);
        return ButlerBankingTask.intConstants[1] != 0;
    }

    // lookup table of the integer literals used by this task
    private static void initIntConstants() {
        intConstants = new int[10];
        intConstants[0] = 0;
        // 2 >>> 1 gives 1.
        intConstants[1] = "  ".length() >>> " ".length();
        intConstants[2] = 0x84 ^ 0x9e;
        intConstants[3] = 370;
        intConstants[4] = 3;
        intConstants[5] = 22;
        intConstants[6] = 116;
        intConstants[7] = 31;
        intConstants[8] = 2;
        intConstants[9] = 3142;
    }

    // Base64-decodes the input and XORs it with the repeating key
    private static String decryptXor(String encoded, String key) {
        // The Base64 bytes become UTF-8 text first, so the XOR works on chars, not raw bytes.
        String decoded = new String(Base64.getDecoder().decode(encoded.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
        StringBuilder stringBuilder = new StringBuilder();
        char[] keyChars = key.toCharArray();
        int keyIndex = ButlerBankingTask.intConstants[0];
        char[] chars = decoded.toCharArray();
        int length = chars.length;
        int index = ButlerBankingTask.intConstants[0];
        while (ButlerBankingTask.isLessThan(index, length)) {
            char c = chars[index];
            // keyIndex cycles through the key by modulo while index walks the input, so the key
            // repeats along the text.
            stringBuilder.append((char)(c ^ keyChars[keyIndex % keyChars.length]));
            ++keyIndex;
            ++index;
        }
        return String.valueOf(stringBuilder);
    }

    private static boolean isLessThan(int left, int right) {
        return left < right;
    }

    private static boolean isZero(int value) {
        return value == 0;
    }

    private static void initStringConstants() {
        // intConstants[4] is 3, which covers slots 0, 1 and 2.
        stringConstants = new String[ButlerBankingTask.intConstants[4]];
        ButlerBankingTask.stringConstants[ButlerBankingTask.intConstants[0]] = ButlerBankingTask.decryptXor("", "");
        ButlerBankingTask.stringConstants[ButlerBankingTask.intConstants[1]] = ButlerBankingTask.decryptAes("", "");
        ButlerBankingTask.stringConstants[ButlerBankingTask.intConstants[8]] = ButlerBankingTask.decryptXor("", "");
    }

    private static boolean isGreaterThan(int left, int right) {
        return left > right;
    }

    private static boolean isNonZero(int value) {
        return value != 0;
    }

    private static boolean isNull(Object value) {
        return value == null;
    }

    private static boolean isNotSame(Object left, Object right) {
        return left != right;
    }

    private static String decryptAes(String encoded, String key) {
        try {
            // The key string is hashed and the digest bytes become the cipher key; init mode
            // intConstants[8] is 2, the value of Cipher.DECRYPT_MODE.
            MessageDigest messageDigest = MessageDigest.getInstance("");
            byte[] keyBytes = messageDigest.digest(key.getBytes(StandardCharsets.UTF_8));
            SecretKeySpec secretKeySpec = new SecretKeySpec(keyBytes, "");
            Cipher cipher = Cipher.getInstance("");
            cipher.init(ButlerBankingTask.intConstants[8], secretKeySpec);
            byte[] plainBytes = cipher.doFinal(Base64.getDecoder().decode(encoded.getBytes(StandardCharsets.UTF_8)));
            return new String(plainBytes, StandardCharsets.UTF_8);
        } catch (Exception exception) {
            // On any failure it prints the trace and returns null, so that string slot ends up
            // null.
            exception.printStackTrace();
            return null;
        }
    }

    private void noOp() {
    }

    private static boolean isNotNull(Object value) {
        return value != null;
    }

    @Inject
    public ButlerBankingTask(SquireFisherConfig config, Client client) {
        this.config = config;
        this.client = client;
    }
}
