package fishing.tasks;

import com.google.inject.Inject;

import gg.normetro.client.plugins.fw.Task;
import gg.normetro.client.plugins.fw.TaskDesc;
import gg.normetro.fishing.SquireFisherConfig;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import net.runelite.api.NPC;
import net.runelite.api.TileObject;
import net.runelite.api.widgets.WidgetInfo;
import net.unethicalite.api.entities.NPCs;
import net.unethicalite.api.entities.TileObjects;
import net.unethicalite.api.widgets.Widgets;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@TaskDesc(name = "Climbing Up Ladder")
public class ClimbingLadderTask extends Task {

    private static int[] intConstants;
    private static String[] stringConstants;
    private static final Logger log;
    private final SquireFisherConfig config;

    static {
        initIntConstants();
        initStringConstants();
        log = LoggerFactory.getLogger(ClimbingLadderTask.class);
    }

    private static void initIntConstants() {
        (ClimbingLadderTask.intConstants = new int[5])[0] = (8 ^ 0x22) & ~(0x48 ^ 0x62);
        ClimbingLadderTask.intConstants[1] = " ".length();
        ClimbingLadderTask.intConstants[2] = (-" ".length() & (~0x4003 & 0x4fdf));
        ClimbingLadderTask.intConstants[3] = "  ".length();
        ClimbingLadderTask.intConstants[4] = (0xEC ^ 0x8E) ^ (0xD7 ^ 0xBD);
    }

    private static boolean isNull(final Object o) {
        return o == null;
    }

    @Override
    public boolean run() {
        if (isZero((this.config.fishingTrawler() ? 1 : 0))) {
            return ClimbingLadderTask.intConstants[0] != 0;
        }
        final NPC nearest = NPCs.getNearest(new String[]{ClimbingLadderTask.stringConstants[ClimbingLadderTask.intConstants[0]]});
        if (isZero((Widgets.isVisible(Widgets.get(WidgetInfo.FISHING_TRAWLER_CONTRIBUTION)) ? 1 : 0))) {
            return ClimbingLadderTask.intConstants[0] != 0;
        } else if (isNull(nearest)) {
            return ClimbingLadderTask.intConstants[0] != 0;
        }
        final TileObject ladder = TileObjects.getNearest(new int[]{ClimbingLadderTask.intConstants[2]});
        if (isNull(ladder)) {
            return ClimbingLadderTask.intConstants[0] != 0;
        }
        ladder.interact(ClimbingLadderTask.stringConstants[ClimbingLadderTask.intConstants[1]]);
        return ClimbingLadderTask.intConstants[1] != 0;
    }

    @Inject
    public ClimbingLadderTask(final SquireFisherConfig config) {
        this.config = config;
    }

    private static boolean isZero(final int n) {
        return n == 0;
    }

    private static void initStringConstants() {
        (ClimbingLadderTask.stringConstants = new String[ClimbingLadderTask.intConstants[3]])[ClimbingLadderTask.intConstants[0]] = decryptWithDigest("", "");
        ClimbingLadderTask.stringConstants[ClimbingLadderTask.intConstants[1]] = decryptDes("", "");
    }

    // Decrypts a Base64 ciphertext using the whole digest of the given password as key.
    private static String decryptWithDigest(String s, String s2) {
        try {
            byte[] byteKey = MessageDigest.getInstance("").digest(s2.getBytes(StandardCharsets.UTF_8));
            SecretKeySpec secretKeySpec = new SecretKeySpec(byteKey, "");
            Cipher cipher = Cipher.getInstance("");
            cipher.init(ClimbingLadderTask.intConstants[3], secretKeySpec);
            return new String(cipher.doFinal(Base64.getDecoder().decode(s.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }

    // Decrypts a Base64 DES ciphertext with a key cut from a digest of the given password.
    private static String decryptDes(String s, String s2) {
        try {
            byte[] byteKey = MessageDigest.getInstance("").digest(s2.getBytes(StandardCharsets.UTF_8));
            SecretKeySpec secretKeySpec = new SecretKeySpec(Arrays.copyOf(byteKey, ClimbingLadderTask.intConstants[4]), "DES");
            Cipher cipher = Cipher.getInstance("DES");
            cipher.init(ClimbingLadderTask.intConstants[3], secretKeySpec);
            return new String(cipher.doFinal(Base64.getDecoder().decode(s.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }
}
