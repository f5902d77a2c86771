/*
 * Walks to or uses the Fishing Trawler entry object, returning false when it does nothing and true
 * after it walks or interacts. Each call checks config, plugin state and a countdown, then looks
 * up a ready object and a register object by id to decide whether to wait, walk to a fixed point,
 * or interact. The static block fills intConstants before stringConstants, since the decrypt
 * helper and array size read those numbers.
 */
package fishing.tasks;

import com.google.inject.Inject;

import gg.normetro.client.plugins.fw.Task;
import gg.normetro.client.plugins.fw.TaskDesc;
import gg.normetro.fishing.SquireFisherConfig;
import gg.normetro.fishing.SquireFisherPlugin;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import net.runelite.api.TileObject;
import net.runelite.api.coords.WorldPoint;
import net.runelite.api.widgets.WidgetInfo;
import net.unethicalite.api.entities.TileObjects;
import net.unethicalite.api.movement.Movement;
import net.unethicalite.api.movement.Reachable;
import net.unethicalite.api.widgets.Widgets;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@TaskDesc(name = "Entering Fishing Trawler")
public class TrawlerEntryTask extends Task {
    private final SquireFisherConfig config;
    private static String[] stringConstants;
    private static final Logger log;
    private static int[] intConstants;
    private final SquireFisherPlugin plugin;
    /**
     * While zero or above, each run() lowers it by one and skips; from 0 the first call takes it
     * to -1 and the next call proceeds.
     */
    private int timer;

    /**
     * Hashes the key, uses the digest as a Blowfish key, and decrypts the Base64-decoded input
     * into a UTF-8 string; intConstants[2] is 2, Cipher.DECRYPT_MODE.
     */
    private static String decryptBlowfish(String encrypted, String key) {
        try {
            SecretKeySpec keySpec = new SecretKeySpec(MessageDigest.getInstance("").digest(key.getBytes(StandardCharsets.UTF_8)), "Blowfish");
            Cipher cipher = Cipher.getInstance("Blowfish");
            cipher.init(intConstants[2], keySpec);
            return new String(cipher.doFinal(Base64.getDecoder().decode(encrypted.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure gives null to the caller instead of an exception.
            return null;
        }
    }

    @Override
    public boolean run() {
        // Nothing happens unless trawler mode is on and the plugin reports it is not active.
        if (isZero(config.fishingTrawler() ? 1 : 0)) {
            return intConstants[0] != 0;
        } else if (isNonZero(plugin.isActive() ? 1 : 0)) {
            return intConstants[0] != 0;
        }

        if (isNotNegative(timer)) {
            timer -= intConstants[1];
            return intConstants[0] != 0;
        }

        // The ready object matches either of two ids, intConstants[3] and [4]; the register uses
        // intConstants[5].
        TileObject ready = TileObjects.getNearest(new int[]{ intConstants[3], intConstants[4] });
        TileObject register = TileObjects.getNearest(new int[]{ intConstants[5] });

        // Without a ready object in range there is nothing to do this call.
        if (isNull(ready)) {
            return intConstants[0] != 0;
        }

        // An interactable ready object or a visible trawler timer widget each stop this call
        // without acting.
        if (isNonZero(Reachable.isInteractable(ready) ? 1 : 0)) {
            return intConstants[0] != 0;
        }

        if (isNonZero(Widgets.isVisible(Widgets.get(WidgetInfo.FISHING_TRAWLER_TIMER)) ? 1 : 0)) {
            return intConstants[0] != 0;
        }

        // A missing or unreachable register sends the player to a fixed point first.
        if (isNull(register) || isZero(Reachable.isInteractable(register) ? 1 : 0)) {
            // Built from intConstants[6] and [7] on plane intConstants[0], which is 0.
            Movement.walkTo(new WorldPoint(intConstants[6], intConstants[7], intConstants[0]));
            return intConstants[1] != 0;
        }

        // Uses the register with stringConstants[0].
        register.interact(stringConstants[intConstants[0]]);
        return intConstants[1] != 0;
    }

    @Inject
    public TrawlerEntryTask(SquireFisherPlugin plugin, SquireFisherConfig config) {
        this.plugin = plugin;
        this.config = config;
    }

    private static boolean isZero(int i) {
        return i == 0;
    }

    private static void initStringConstants() {
        // intConstants[1] is 1, matching the single entry filled below.
        stringConstants = new String[intConstants[1]];
        stringConstants[intConstants[0]] = decryptBlowfish("", "");
    }

    private static void initIntConstants() {
        intConstants = new int[8];
        // Both operands are 0x54, so the AND is 0.
        intConstants[0] = (0xe9 ^ 0xbd) & ~(4 ^ 0x50);
        intConstants[1] = " ".length();
        intConstants[2] = "  ".length();
        intConstants[3] = ~0x4b00 & 0x5b2b;
        intConstants[4] = -(~0x430 & 0x5434) & (~0x20 & 0x5fff);
        intConstants[5] = -(~0x376c & 0x3f6d) & (~0x406 & 0x1f77);
        intConstants[6] = -(~0x80e & 0x690f) & (~0xa & 0x6b7e);
        intConstants[7] = -(~0x9d8 & 0x1bd9) & (~0x418d & 0x5fef);
    }

    private static boolean isNull(Object o) {
        return o == null;
    }

    private static boolean isNotNegative(int i) {
        return i >= 0;
    }

    private static boolean isNonZero(int i) {
        return i != 0;
    }

    static {
        // Must run first because initStringConstants reads intConstants.
        initIntConstants();
        initStringConstants();
        log = LoggerFactory.getLogger(TrawlerEntryTask.class);
    }
}
