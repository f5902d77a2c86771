package fishing.task;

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

import net.runelite.api.TileObject;
import net.unethicalite.api.entities.TileObjects;
import net.unethicalite.api.widgets.Widgets;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@TaskDesc(
        name = "Looting"
)
public class LootTask extends Task
{
    private final SquireFisherConfig config;
    private static int[] intConstants;
    private static String[] stringConstants;
    private int cooldown;
    private static final Logger log;
    private final SquireFisherPlugin plugin;

    @Override
    public boolean run()
    {
        if (isNonNegative(cooldown)) {
            cooldown -= intConstants[0];
            return intConstants[1] != 0;
        }
        if (isNonZero(Widgets.isVisible(Widgets.get(intConstants[2], intConstants[3])) ? 1 : 0)) {
            return intConstants[1] != 0;
        }
        if (isZero(config.fishingTrawler() ? 1 : 0)) {
            return intConstants[1] != 0;
        }
        if (isZero(plugin.isActive() ? 1 : 0)) {
            return intConstants[1] != 0;
        }
        TileObject chest = TileObjects.getNearest(intConstants[4]);
        if (isNull(chest)) {
            return intConstants[1] != 0;
        }
        chest.interact(stringConstants[intConstants[1]]);
        cooldown = intConstants[5];
        return intConstants[0] != 0;
    }

    private static void initIntConstants() {
        intConstants = new int[8];
        intConstants[0] = " ".length();
        intConstants[1] = (" ".length() & (" ".length() ^ -" ".length()));
        intConstants[2] = (-(~0x568 & 0x27F9) & (~0x4800 & 0x6BFF));
        intConstants[3] = (84 + 147 - 224 + 166 ^ 166 + 29 - 160 + 152);
        intConstants[4] = (-(~0x524 & 0x776D) & (~0x400 & 0x7FFB));
        intConstants[5] = (0x8A ^ 0xB8);
        intConstants[6] = (0xA4 ^ 0xAC);
        intConstants[7] = "  ".length();
    }

    private static boolean isNonNegative(final int n) {
        return n >= 0;
    }

    private static boolean isZero(final int n) {
        return n == 0;
    }

    private static boolean isNonZero(final int n) {
        return n != 0;
    }

    private static boolean isNull(final Object o) {
        return o == null;
    }

    private static void initStringConstants() {
        (LootTask.stringConstants = new String[LootTask.intConstants[0]])[LootTask.intConstants[1]] = decrypt("", "");
    }

    // Decrypts Base64 text with DES, using the first bytes of the key string's digest as the key.
    private static String decrypt(final String encoded, final String key) {
        try {
            final SecretKeySpec secretKey = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance("").digest(key.getBytes(StandardCharsets.UTF_8)), LootTask.intConstants[6]), "DES");
            final Cipher cipher = Cipher.getInstance("DES");
            cipher.init(LootTask.intConstants[7], secretKey);
            return new String(cipher.doFinal(Base64.getDecoder().decode(encoded.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        }
        catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @Inject
    public LootTask(final SquireFisherPlugin plugin, final SquireFisherConfig config) {
        this.plugin = plugin;
        this.config = config;
    }

    static {
        initIntConstants();
        initStringConstants();
        log = LoggerFactory.getLogger(LootTask.class);
    }
}
