package fishing.task;

import com.google.inject.Inject;

import gg.normetro.client.plugins.fw.Task;
import gg.normetro.client.plugins.fw.TaskDesc;
import gg.normetro.fishing.SquireFisherConfig;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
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

@TaskDesc(
        name = "Climbing Up Ladder"
)
public class ClimbLadderTask extends Task
{
    private static final Logger log;
    private static int[] intConstants;
    private final SquireFisherConfig config;
    private static String[] stringConstants;

    @Override
    public boolean run()
    {
        if (isZero(config.fishingTrawler() ? 1 : 0)) {
            return intConstants[0] != 0;
        }
        NPC fishSpot = NPCs.getNearest(stringConstants[intConstants[0]]);
        if (isZero(Widgets.isVisible(Widgets.get(WidgetInfo.FISHING_TRAWLER_CONTRIBUTION)) ? 1 : 0)) {
            return intConstants[0] != 0;
        }
        if (isNull(fishSpot)) {
            return intConstants[0] != 0;
        }
        TileObject ladder = TileObjects.getNearest(intConstants[2]);
        if (isNull(ladder)) {
            return intConstants[0] != 0;
        }
        ladder.interact(stringConstants[intConstants[1]]);
        return intConstants[1] != 0;
    }

    private static boolean isZero(final int n) {
        return n == 0;
    }

    private static boolean isLess(final int value, final int limit) {
        return value < limit;
    }

    private static boolean isNull(final Object o) {
        return o == null;
    }

    private static void initIntConstants() {
        intConstants = new int[4];
        intConstants[0] = ((0x4E ^ 0x14) & (0x67 ^ 0x39 ^ -" ".length()));
        intConstants[1] = " ".length();
        intConstants[2] = (0x6FDE & ~0x6002);
        intConstants[3] = "  ".length();
    }

    @Inject
    public ClimbLadderTask(final SquireFisherConfig config) {
        this.config = config;
    }

    private static void initStringConstants() {
        (ClimbLadderTask.stringConstants = new String[ClimbLadderTask.intConstants[3]])[ClimbLadderTask.intConstants[0]] = decodeBase64Xor("", "");
        ClimbLadderTask.stringConstants[ClimbLadderTask.intConstants[1]] = decrypt("", "");
    }

    // Decodes Base64 text and XORs each character with the key, cycling through the key.
    private static String decodeBase64Xor(String encoded, final String key) {
        encoded = new String(Base64.getDecoder().decode(encoded.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
        final StringBuilder sb = new StringBuilder();
        final char[] keyChars = key.toCharArray();
        int keyPos = ClimbLadderTask.intConstants[0];
        final char[] charArray = encoded.toCharArray();
        final int length = charArray.length;
        int i = ClimbLadderTask.intConstants[0];
        while (isLess(i, length)) {
            final char c = charArray[i];
            sb.append((char)(c ^ keyChars[keyPos % keyChars.length]));
            "".length();
            keyPos++;
            i++;
            "".length();
            if (null != null) {
                return null;
            }
        }
        return String.valueOf(sb);
    }

    // Decrypts Base64 text with a key derived from the digest of the given key string.
    private static String decrypt(final String encoded, final String key) {
        try {
            final SecretKeySpec secretKeySpec = new SecretKeySpec(MessageDigest.getInstance("").digest(key.getBytes(StandardCharsets.UTF_8)), "");
            final Cipher cipher = Cipher.getInstance("");
            cipher.init(ClimbLadderTask.intConstants[3], secretKeySpec);
            return new String(cipher.doFinal(Base64.getDecoder().decode(encoded.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        }
        catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }

    static {
        initIntConstants();
        initStringConstants();
        log = LoggerFactory.getLogger(ClimbLadderTask.class);
    }
}
