/*
 * Runs one banking step per call to run(), returning false when it does nothing and true after it
 * acts. It checks config, inventory and bank state, then either closes the bank, uses a barrel
 * item, withdraws the plugin's inventory setup, routes toward the Zanaris bank, or opens or walks
 * to a bank. Its static block fills intConstants before building stringConstants, because the
 * decrypt helpers and array sizes read those numbers, so that order must hold.
 */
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
import net.runelite.api.TileObject;
import net.runelite.api.coords.WorldArea;
import net.unethicalite.api.entities.Players;
import net.unethicalite.api.entities.TileObjects;
import net.unethicalite.api.items.Bank;
import net.unethicalite.api.items.Inventory;
import net.unethicalite.api.movement.Movement;
import net.unethicalite.api.movement.pathfinder.model.BankLocation;
import net.unethicalite.client.Static;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@TaskDesc(name = "Banking")
public class BankingTask extends Task {
    private final SquireFisherConfig config;
    /**
     * Set from intConstants[2] in the static block; it is the same varbit run() reads to decide
     * whether a barrel needs handling.
     */
    public static final int varbitId;
    private static final Logger log;
    /**
     * Four entries at indices 0 to 3, each filled once at class load; run() reaches them through
     * intConstants, so stringConstants[intConstants[5]] is index 3.
     */
    private static String[] stringConstants;
    private final SquireFisherPlugin plugin;
    /**
     * Eight values indexed by every other static member; index 0 is 0 and index 1 is 1, so
     * intConstants[0] != 0 yields false and intConstants[1] != 0 yields true.
     */
    private static int[] intConstants;

