/*
 * Presses a button widget once a given widget is visible and the plugin reports active, then
 * clears the plugin's active flag. Group 367, child 22 is the visibility test, and child 19 in the
 * same group is the button, pressed with a single decoded action. Clearing the flag stops
 * LootingTask, which acts only while the flag is set and only while child 22 is hidden.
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

import net.unethicalite.api.widgets.Widgets;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@TaskDesc(
        name = "Depositing Loot"
)
public class DepositLootTask extends Task {
    private int cooldown;
    private static int[] constants;
    private final SquireFisherPlugin plugin;
    private final SquireFisherConfig config;
    /**
     * One decoded string: the action sent to the button widget.
     */
    private static String[] strings;
    private static final Logger log;

    static {
        initConstants();
        initStrings();
        log = LoggerFactory.getLogger(DepositLootTask.class);
    }

    private static void initConstants() {
        // Slots 4 and 5 come from string lengths and hold 1 and 2. Slot 2 is 0 and serves both as
        // the false result and as index zero.
        constants = new int[6];
        constants[0] = 367;
        constants[1] = 22;
        constants[2] = 0;
        constants[3] = 19;
        constants[4] = " ".length();
        constants[5] = "  ".length();
    }

    // Decodes the obfuscated string table
    private static void initStrings() {
        // The size is constants[4], which is 1, leaving room for the single action.
        strings = new String[constants[4]];
        strings[constants[2]] = DepositLootTask.decryptBlowfish("", "");
    }

    @Inject
    public DepositLootTask(final SquireFisherConfig config, final SquireFisherPlugin plugin) {
        this.config = config;
        this.plugin = plugin;
    }

    public boolean run() {
        if (!Widgets.isVisible(Widgets.get(constants[0], constants[1]))) {
            return constants[2] != 0;
        }
        if (!this.plugin.isActive()) {
            return constants[2] != 0;
        }
        if (Widgets.isVisible(Widgets.get(constants[0], constants[1]))) {
            Widgets.get(constants[0], constants[3]).interact(DepositLootTask.strings[constants[2]]);
            // Passes constants[2] != 0, which is false, so the plugin stops being active after one
            // press.
            this.plugin.setActive(constants[2] != 0);
        }
        // Reached only after both guards pass, and because the inner test repeats the first guard,
        // every such call has pressed the button.
        return constants[4] != 0;
    }

    /**
     * Hashes s2 into a Blowfish key, Base64-decodes s and decrypts it in mode constants[5], which
     * is 2 (Cipher.DECRYPT_MODE). Any error prints a stack trace and yields null.
     */
    private static String decryptBlowfish(final String s, final String s2) {
        try {
            final SecretKeySpec secretKeySpec = new SecretKeySpec(MessageDigest.getInstance("").digest(s2.getBytes(StandardCharsets.UTF_8)), "Blowfish");
            final Cipher instance = Cipher.getInstance("Blowfish");
            instance.init(constants[5], secretKeySpec);
            return new String(instance.doFinal(Base64.getDecoder().decode(s.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        }
        catch (Exception exception) {
            exception.printStackTrace();
            return null;
        }
    }
}
