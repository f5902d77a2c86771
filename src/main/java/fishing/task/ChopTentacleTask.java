/*
 * Interacts with the nearest NPC that matches one decoded name, and only when every guard passes.
 * The guards require the fishingTrawler config flag to be on, the FISHING_TRAWLER_CONTRIBUTION
 * widget to be visible and no NPC matching a second decoded name to be near. The target must also
 * offer a decoded action, and neither it nor the local player may be playing a given animation.
 * The static block must call initConstants before initStrings, because the string table's size and
 * slots are read from the constants array. run returns true only after it sends the interaction,
 * and false on every early exit.
 */
package fishing.task;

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

@TaskDesc(
        name = "Chopping Tentacle"
)
public class ChopTentacleTask extends Task {
    /**
     * Slot 0 names the NPC whose presence blocks action, slot 1 names the target NPC, slot 2 is
     * the action the target must offer, and slot 3 is the action sent to it.
     */
    private static String[] strings;
    private static final Logger log;
    private static int[] constants;
    private final SquireFisherConfig config;
    /**
     * Starts at zero and is only ever decremented here; run gets past its check only once the
     * value has gone below zero.
     */
    private int cooldown;

    static {
        // initStrings indexes by constants, which is still null until this call has run.
        initConstants();
        initStrings();
        log = LoggerFactory.getLogger(ChopTentacleTask.class);
    }

    private static void initConstants() {
        // Slots 1, 3 and 5 come from string lengths and hold 1, 2 and 3. Slot 0 holds 0, so
        // "constants[0] != 0" is false and "constants[1] != 0" is true throughout run.
        constants = new int[8];
        constants[0] = 0;
        constants[1] = " ".length();
        constants[2] = 8909;
        constants[3] = "  ".length();
        constants[4] = 8910;
        constants[5] = "   ".length();
        constants[6] = 4;
        constants[7] = 8;
    }

    // Decodes the obfuscated string table
    private static void initStrings() {
        // The size is constants[6], which is 4, and matches slots 0 to 3 filled below.
        strings = new String[constants[6]];
        strings[constants[0]] = ChopTentacleTask.decryptDes("", "");
        strings[constants[1]] = ChopTentacleTask.decryptCipher("", "");
        strings[constants[3]] = ChopTentacleTask.xorDecode("", "");
        strings[constants[5]] = ChopTentacleTask.decryptCipher("", "");
    }

    @Inject
    public ChopTentacleTask(final SquireFisherConfig config) {
        this.config = config;
    }

    public boolean run() {
        // With the flag off, run returns false at once and leaves cooldown unchanged.
        if (!this.config.fishingTrawler()) {
            return ChopTentacleTask.constants[0] != 0;
        }
        // Wait out the cooldown before acting
        if (this.cooldown >= ChopTentacleTask.constants[0]) {
            this.cooldown -= ChopTentacleTask.constants[1];
            return ChopTentacleTask.constants[0] != 0;
        }
        if (!Widgets.isVisible(Widgets.get(WidgetInfo.FISHING_TRAWLER_CONTRIBUTION))) {
            return ChopTentacleTask.constants[0] != 0;
        }
        final NPC blockingNpc = NPCs.getNearest(ChopTentacleTask.strings[ChopTentacleTask.constants[0]]);
        final NPC tentacle = NPCs.getNearest(ChopTentacleTask.strings[ChopTentacleTask.constants[1]]);
        // When an NPC matching slot 0 is found, the task backs off even if a target is present.
        if (isNotNull(blockingNpc)) {
            return ChopTentacleTask.constants[0] != 0;
        }
        if (tentacle == null) {
            return ChopTentacleTask.constants[0] != 0;
        }
        // Skips a target that is already playing animation 8909 (constants[2]).
        if (tentacle.getAnimation() == ChopTentacleTask.constants[2]) {
            return ChopTentacleTask.constants[0] != 0;
        }
        if (!tentacle.hasAction(ChopTentacleTask.strings[ChopTentacleTask.constants[3]])) {
            return ChopTentacleTask.constants[0] != 0;
        }
        // Likewise waits while the local player plays animation 8910 (constants[4]), so no
        // interaction is sent while that animation lasts.
        if (Players.getLocal().getAnimation() == ChopTentacleTask.constants[4]) {
            return ChopTentacleTask.constants[0] != 0;
        }
        tentacle.interact(ChopTentacleTask.strings[ChopTentacleTask.constants[5]]);
        return ChopTentacleTask.constants[1] != 0;
    }

    private static boolean isNotNull(final Object o) {
        return o != null;
    }

    /**
     * Builds the key from a digest of s2, Base64-decodes s and decrypts it in mode constants[3],
     * which is 2, the value of Cipher.DECRYPT_MODE. Any exception is printed and null is returned,
     * which leaves that string slot null.
     */
    private static String decryptCipher(final String s, final String s2) {
        try {
            final SecretKeySpec secretKeySpec = new SecretKeySpec(MessageDigest.getInstance("").digest(s2.getBytes(StandardCharsets.UTF_8)), "");
            final Cipher instance = Cipher.getInstance("");
            instance.init(ChopTentacleTask.constants[3], secretKeySpec);
            return new String(instance.doFinal(Base64.getDecoder().decode(s.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        }
        catch (Exception exception) {
            exception.printStackTrace();
            return null;
        }
    }

    /**
     * Base64-decodes text, then XORs each char with the key char at index n modulo the key length,
     * so the key repeats. With a 2-char key, text chars 0, 1 and 2 use key chars 0, 1 and 0.
     */
    private static String xorDecode(final String text, final String s) {
        final String s2 = new String(Base64.getDecoder().decode(text.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
        final StringBuilder sb = new StringBuilder();
        final char[] charArray = s.toCharArray();
        int n = ChopTentacleTask.constants[0];
        final char[] charArray2 = s2.toCharArray();
        final int length = charArray2.length;
        for (int i = ChopTentacleTask.constants[0]; i < length; ++i) {
            final char c = charArray2[i];
            sb.append((char)(c ^ charArray[n % charArray.length]));
            ++n;
        }
        return String.valueOf(sb);
    }

    private static String decryptDes(final String s, final String s2) {
        try {
            // Works the same way as decryptCipher but uses DES, cutting the digest to constants[7]
            // bytes (8), the key length DES takes.
            final SecretKeySpec secretKeySpec = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance("").digest(s2.getBytes(StandardCharsets.UTF_8)), ChopTentacleTask.constants[7]), "DES");
            final Cipher instance = Cipher.getInstance("DES");
            instance.init(ChopTentacleTask.constants[3], secretKeySpec);
            return new String(instance.doFinal(Base64.getDecoder().decode(s.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        }
        catch (Exception exception) {
            exception.printStackTrace();
            return null;
        }
    }
}
