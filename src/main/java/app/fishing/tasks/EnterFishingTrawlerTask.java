package app.fishing.tasks;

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

@TaskDesc(
        name = "Entering Fishing Trawler"
)
public class EnterFishingTrawlerTask extends Task {
    private static final Logger log;
    private static int[] numbers;
    private final SquireFisherPlugin fisherPlugin;
    private final SquireFisherConfig fisherConfig;
    private int ticksRemaining;
    private static String[] strings;

    @Inject
    public EnterFishingTrawlerTask(SquireFisherPlugin fisherPlugin, SquireFisherConfig fisherConfig) {
        this.fisherPlugin = fisherPlugin;
        this.fisherConfig = fisherConfig;
    }

    public boolean run() {
        if (!this.fisherConfig.fishingTrawler()) {
            return numbers[0] != 0;
        } else if (this.fisherPlugin.isActive()) {
            return numbers[0] != 0;
        } else if (this.ticksRemaining >= 0) {
            // Wait out the remaining delay ticks
            --this.ticksRemaining;
            return numbers[0] != 0;
        } else {
            TileObject fishingTrawler = TileObjects.getNearest(new int[]{numbers[3], numbers[4]});
            TileObject boatRope = TileObjects.getNearest(new int[]{numbers[5]});
            if (fishingTrawler == null) {
                return numbers[0] != 0;
            } else if (Reachable.isInteractable(fishingTrawler)) {
                return numbers[0] != 0;
            } else if (Widgets.isVisible(Widgets.get(WidgetInfo.FISHING_TRAWLER_TIMER))) {
                return numbers[0] != 0;
            } else if (boatRope == null || !Reachable.isInteractable(boatRope)) {
                Movement.walkTo(new WorldPoint(numbers[6], numbers[7], numbers[0]));
                return numbers[1] != 0;
            } else {
                boatRope.interact(strings[numbers[0]]);
                return numbers[1] != 0;
            }
        }
    }

    // Obfuscated numeric constant table
    private static void initNumbers() {
        numbers = new int[8];
        numbers[0] = (0x79 ^ 0x67 ^ (0x6e ^ 0x6b)) & (0x8d ^ 0xad ^ (0x8a ^ 0xb1) ^ -" ".length());
        numbers[1] = " ".length();
        numbers[2] = "  ".length();
        numbers[3] = -(~0x264 & 0x67e5) & (~0x14 & 0x75bf);
        numbers[4] = ~0x3022 & 0x3ffe;
        numbers[5] = ~0x600c & 0x737d;
        numbers[6] = -(~0x4035 & 0x71bf) & (~0 & 0x3bfd);
        numbers[7] = -(~0x3c52 & 0x7f5f) & (~0x2091 & 0x6fff);
    }

    private static void initStrings() {
        strings = new String[numbers[1]];
        strings[numbers[0]] = decrypt("QfnpeZv/Qqw=", "bDreW");
    }

    // Decodes an encrypted string constant
    private static String decrypt(String s, String s2) {
        try {
            SecretKeySpec secretKeySpec = new SecretKeySpec(MessageDigest.getInstance("MD5").digest(s2.getBytes(StandardCharsets.UTF_8)), "Blowfish");
            Cipher instance = Cipher.getInstance("Blowfish");
            instance.init(numbers[2], secretKeySpec);
            return new String(instance.doFinal(Base64.getDecoder().decode(s.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    static {
        initNumbers();
        initStrings();
        log = LoggerFactory.getLogger(EnterFishingTrawlerTask.class);
    }
}
