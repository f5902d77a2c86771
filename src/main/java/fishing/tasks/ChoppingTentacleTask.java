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
import net.runelite.api.widgets.WidgetInfo;
import net.unethicalite.api.entities.NPCs;
import net.unethicalite.api.entities.Players;
import net.unethicalite.api.widgets.Widgets;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@TaskDesc(name = "Chopping Tentacle")
public class ChoppingTentacleTask extends Task {

    private static String[] stringConstants;
    private static int[] intConstants;
    private final SquireFisherConfig config;
    private static final Logger log;
    private int cooldown;

    static {
        initIntConstants();
        initStringConstants();
        log = LoggerFactory.getLogger(ChoppingTentacleTask.class);
    }

    // Decrypts a Base64 DES ciphertext with a key cut from a digest of the given password.
    private static String decryptDes(String s, String s1) {
        try {
            byte[] byteKey = MessageDigest.getInstance("").digest(s1.getBytes(StandardCharsets.UTF_8));
            SecretKeySpec secretKeySpec = new SecretKeySpec(Arrays.copyOf(byteKey, ChoppingTentacleTask.intConstants[7]), "DES");
            Cipher cipher = Cipher.getInstance("DES");
            cipher.init(ChoppingTentacleTask.intConstants[3], secretKeySpec);
            return new String(cipher.doFinal(Base64.getDecoder().decode(s.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }

    private static boolean isNonNegative(final int n) {
        return n >= 0;
    }

    private static boolean isLessThan(final int n, final int n2) {
        return n < n2;
    }

    @Inject
    public ChoppingTentacleTask(final SquireFisherConfig config) {
        this.config = config;
    }

    private static boolean isNotNull(final Object o) {
        return o != null;
    }

    @Override
    public boolean run() {
        if (isZero((this.config.fishingTrawler() ? 1 : 0))) {
            return ChoppingTentacleTask.intConstants[0] != 0;
        } else if (isNonNegative(this.cooldown)) {
            this.cooldown -= ChoppingTentacleTask.intConstants[1];
            return ChoppingTentacleTask.intConstants[0] != 0;
        } else if (isZero((Widgets.isVisible(Widgets.get(WidgetInfo.FISHING_TRAWLER_CONTRIBUTION)) ? 1 : 0))) {
            return ChoppingTentacleTask.intConstants[0] != 0;
        } else {
            final NPC blockingNpc = NPCs.getNearest(new String[]{ChoppingTentacleTask.stringConstants[ChoppingTentacleTask.intConstants[0]]});
            final NPC tentacle = NPCs.getNearest(new String[]{ChoppingTentacleTask.stringConstants[ChoppingTentacleTask.intConstants[1]]});
            if (isNotNull(blockingNpc)) {
                return ChoppingTentacleTask.intConstants[0] != 0;
            } else if (isNull(tentacle)) {
                return ChoppingTentacleTask.intConstants[0] != 0;
            } else if (isEqual(tentacle.getAnimation(), ChoppingTentacleTask.intConstants[2])) {
                return ChoppingTentacleTask.intConstants[0] != 0;
            } else if (isZero((tentacle.hasAction(new String[]{ChoppingTentacleTask.stringConstants[ChoppingTentacleTask.intConstants[3]]}) ? 1 : 0))) {
                return ChoppingTentacleTask.intConstants[0] != 0;
            } else if (isEqual(Players.getLocal().getAnimation(), ChoppingTentacleTask.intConstants[4])) {
                return ChoppingTentacleTask.intConstants[0] != 0;
            } else {
                tentacle.interact(ChoppingTentacleTask.stringConstants[ChoppingTentacleTask.intConstants[5]]);
                return ChoppingTentacleTask.intConstants[1] != 0;
            }
        }
    }

    private static void initIntConstants() {
        (ChoppingTentacleTask.intConstants = new int[8])[0] = ((66 + 189 - 129 + 102 ^ 80 + 71 - 120 + 154) & (28 + 202 - 114 + 107 ^ 38 + 53 - -22 + 17 ^ -" ".length()));
        ChoppingTentacleTask.intConstants[1] = " ".length();
        ChoppingTentacleTask.intConstants[2] = (-(~0x5a40 & 0x5f61) & (~0x1012 & 0x37ff));
        ChoppingTentacleTask.intConstants[3] = "  ".length();
        ChoppingTentacleTask.intConstants[4] = (~0x4401 & 0x66cf);
        ChoppingTentacleTask.intConstants[5] = "   ".length();
        ChoppingTentacleTask.intConstants[6] = (0x96 ^ 0x92);
        ChoppingTentacleTask.intConstants[7] = (0x3F ^ 0x37);
    }

    private static boolean isNull(final Object o) {
        return o == null;
    }

    private static boolean isEqual(final int n, final int n2) {
        return n == n2;
    }

    // Decrypts a Base64 ciphertext using the whole digest of the given password as key.
    private static String decryptWithDigest(String s, String s1) {
        try {
            byte[] byteKey = MessageDigest.getInstance("").digest(s1.getBytes(StandardCharsets.UTF_8));
            SecretKeySpec secretKeySpec = new SecretKeySpec(byteKey, "");
            Cipher cipher = Cipher.getInstance("");
            cipher.init(ChoppingTentacleTask.intConstants[3], secretKeySpec);
            return new String(cipher.doFinal(Base64.getDecoder().decode(s.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }

    private static boolean isZero(final int n) {
        return n == 0;
    }

    private static void initStringConstants() {
        (ChoppingTentacleTask.stringConstants = new String[ChoppingTentacleTask.intConstants[6]])[ChoppingTentacleTask.intConstants[0]] = xorDecode("", "");
        ChoppingTentacleTask.stringConstants[ChoppingTentacleTask.intConstants[1]] = decryptDes("", "");
        ChoppingTentacleTask.stringConstants[ChoppingTentacleTask.intConstants[3]] = decryptDes("", "");
        ChoppingTentacleTask.stringConstants[ChoppingTentacleTask.intConstants[5]] = decryptWithDigest("", "");
    }

    // Base64-decodes the input and XORs it with the repeating key.
    private static String xorDecode(String s, final String s2) {
        s = new String(Base64.getDecoder().decode(s.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
        final StringBuilder sb = new StringBuilder();
        final char[] charArray = s2.toCharArray();
        int n = ChoppingTentacleTask.intConstants[0];
        final char[] charArray2 = s.toCharArray();
        for (int length = charArray2.length, i = ChoppingTentacleTask.intConstants[0]; isLessThan(i, length); ++i) {
            final char c = charArray2[i];
            sb.append((char)(c ^ charArray[n++ % charArray.length]));
            "".length();
        }
        return String.valueOf(sb);
    }
}
