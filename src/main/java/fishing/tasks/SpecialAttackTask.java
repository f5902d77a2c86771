/*
 * Turns on the special attack when spec energy is at least 100, the special attack is not already
 * enabled and the equipped weapon has id 21028. It does this by clicking widget (160, 35). run
 * returns false when energy is below 100 or the weapon is missing or has another id. Otherwise it
 * returns true, whether or not a click happened. As in the other tasks, the int table must load
 * before the string table.
 */
package fishing.tasks;

import gg.normetro.client.plugins.fw.Task;
import gg.normetro.client.plugins.fw.TaskDesc;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import net.runelite.api.EquipmentInventorySlot;
import net.runelite.api.Item;
import net.runelite.api.widgets.Widget;
import net.unethicalite.api.game.Combat;
import net.unethicalite.api.items.Equipment;
import net.unethicalite.api.widgets.Widgets;

@TaskDesc(name = "Using Special Attack")
public class SpecialAttackTask extends Task
{
    private static String[] stringConstants;
    private static int[] intConstants;

    static {
        SpecialAttackTask.initIntConstants();
        SpecialAttackTask.initStringConstants();
    }

    @Override
    public boolean run()
    {
        // intConstants[0] is 100, so anything short of a full bar makes the task return false.
        if (SpecialAttackTask.isLessThan(Combat.getSpecEnergy(), SpecialAttackTask.intConstants[0])) {
            return SpecialAttackTask.intConstants[1] != 0;
        }
        // If the special attack is already enabled, the block is skipped and the task still
        // returns true.
        if (SpecialAttackTask.isZero(Combat.isSpecEnabled() ? 1 : 0)) {
            Item weapon = Equipment.fromSlot(EquipmentInventorySlot.WEAPON);
            if (SpecialAttackTask.isNull(weapon)) {
                return SpecialAttackTask.intConstants[1] != 0;
            }
            if (!SpecialAttackTask.isEqual(weapon.getId(), SpecialAttackTask.intConstants[2])) {
                return SpecialAttackTask.intConstants[1] != 0;
            }
            Widget specialAttackWidget = Widgets.get(SpecialAttackTask.intConstants[3], SpecialAttackTask.intConstants[4]);
            if (SpecialAttackTask.isNotNull(specialAttackWidget)) {
                // It prints string slot 0 to standard output and then interacts with action index
                // 0.
                System.out.println(SpecialAttackTask.stringConstants[SpecialAttackTask.intConstants[1]]);
                specialAttackWidget.interact(SpecialAttackTask.intConstants[1]);
            }
        }
        // intConstants[5] is 1, so this end path always returns true.
        return SpecialAttackTask.intConstants[5] != 0;
    }

    // lookup table of the integer literals used by this task
    private static void initIntConstants() {
        intConstants = new int[8];
        intConstants[0] = 100;
        // This works out to 0: the left part is 0x61 ^ 0x41 = 0x20, the right part is ~0x39, which
        // has bit 0x20 clear, so the AND is 0.
        intConstants[1] = (0xd5 ^ 0xb4 ^ (0x90 ^ 0xd1)) & (0x97 ^ 0xe9 ^ (0xde ^ 0x99) ^ -" ".length());
        intConstants[2] = 21028;
        intConstants[3] = 160;
        intConstants[4] = 35;
        intConstants[5] = 1;
        intConstants[6] = 8;
        intConstants[7] = 2;
    }

    private void noOp() {
    }

    private static String decryptDes(String encoded, String key) {
        try {
            MessageDigest md = MessageDigest.getInstance("");
            byte[] digestOfPassword = md.digest(key.getBytes(StandardCharsets.UTF_8));
            // intConstants[6] is 8, so only the first 8 digest bytes are kept, the key length DES
            // takes.
            byte[] keyBytes = Arrays.copyOf(digestOfPassword, SpecialAttackTask.intConstants[6]);
            SecretKeySpec secretKey = new SecretKeySpec(keyBytes, "DES");
            Cipher cipher = Cipher.getInstance("DES");
            // intConstants[7] is 2, the value of Cipher.DECRYPT_MODE.
            cipher.init(SpecialAttackTask.intConstants[7], secretKey);
            byte[] plainTextBytes = cipher.doFinal(Base64.getDecoder().decode(encoded.getBytes(StandardCharsets.UTF_8)));
            return new String(plainTextBytes, StandardCharsets.UTF_8);
        } catch (Exception ex) {
            // Any exception is printed and null is returned in place of the text.
            ex.printStackTrace();
            return null;
        }
    }

    private static boolean isNotNull(Object value) {
        return value != null;
    }

    private static boolean isZero(int value) {
        return value == 0;
    }

    private static boolean isLessThan(int left, int right) {
        return left < right;
    }

    private static boolean isNull(Object value) {
        return value == null;
    }

    private static boolean isEqual(int left, int right) {
        return left == right;
    }

    private static void initStringConstants() {
        // The array has length 1 (intConstants[5]), and its only slot is index intConstants[1],
        // which is 0.
        stringConstants = new String[SpecialAttackTask.intConstants[5]];
        SpecialAttackTask.stringConstants[SpecialAttackTask.intConstants[1]] = SpecialAttackTask.decryptDes("", "");
    }
}
