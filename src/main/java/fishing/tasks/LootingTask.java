package fishing.tasks;

import com.google.inject.Inject;

import gg.normetro.client.plugins.fw.Task;
import gg.normetro.client.plugins.fw.TaskDesc;
import gg.normetro.fishing.SquireFisherConfig;
import gg.normetro.fishing.SquireFisherPlugin;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import net.runelite.api.TileObject;
import net.unethicalite.api.entities.TileObjects;
import net.unethicalite.api.widgets.Widgets;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@TaskDesc(name = "Looting")
public class LootingTask extends Task {

    private static int[] intConstants;
    private final SquireFisherPlugin plugin;
    // Runs left to wait after interacting.
    private int cooldown;
    private static final Logger log;
    private final SquireFisherConfig config;
    private static String[] stringConstants;

    static {
        initIntConstants();
        initStringConstants();
        log = LoggerFactory.getLogger(LootingTask.class);
    }

    private static boolean isNonZero(final int n) {
        return n != 0;
    }

    private static boolean isNonNegative(final int n) {
        return n >= 0;
    }

    @Override
    public boolean run() {
        if (isNonNegative(this.cooldown)) {
            this.cooldown -= LootingTask.intConstants[0];
            return LootingTask.intConstants[1] != 0;
        } else if (isNonZero((Widgets.isVisible(Widgets.get(LootingTask.intConstants[2], LootingTask.intConstants[3])) ? 1 : 0))) {
            return LootingTask.intConstants[1] != 0;
        } else if (isZero((this.config.fishingTrawler() ? 1 : 0))) {
            return LootingTask.intConstants[1] != 0;
        } else if (isZero((this.plugin.isActive() ? 1 : 0))) {
            return LootingTask.intConstants[1] != 0;
        } else {
            final TileObject lootObject = TileObjects.getNearest(new int[]{LootingTask.intConstants[4]});
            if (isNull(lootObject)) {
                return LootingTask.intConstants[1] != 0;
            }
            lootObject.interact(LootingTask.stringConstants[LootingTask.intConstants[1]]);
            this.cooldown = LootingTask.intConstants[5];
            return LootingTask.intConstants[0] != 0;
        }
    }

    // Base64-decodes the input and XORs it with the repeating key.
    private static String xorDecode(String s, final String s2) {
        s = new String(Base64.getDecoder().decode(s.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
        final StringBuilder sb = new StringBuilder();
        final char[] charArray = s2.toCharArray();
        int n = LootingTask.intConstants[1];
        final char[] charArray2 = s.toCharArray();
        for (int length = charArray2.length, i = LootingTask.intConstants[1]; isLessThan(i, length); ++i) {
            final char c = charArray2[i];
            sb.append((char)(c ^ charArray[n++ % charArray.length]));
            "".length();
            "".length();
            if ((0xA2 ^ 0xA7) == 0x0) {
                return null;
            }
        }
        return String.valueOf(sb);
    }

    private static boolean isNull(final Object o) {
        return o == null;
    }

    private static boolean isZero(final int n) {
        return n == 0;
    }

    private static void initStringConstants() {
        (LootingTask.stringConstants = new String[LootingTask.intConstants[0]])[LootingTask.intConstants[1]] = xorDecode("", "");
    }

    private static void initIntConstants() {
        (LootingTask.intConstants = new int[6])[0] = " ".length();
        LootingTask.intConstants[1] = (0xCB ^ 0x92 ^ (0x51 ^ 0x6)) & (113 + 32 - 63 + 86 ^ 134 + 47 - 112 + 97 ^ -" ".length());
        LootingTask.intConstants[2] = (-(~0x60 & 0x48e1) & (~0x1010 & 0x59ff));
        LootingTask.intConstants[3] = (39 + 37 - 69 + 130 ^ 141 + 130 - 257 + 145);
        LootingTask.intConstants[4] = (~0x4644 & 0x4ff7);
        LootingTask.intConstants[5] = (0x2C ^ 0x1E);
    }

    private static boolean isLessThan(final int n, final int n2) {
        return n < n2;
    }

    @Inject
    public LootingTask(final SquireFisherPlugin plugin, final SquireFisherConfig config) {
        this.plugin = plugin;
        this.config = config;
    }
}
