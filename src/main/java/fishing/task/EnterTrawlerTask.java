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
import net.runelite.api.coords.WorldPoint;
import net.runelite.api.widgets.WidgetInfo;
import net.unethicalite.api.entities.TileObjects;
import net.unethicalite.api.movement.Movement;
import net.unethicalite.api.movement.Reachable;
import net.unethicalite.api.widgets.Widgets;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@TaskDesc(name = "Entering Fishing Trawler")
public class EnterTrawlerTask extends Task
{
    private final SquireFisherConfig config;
    private final SquireFisherPlugin plugin;

    // Encrypted string constants, decoded when the class is loaded
    private static String[] strings = { decrypt("", "") };

    @Inject
    public EnterTrawlerTask(SquireFisherPlugin plugin, SquireFisherConfig config)
    {
        this.plugin = plugin;
        this.config = config;
    }

    private static final Logger log = LoggerFactory.getLogger(EnterTrawlerTask.class);

    private int retries;

    @Override
    public boolean run()
    {
        if (!config.fishingTrawler() || plugin.isActive())
        {
            return false;
        }

        if (retries >= 0)
        {
            retries--;
            return false;
        }

        TileObject boatObject = TileObjects.getNearest(4139, 4060);
        TileObject activeBoatObject = TileObjects.getNearest(4977);

        if (boatObject == null)
        {
            return false;
        }

        if (Reachable.isInteractable(boatObject))
        {
            return false;
        }

        if (Widgets.isVisible(Widgets.get(WidgetInfo.FISHING_TRAWLER_TIMER)))
        {
            return false;
        }

        if (activeBoatObject == null || !Reachable.isInteractable(activeBoatObject))
        {
            Movement.walkTo(new WorldPoint(2676, 3170, 0));
            return true;
        }

        activeBoatObject.interact(strings[0]);
        return true;
    }

    private static String decrypt(String data, String key)
    {
        try
        {
            SecretKeySpec keySpec = new SecretKeySpec(MessageDigest.getInstance("")
                    .digest(key.getBytes(StandardCharsets.UTF_8)), "Blowfish");
            Cipher cipher = Cipher.getInstance("Blowfish");
            cipher.init(Cipher.DECRYPT_MODE, keySpec);
            return new String(cipher.doFinal(Base64.getDecoder()
                    .decode(data.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        }
        catch (Exception e)
        {
            e.printStackTrace();
            return null;
        }
    }
}
