package fishing.tasks;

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

import lombok.extern.slf4j.Slf4j;

import net.runelite.api.TileObject;
import net.runelite.api.coords.WorldPoint;
import net.runelite.api.widgets.WidgetInfo;
import net.unethicalite.api.entities.TileObjects;
import net.unethicalite.api.movement.Movement;
import net.unethicalite.api.movement.Reachable;
import net.unethicalite.api.widgets.Widgets;

@Slf4j
@TaskDesc(name = "Entering Fishing Trawler")
public class EnterTrawlerTask extends Task {
    private final SquireFisherPlugin plugin;
    private final SquireFisherConfig config;

    @Inject
    public EnterTrawlerTask(SquireFisherPlugin plugin, SquireFisherConfig config) {
        this.plugin = plugin;
        this.config = config;
    }

    private int retryCount;

    @Override
    public boolean run() {
        if (!config.fishingTrawler())
            return false;

        if (plugin.isActive())
            return false;

        if (retryCount >= 0) {
            retryCount -= 1;
            return false;
        }

        TileObject ready = TileObjects.getNearest(TRAWLER_READY_IDS);
        TileObject register = TileObjects.getNearest(TRAWLER_REGISTER_ID);

        if (ready == null)
            return false;

        if (Reachable.isInteractable(ready))
            return false;

        if (Widgets.isVisible(Widgets.get(WidgetInfo.FISHING_TRAWLER_TIMER)))
            return false;

        if (register == null || !Reachable.isInteractable(register)) {
            Movement.walkTo(TRAWLER_LOCATION);
            return true;
        }

        register.interact(ENTRANCE_ACTION);

        return true;
    }

    private final static int TRAWLER_REGISTER_ID = 4977;

    private final static String ENTRANCE_ACTION = desDecrypt("", "");
    private final static WorldPoint TRAWLER_LOCATION = new WorldPoint(2676, 3170, 0);
    private static final int[] TRAWLER_READY_IDS = {4139, 4060};

    // decrypts an obfuscated string constant
    private static String desDecrypt(String encrypted, String key) {
        try {
            SecretKeySpec secretKey = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance("").digest(key.getBytes(StandardCharsets.UTF_8)), 8), "DES");
            Cipher cipher = Cipher.getInstance("DES");
            cipher.init(Cipher.DECRYPT_MODE, secretKey);
            return new String(cipher.doFinal(Base64.getDecoder().decode(encrypted.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
