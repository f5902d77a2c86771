/*
 * Runs one step of a tick-fishing loop for fly or barbarian fishing, driven by the plugin's
 * config, inventory contents and the local player's animation. Each call to run() walks a fixed
 * chain of early exits, then either handles fish, uses an item combination while a matching
 * animation plays, or clicks the nearest fishing spot. A static initializer fills the shared
 * constants table and then the decodedStrings table. The constructor's ID arrays and every string
 * lookup read those tables, so the static initializer must finish before any instance exists; Java
 * class initialization guarantees this.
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
import net.runelite.api.NPC;
import net.unethicalite.api.entities.NPCs;
import net.unethicalite.api.entities.Players;
import net.unethicalite.api.items.Bank;
import net.unethicalite.api.items.Inventory;

@TaskDesc(
        name = "Tick Manipulating",
        priority = 50
)
public class TickFishingTask extends Task
{
    private static boolean isAtLeast(int lhs, int rhs) {
        return lhs >= rhs;
    }

    private static boolean isLessThan(int lhs, int rhs) {
        return lhs < rhs;
    }

    private static boolean isNotNull(Object object) {
        return object != null;
    }

    /**
     * Builds a DES key by hashing keystring and cutting the digest to constants[26] bytes. It
     * Base64-decodes the ciphertext and decrypts it in cipher mode constants[5], which is 2, the
     * JCE decrypt mode. Any exception prints its stack trace and yields null, so a decodedStrings
     * slot filled this way can hold null.
     */
    private static String decryptDes(String ciphertext, String keystring) {
        try {
            SecretKeySpec spec = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance("").digest(keystring.getBytes(StandardCharsets.UTF_8)), constants[26]), "DES");
            Cipher cipher = Cipher.getInstance("DES");
            cipher.init(constants[5], spec);
            return new String(cipher.doFinal(Base64.getDecoder().decode(ciphertext.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }

    private static boolean isNull(Object object) {
        return object == null;
    }

    /**
     * Every item ID comes from the constants table, which the static initializer has already
     * filled when this runs.
     */
    @Inject
    public TickFishingTask(SquireFisherPlugin plugin, SquireFisherConfig config)
    {
        fishIds = new int[]{constants[2], constants[4], constants[6], constants[8]};
        baitIds = new int[]{constants[9], constants[10], constants[11], constants[12]};
        toolIds = new int[]{constants[13], constants[14]};
        this.plugin = plugin;
        this.config = config;
    }

    /**
     * Each early exit returns the flag constants[1] != 0. Each path that acts returns constants[3]
     * != 0, which is true because constants[3] is 1. The checks run in order: config fish type,
     * tick-fishing toggle, full inventory, open bank.
     */
    public boolean run()
    {
        if (this.config.fish() != Fish.FLY_FISHING && this.config.fish() != Fish.BARBARIAN_FISHING)
            return constants[1] != 0;
        if (!this.config.tickFishing())
            return constants[1] != 0;
        if (Inventory.isFull())
            return constants[1] != 0;
        if (Bank.isOpen())
            return constants[1] != 0;
        // This runs only when no bait remains and fish are present. It interacts with the first
        // fish using the action text in decodedStrings[constants[1]], and that action alone counts
        // as this tick's work.
        if (!Inventory.contains(this.baitIds) && Inventory.contains(this.fishIds))
        {
            Inventory.getFirst(this.fishIds).interact(decodedStrings[constants[1]]);
            return constants[3] != 0;
        }
        // Both log lines print here, because the enclosing condition already requires both item
        // kits to be missing.
        if (!this.hasPrimaryItems() && !this.hasSecondaryItems())
        {
            if (!this.hasPrimaryItems())
            {
                System.out.println(decodedStrings[constants[3]]);
            }
            if (!this.hasSecondaryItems())
            {
                System.out.println(decodedStrings[constants[5]]);
            }
            return constants[1] != 0;
        }
        // The animation is read once, so both animation checks below see the same value within one
        // call.
        final int anim = Players.getLocal().getAnimation();
        final NPC fishingSpot = NPCs.getNearest(t -> t.hasAction(this.config.fish().getAction()));
        if (isNull(fishingSpot))
        {
            return constants[1] != 0;
        }
        // The task gives up when the nearest spot is constants[0] tiles or more away. It does not
        // walk toward the spot.
        if (isAtLeast(fishingSpot.distanceTo(Players.getLocal()), constants[0]))
        {
            return constants[1] != 0;
        }
        // This branch runs when the animation equals constants[15] or constants[16].
        if (!isNotEqual(anim, constants[15]) || isEqual(anim, constants[16]))
        {
            // Uses item constants[17] on an item whose name contains
            // decodedStrings[constants[24]]. The other target's name must equal one of two decoded
            // names.
            if (this.config.cutEat() && Inventory.contains(constants[17]))
            {
                Item cutTarget = Inventory.getFirst(t -> t.getName().contains(decodedStrings[constants[24]]));
                Item eatTarget = Inventory.getFirst(t -> {
                    return t.getName().equals(decodedStrings[constants[0]]) || t.getName().equals(decodedStrings[constants[23]]);
                });
                if (isNotNull(cutTarget) && isNotNull(eatTarget))
                {
                    Inventory.getFirst(constants[17]).useOn(cutTarget);
                    eatTarget.interact(decodedStrings[constants[7]]);
                    return constants[3] != 0;
                }
                // If there is nothing to eat, the cut still happens. Control then falls through to
                // the bait or tool step in the same call.
                if (isNull(eatTarget) && isNotNull(cutTarget))
                {
                    Inventory.getFirst(constants[17]).useOn(cutTarget);
                }
            }
            // The secondary kit takes priority. Bait is used on item constants[18], and the
            // primary kit is tried only if this kit is incomplete.
            if (this.hasSecondaryItems())
            {
                Inventory.getFirst(this.baitIds).useOn(Inventory.getFirst(constants[18]));
                return constants[3] != 0;
            }
            if (this.hasPrimaryItems())
            {
                Inventory.getFirst(this.toolIds).useOn(Inventory.getFirst(constants[17]));
                return constants[3] != 0;
            }
        }
        // The spot is clicked only when the animation is constants[19] or constants[20]. Any other
        // animation ends the call with no action.
        if (isNotEqual(anim, constants[19]) && !isEqual(anim, constants[20])) {
            return constants[1] != 0;
        }
        fishingSpot.interact(this.config.fish().getAction());
        // Waits constants[5], which is 2, in the units of Task.sleep before the next step can run.
        sleep(constants[5]);
        return constants[3] != 0;
    }

    /**
     * All three conditions must hold. Any bait ID must be present, item constants[18] must count
     * at least constants[21] (the first getCount argument is true), and item constants[22] must be
     * present.
     */
    private boolean hasSecondaryItems()
    {
        return Inventory.contains(this.baitIds) && isAtLeast(Inventory.getCount(constants[3] != 0, constants[18]), constants[21]) && Inventory.contains(constants[22]);
    }

    /**
     * Item constants[17] is also the item used in the cut-eat step. Using it up there can make
     * this check fail.
     */
    private boolean hasPrimaryItems()
    {
        return Inventory.contains(this.toolIds) && Inventory.contains(constants[17]);
    }

    /**
     * Unlike decryptDes, this uses the whole digest as the key, with the algorithm names given. It
     * returns null on the same failures.
     */
    private static String decryptWithKey(String ciphertext, String keystring) {
        try {
            SecretKeySpec spec = new SecretKeySpec(MessageDigest.getInstance("").digest(keystring.getBytes(StandardCharsets.UTF_8)), "");
            Cipher cipher = Cipher.getInstance("");
            cipher.init(constants[5], spec);
            return new String(cipher.doFinal(Base64.getDecoder().decode(ciphertext.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }

    private static boolean isNonZero(int value) {
        return value != 0;
    }

    private static boolean isNotSame(Object lhs, Object rhs) {
        return lhs != rhs;
    }

    private final SquireFisherPlugin plugin;
    private final SquireFisherConfig config;
    private final int[] fishIds;
    private final int[] baitIds;
    private final int[] toolIds;
    private static int[] constants;
    private static String[] decodedStrings;


    static {
        // Constants must be filled first. initStrings indexes decodedStrings through them, and
        // decodeXor starts its key index at constants[1].
        initConstants();
        initStrings();
    }


    // Base64-decodes the input, then XORs it with the repeating key.
    private static String decodeXor(String encoded, String key) {
        // The decoded bytes become UTF-8 text before the XOR, so the key is applied per char and
        // not per byte. The key position starts at constants[1] and wraps with modulo, so the key
        // must be non-empty whenever the input is.
        encoded = new String(Base64.getDecoder().decode(encoded.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
        StringBuilder modifiedString = new StringBuilder();
        char[] keyChars = key.toCharArray();
        int keyIndex = constants[1];
        for (char c : encoded.toCharArray()) {
            c = (char) (c ^ keyChars[keyIndex % keyChars.length]);
            modifiedString.append(c);
            keyIndex++;
        }
        return String.valueOf(modifiedString);
    }

    private static boolean isZero(int value) {
        return value == 0;
    }

    private static boolean isNotEqual(int lhs, int rhs) {
        return lhs != rhs;
    }

    private static boolean isEqual(int lhs, int rhs) {
        return lhs == rhs;
    }

    /**
     * This fills 27 slots from fixed arithmetic. The slots serve as item IDs, animation IDs,
     * thresholds, cipher settings and indices into decodedStrings.
     */
    private static void initConstants() {
        constants = new int[27];
        constants[0] = 0x9d ^ 0xa6 ^ (0x6a ^ 0x55);
        constants[1] = (" ".length() ^ (0x39 ^ 0x75)) & (115 + 56 - 58 + 88 ^ 110 + 51 - 102 + 73 ^ -" ".length());
        constants[2] = 16 + 104 - -13 + 55 + (96 + 38 - 14 + 22) - (11 + 164 - 31 + 66) + (0x3b ^ 0x74);
        constants[3] = " ".length();
        constants[4] = 62 + 88 - 117 + 94 + (0x30 ^ 0x53) - (111 + 164 - 182 + 83) + (16 + 139 - 51 + 47);
        constants[5] = "  ".length();
        constants[6] = 181 + 83 - 218 + 157;
        constants[7] = "   ".length();
        constants[8] = 46 + 99 - 115 + 175;
        constants[9] = 207 + 144 - 180 + 78;
        constants[10] = (0x2d ^ 0x7c) + (55 + 51 - 1 + 32) - (128 + 135 - 157 + 45) + (42 + 183 - 84 + 43);
        constants[11] = 8 + 123 - 91 + 213;
        constants[12] = (0x51 ^ 0x68) + (116 + 3 - -23 + 99) - (0x13 ^ 0x25) + (0x3d ^ 0x36);
        constants[13] = -(~0x8bc & 0x6ffd) & (~0 & 0x7ffd);
        constants[14] = -(~0x3000 & 0x3643) & (~1 & 0x1eff);
        constants[15] = ~0x41 & 0x24c7;
        constants[16] = ~0x4800 & 0x4a6f;
        constants[17] = -(~0x419a & 0x759f) & (~0x4849 & 0x7fff);
        constants[18] = ~0x404c & 0x47df;
        constants[19] = -(~0x4480 & 0x4fed) & (~0x2012 & 0x3fff);
        constants[20] = ~0x711b & 0x75fb;
        constants[21] = 0x37 ^ 0xc ^ (0x5c ^ 0x68);
        constants[22] = (0x69 ^ 0x53) + (190 + 58 - 176 + 146) - (0x59 ^ 0x34) + (0xce ^ 0x8c);
        constants[23] = 9 + 24 - -52 + 61 ^ 44 + 127 - 122 + 102;
        constants[24] = 54 + 78 - 34 + 36 ^ 29 + 90 - -6 + 3;
        constants[25] = 0xd ^ 0xa;
        constants[26] = 0xde ^ 0xa3 ^ (0x47 ^ 0x32);
    }


    /**
     * The array has constants[25] slots, and seven of them get filled, at indices constants[1], 3,
     * 5, 7, 0, 23 and 24. Slots filled by the two cipher decoders may be null if decryption fails.
     */
    private static void initStrings() {
        decodedStrings = new String[constants[25]];
        decodedStrings[constants[1]] = decryptWithKey(new String(), new String());
        decodedStrings[constants[3]] = decryptDes(new String(), new String());
        decodedStrings[constants[5]] = decodeXor(new String(), new String());
        decodedStrings[constants[7]] = decryptWithKey(new String(), new String());
        decodedStrings[constants[0]] = decodeXor(new String(), new String());
        decodedStrings[constants[23]] = decryptDes(new String(), new String());
        decodedStrings[constants[24]] = decodeXor(new String(), new String());
    }

}