    /**
     * Hashes the key with MessageDigest, uses the digest bytes as the secret key, and decrypts the
     * Base64-decoded input into a UTF-8 string.
     */
    private static String decryptCipher(String encrypted, String key) {
        try {
            SecretKeySpec keySpec = new SecretKeySpec(MessageDigest.getInstance("").digest(key.getBytes(StandardCharsets.UTF_8)), "");
            Cipher cipher = Cipher.getInstance("");
            // intConstants[3] is 2, the value of Cipher.DECRYPT_MODE.
            cipher.init(intConstants[3], keySpec);
            return new String(cipher.doFinal(Base64.getDecoder().decode(encrypted.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure, such as bad Base64 or padding, gives the caller null instead of an
            // exception.
            return null;
        }
    }

    private static boolean greaterThan(int i, int i2) {
        return i > i2;
    }

    @Override
    public boolean run() {
        // The routine is only active with trawler mode off and banking on; otherwise run() returns
        // false.
        if (isZero(config.fishingTrawler() ? 1 : 0) && !isZero(config.banking() ? 1 : 0)) {
            // With butler banking set for karambwan, this task stays idle and returns false.
            if (isNonZero(config.butlerBanking() ? 1 : 0) && isSame(config.fish(), Fish.KARAMBWAN)) {
                return intConstants[0] != 0;
            }

            if (isZero(Inventory.isFull() ? 1 : 0) && isZero(Bank.isOpen() ? 1 : 0)) {
                return intConstants[0] != 0; // Only bank if the inventory is full or the bank is already open
            }

            if (isZero(Movement.shouldWalk() ? 1 : 0)) {
                return intConstants[0] != 0;
            }

            // A matching inventory ends banking, so the bank is closed; this comes before the
            // open-bank branch so an already filled inventory is not withdrawn again.
            if (isNonZero(plugin.getInventorySetup().matchesInventory() ? 1 : 0)) {
                Bank.close();
                return intConstants[1] != 0;
            }

            // If the bank is open, withdraw the inventory setup
            if (isNonZero(Bank.isOpen() ? 1 : 0)) {
                // Only when the barrel option is on and the varbit is above 0 does it look for an
                // inventory item offering the stringConstants[3] action and interact with it using
                // stringConstants[0].
                if (isNonZero(config.fishBarrel() ? 1 : 0) && isPositive(Static.getClient().getVarbitValue(intConstants[2]))) {
                    final Item barrel = Bank.Inventory.getFirst((Item item) ->
                        item.hasAction(stringConstants[intConstants[5]])
                    );
                    if (isNotNull(barrel)) {
                        barrel.interact(stringConstants[intConstants[0]]);
                        return intConstants[1] != 0;
                    }
                }

                plugin.getInventorySetup().withdraw();
                // Passes intConstants[3], which is 2, after the withdraw.
                sleep(intConstants[3]);
                return intConstants[1] != 0;
            }

            // Karambwan always banks at Zanaris; any other fish uses the nearest bank location.
            BankLocation bankLocation = isSame(config.fish(), Fish.KARAMBWAN) ? BankLocation.ZANARIS : BankLocation.getNearest();

            final WorldArea bankArea = bankLocation.getArea();

            // intConstants[4] is 5, so the Lost City check only runs when the player is more than
            // five tiles from the Zanaris bank area.
            if (isSame(bankLocation, BankLocation.ZANARIS) && greaterThan(bankArea.distanceTo2D(Players.getLocal().getWorldLocation()), intConstants[4])) {
                TileObject lostCity = TileObjects.getNearest(new String[]{ stringConstants[intConstants[1]] });
                // If the nearest object named stringConstants[1] exists but lacks the
                // stringConstants[2] action, the route is set straight to the centre of the bank
                // area and Bank.open() is not tried.
                if (isNotNull(lostCity) && isZero(lostCity.hasAction(stringConstants[intConstants[3]]) ? 1 : 0)) {
                    Movement.setDestination(bankArea.getCenter());
                    return intConstants[1] != 0;
                }
            }

            // When Bank.open() returns false, the player walks toward the chosen location; when it
            // returns true, run() falls through and returns false.
            if (isZero(Bank.open() ? 1 : 0)) {
                Movement.walkTo(bankLocation);
                return intConstants[1] != 0;
            }
        } else {
            return intConstants[0] != 0;
        }
        return intConstants[0] != 0;
    }

    private static boolean isPositive(int i) {
        return i > 0;
    }

    private static String decryptDes(String encrypted, String key) {
        try {
            // The digest is cut to intConstants[7], which is 8 bytes, the key length DES takes.
            SecretKeySpec keySpec = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance("").digest(key.getBytes(StandardCharsets.UTF_8)), intConstants[7]), "DES");
            Cipher cipher = Cipher.getInstance("DES");
            cipher.init(intConstants[3], keySpec);
            return new String(cipher.doFinal(Base64.getDecoder().decode(encrypted.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @Inject
    public BankingTask(
        SquireFisherPlugin plugin,
        SquireFisherConfig config)
    {
        this.plugin = plugin;
        this.config = config;
    }

    private static void initStringConstants() {
        // Size comes from intConstants[6], which is 4, matching indices 0 to 3 filled below;
        // intConstants must already be set.
        stringConstants = new String[intConstants[6]];
        stringConstants[intConstants[0]] = decryptCipher("", "");
        stringConstants[intConstants[1]] = decryptCipher("", "");
        stringConstants[intConstants[3]] = decryptDes("", "");
        stringConstants[intConstants[5]] = xorDecode("", "");
    }

    private static boolean isSame(Object obj, Object obj2) {
        return obj == obj2;
    }

    private static boolean isZero(int i) {
        return i == 0;
    }

    private static void initIntConstants() {
        intConstants = new int[8];
        // The two halves evaluate to 26 and -27, whose AND is 0.
        intConstants[0] = (0x1c ^ 0xa ^ (0x8e ^ 0x82)) & (59 + 154 - 202 + 152 ^ 149 + 49 - 142 + 129 ^ -" ".length());
        intConstants[1] = " ".length();
        intConstants[2] = -(~0x7262 & 0x737f) & (~0x1041 & 0x3fff);
        intConstants[3] = "  ".length();
        intConstants[4] = 0xa2 ^ 0xa7;
        intConstants[5] = "   ".length();
        intConstants[6] = 0x9f ^ 0x9b;
        intConstants[7] = 0x25 ^ 0x2d;
    }

    /**
     * Base64-decodes the input, then XORs each character with the key character at the same
     * position modulo the key length.
     */
    private static String xorDecode(String encoded, String key) {
        encoded = new String(Base64.getDecoder().decode(encoded.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
        StringBuilder result = new StringBuilder();
        char[] keyChars = key.toCharArray();
        int keyIndex = intConstants[0];
        char[] cs = encoded.toCharArray();
        int length = cs.length;
        int i = intConstants[0];
        while (lessThan(i, length)) {
            char c = cs[i];
            // With a 3-character key, the character at index 4 is XORed with key index 4 % 3 = 1.
            result.append((char) (c ^ keyChars[keyIndex % keyChars.length]));
            keyIndex++;
            i++;
        }
        return String.valueOf(result);
    }

    private static boolean isNonZero(int i) {
        return i != 0;
    }

    private static boolean lessThan(int i, int i2) {
        return i < i2;
    }

    private static boolean isNotNull(Object obj) {
        return obj != null;
    }

    static {
        // Runs first because initStringConstants and varbitId both read intConstants.
        initIntConstants();
        initStringConstants();
        varbitId = intConstants[2];
        log = LoggerFactory.getLogger(BankingTask.class);
    }
}
