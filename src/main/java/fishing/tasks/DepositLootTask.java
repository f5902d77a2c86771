package fishing.tasks;

import com.google.inject.Inject;

import gg.normetro.client.plugins.fw.Task;
import gg.normetro.client.plugins.fw.TaskDesc;
import gg.normetro.fishing.SquireFisherConfig;
import gg.normetro.fishing.SquireFisherPlugin;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import lombok.extern.slf4j.Slf4j;

import net.unethicalite.api.widgets.Widgets;

@Slf4j
@TaskDesc(name = "Depositing Loot")
public class DepositLootTask extends Task {
    private final SquireFisherConfig config;
    private final SquireFisherPlugin plugin;

    @Inject
    public DepositLootTask(SquireFisherConfig config, SquireFisherPlugin plugin) {
        this.config = config;
        this.plugin = plugin;
    }

    @Override
    public boolean run() {
        if (!Widgets.isVisible(Widgets.get(LOOT_WIDGET_GROUP, LOOT_WIDGET_CHILD)))
            return false;

        if (!plugin.isActive())
            return false;

        if (Widgets.isVisible(Widgets.get(LOOT_WIDGET_GROUP, LOOT_WIDGET_CHILD))) {
            Widgets.get(LOOT_WIDGET_GROUP, DEPOSIT_BUTTON_CHILD).interact(BUTTON_ACTION);
            plugin.setActive(false);
        }

        return true;
    }

    private final static String BUTTON_ACTION = xorDecode("", "");
    private final static int LOOT_WIDGET_GROUP = 367;
    private final static int LOOT_WIDGET_CHILD = 22;
    private static final int DEPOSIT_BUTTON_CHILD = 19;

    // decodes an obfuscated string constant
    private static String xorDecode(String encoded, String key) {
        encoded = new String(Base64.getDecoder().decode(encoded.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
        StringBuilder decoded = new StringBuilder();
        char[] keyChars = key.toCharArray();
        int keyIndex = 0;
        for (char c : encoded.toCharArray()) {
            decoded.append((char) (c ^ keyChars[keyIndex % keyChars.length]));
            keyIndex++;
        }
        return String.valueOf(decoded);
    }

}
