/*
 * Interacts with the nearest object of id 2483 using a decoded action, then waits out a 50-step
 * countdown before it can act again. It acts only while the widget at group 367, child 22 is
 * hidden, the fishingTrawler flag is on and the plugin reports active. DepositLootTask clears that
 * flag once the same widget shows, so this task stays idle until the flag is set again. The
 * per-instance cooldown is the only state kept between calls.
 */
package fishing.task;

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
import net.unethicalite.api.entities.TileObjects;
import net.unethicalite.api.widgets.Widgets;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@TaskDesc(
        name = "Looting"
)
public class LootingTask extends Task {
    /**
     * Counts down by one per call; run gets past the wait only after the value goes below zero.
     */
    private int cooldown;
    private static String[] strings;
    private static int[] constants;
    private final SquireFisherPlugin plugin;
    private final SquireFisherConfig config;
    private static final Logger log;

    static {
        initConstants();
        initStrings();
        log = LoggerFactory.getLogger(LootingTask.class);
    }

    private static void initConstants() {
        constants = new int[7];
        // Slots 0 and 6 come from string lengths and hold 1 and 2. Slot 1 is 0 and is used both
        // for false and as index zero.
        constants[0] = " ".length();
        constants[1] = 0;
        constants[2] = 367;
        constants[3] = 22;
        constants[4] = 2483;
        constants[5] = 50;
        constants[6] = "  ".length();
    }

    // Decodes the obfuscated string table
    private static void initStrings() {
        strings = new String[constants[0]];
        strings[constants[1]] = LootingTask.decryptBlowfish("", "");
    }

    @Inject
    public LootingTask(final SquireFisherPlugin plugin, final SquireFisherConfig config) {
        this.plugin = plugin;
        this.config = config;
    }

    public boolean run() {
        // Wait out the cooldown before acting
        if (this.cooldown >= 0) {
            this.cooldown -= LootingTask.constants[0];
            return LootingTask.constants[1] != 0;
        }
        // While the widget that DepositLootTask checks is showing, this task returns false.
        if (Widgets.isVisible(Widgets.get(LootingTask.constants[2], LootingTask.constants[3]))) {
            return LootingTask.constants[1] != 0;
        }
        if (!this.config.fishingTrawler()) {
            return LootingTask.constants[1] != 0;
        }
        if (!this.plugin.isActive()) {
            return LootingTask.constants[1] != 0;
        }
        final TileObject lootObject = TileObjects.getNearest(new int[] { LootingTask.constants[4] });
        // A null result means no object with id constants[4] was found.
        if (isNull(lootObject)) {
            return LootingTask.constants[1] != 0;
        }
        lootObject.interact(LootingTask.strings[LootingTask.constants[1]]);
        // Set only after the interaction is sent, so finding no object never starts a wait.
        this.cooldown = LootingTask.constants[5];
        return LootingTask.constants[0] != 0;
    }

    private static boolean isNull(final Object o) {
        return o == null;
    }

    /**
     * Hashes s2 into a Blowfish key, Base64-decodes s and decrypts it in mode constants[6], which
     * is 2 (Cipher.DECRYPT_MODE). Errors print a stack trace and return null.
     */
    private static String decryptBlowfish(final String s, final String s2) {
        try {
            final SecretKeySpec secretKeySpec = new SecretKeySpec(MessageDigest.getInstance("").digest(s2.getBytes(StandardCharsets.UTF_8)), "Blowfish");
            final Cipher instance = Cipher.getInstance("Blowfish");
            instance.init(LootingTask.constants[6], secretKeySpec);
            return new String(instance.doFinal(Base64.getDecoder().decode(s.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        }
        catch (Exception exception) {
            exception.printStackTrace();
            return null;
        }
    }
}
