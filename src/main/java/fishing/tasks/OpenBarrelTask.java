package fishing.tasks;

import com.google.inject.Inject;

import gg.normetro.client.plugins.fw.Task;
import gg.normetro.client.plugins.fw.TaskDesc;
import gg.normetro.fishing.SquireFisherConfig;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import net.runelite.api.Item;
import net.unethicalite.api.items.Bank;
import net.unethicalite.api.items.Inventory;

@TaskDesc(name = "Opening the barrel")
public class OpenBarrelTask extends Task {

    private final SquireFisherConfig config;

    private static int[]    constants;
    private static String[] strings;
    private static final int slot;

    static {
        initConstants();
        initStrings();
        slot = OpenBarrelTask.constants[3];
    }

    @Inject
    public OpenBarrelTask(SquireFisherConfig config) {
        this.config = config;
    }

    @Override
    public boolean run() {
        if (isZero(config.fishBarrel() ? 1 : 0)) {
            return OpenBarrelTask.constants[0] != 0;
        }
        if (isZero(config.fishingTrawler() ? 1 : 0) && !isNonZero(config.fish().getName().equals(OpenBarrelTask.strings[OpenBarrelTask.constants[0]]) ? 1 : 0)) {
            if (isNonZero(Bank.isOpen() ? 1 : 0)) {
                return OpenBarrelTask.constants[0] != 0;
            }
            final Item barrel = Inventory.getFirst(OpenBarrelTask.constants[2]);
            if (isNotNull(barrel)) {
                barrel.interact(OpenBarrelTask.strings[OpenBarrelTask.constants[1]]);
                return OpenBarrelTask.constants[1] != 0;
            }
            return OpenBarrelTask.constants[0] != 0;
        }
        else {
            return OpenBarrelTask.constants[0] != 0;
        }
    }

    private static boolean isLess(final int left, final int right) {
        return left < right;
    }

    private static boolean isNotNull(final Object value) {
        return value != null;
    }

    private static void initStrings() {
        (OpenBarrelTask.strings = new String[OpenBarrelTask.constants[4]])[OpenBarrelTask.constants[0]] = decode("", "");
        OpenBarrelTask.strings[OpenBarrelTask.constants[1]] = decode("", "");
    }

    private static boolean isNonZero(final int value) {
        return value != 0;
    }

    private static boolean isZero(final int value) {
        return value == 0;
    }

    // Base64-decodes the input, then XORs it with the repeating key
    private static String decode(String encoded, final String key) {
        encoded = new String(Base64.getDecoder().decode(encoded.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
        final StringBuilder sb = new StringBuilder();
        final char[] keyChars = key.toCharArray();
        int keyIndex = OpenBarrelTask.constants[0];
        final char[] chars = encoded.toCharArray();
        for (int length = chars.length, i = OpenBarrelTask.constants[0]; isLess(i, length); ++i) {
            final char c = chars[i];
            sb.append((char)(c ^ keyChars[keyIndex % keyChars.length]));
            "".length();
            ++keyIndex;
            "".length();
            if (((0xbc ^ 0x9b) & ~(0xac ^ 0x8b)) > 0) {
                return null;
            }
        }
        return String.valueOf(sb);
    }

    private static void initConstants() {
        (OpenBarrelTask.constants = new int[5])[0] = 0;
        OpenBarrelTask.constants[1] = 1;
        OpenBarrelTask.constants[2] = 25582;
        OpenBarrelTask.constants[3] = 11938;
        OpenBarrelTask.constants[4] = 2;
    }
}
