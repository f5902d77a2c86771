/*
 * Decides on each run whether to send one interaction to a nearby NPC while the fishing trawler
 * contribution widget is shown, and sends it only when every guard passes. The static block fills
 * ints before strings because the strings table's size, slots and decryption parameters all come
 * from ints. run() reads the config flag, the instance's waitTicks counter and live game state
 * through the NPCs, Players and Widgets helpers. It returns false at the first failing check and
 * returns true only after calling interact.
 */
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
public class ChopTentacleTask extends Task {
  private final SquireFisherConfig config;
  private static final Logger log;
  private static String[] strings;
  private static int[] ints;
  /**
   * Counts down by one per run while zero or above. It starts at 0 and nothing in this class
   * assigns it, so the first run takes it to -1 and returns false, and later runs pass this check.
   */
  private int waitTicks;

  static {
    initInts();
    initStrings();
    log = LoggerFactory.getLogger(ChopTentacleTask.class);
  }

  private static boolean intsEqual(int a, int b) {
    return a == b;
  }

  private static void initStrings() {
    // ints[6] is 4, giving slots 0 to 3, which are filled through ints[0], ints[1], ints[3] and
    // ints[5] (0, 1, 2 and 3).
    strings = new String[ints[6]];
    strings[ints[0]] = decodeXor("", "");
    strings[ints[1]] = decryptDes("", "");
    strings[ints[3]] = decodeXor("", "");
    strings[ints[5]] = decodeXor("", "");
  }

  // Base64-decodes the text and decrypts it with DES, keyed from a digest of the key
  private static String decryptDes(String text, String key) {
    try {
      SecretKeySpec keySpec =
          new SecretKeySpec(
              Arrays.copyOf(
                  MessageDigest.getInstance("").digest(key.getBytes(StandardCharsets.UTF_8)),
                  ints[7]),
              "DES");
      Cipher cipher = Cipher.getInstance("DES");
      // ints[3] is 2, the value of Cipher.DECRYPT_MODE.
      cipher.init(ints[3], keySpec);
      return new String(
          cipher.doFinal(Base64.getDecoder().decode(text.getBytes(StandardCharsets.UTF_8))),
          StandardCharsets.UTF_8);
    } catch (Exception e) {
      // Any failure is printed and yields null, which then becomes the value of the strings slot
      // being filled.
      e.printStackTrace();
      return null;
    }
  }

  public boolean run() {
    if (isZero(config.fishingTrawler() ? 1 : 0)) {
      // ints[0] evaluates to 0, so ints[0] != 0 is false and ints[1] != 0 is true; every early
      // exit returns false.
      return ints[0] != 0;
    }
    if (isNonNegative(waitTicks)) {
      waitTicks -= ints[1];
      return ints[0] != 0;
    }
    if (isZero(
        Widgets.isVisible(Widgets.get(WidgetInfo.FISHING_TRAWLER_CONTRIBUTION)) ? 1 : 0)) {
      return ints[0] != 0;
    }
    // ints[1] is 1, so each lookup gets a one-element name array, rebuilt before each call.
    String[] names = new String[ints[1]];
    names[ints[0]] = strings[ints[0]];
    NPC blockingNpc = NPCs.getNearest(names);
    names = new String[ints[1]];
    names[ints[0]] = strings[ints[1]];
    NPC tentacle = NPCs.getNearest(names);
    // Any NPC matching the first name stops the task, even when the tentacle is present.
    if (isNotNull(blockingNpc)) {
      return ints[0] != 0;
    } else if (isNull(tentacle)) {
      return ints[0] != 0;
    } else if (intsEqual(tentacle.getAnimation(), ints[2])) {
      return ints[0] != 0;
    } else {
      names = new String[ints[1]];
      names[ints[0]] = strings[ints[3]];
      // The tentacle must currently offer the action named by strings[2]; interact is then given
      // strings[3].
      if (isZero(tentacle.hasAction(names) ? 1 : 0)) {
        return ints[0] != 0;
      } else if (intsEqual(Players.getLocal().getAnimation(), ints[4])) {
        return ints[0] != 0;
      } else {
        tentacle.interact(strings[ints[5]]);
        return ints[1] != 0;
      }
    }
  }

  private static boolean isNotNull(Object value) {
    return value != null;
  }

  @Inject
  public ChopTentacleTask(SquireFisherConfig config) {
    this.config = config;
  }

  private static boolean isZero(int value) {
    return value == 0;
  }

  // Base64-decodes the text and XORs each character with the repeating key
  private static String decodeXor(String text, String key) {
    text =
        new String(
            Base64.getDecoder().decode(text.getBytes(StandardCharsets.UTF_8)),
            StandardCharsets.UTF_8);
    final StringBuilder builder = new StringBuilder();
    final char[] keyChars = key.toCharArray();
    int keyIndex = ints[0];
    final char[] chars = text.toCharArray();
    final int length = chars.length;
    for (int i = ints[0]; isLessThan(i, length); ++i) {
      final char c = chars[i];
      // The key index wraps by modulo, so with a 3-character key, text characters 0, 1, 2 and 3
      // pair with key characters 0, 1, 2 and 0.
      builder.append((char) (c ^ keyChars[keyIndex % keyChars.length]));
      "".length();
      ++keyIndex;
      "".length();
      if (null != null) {
        return null;
      }
    }
    return String.valueOf(builder);
  }

  private static boolean isNonNegative(int value) {
    return value >= 0;
  }

  private static boolean isLessThan(int left, int right) {
    return left < right;
  }

  private static void initInts() {
    ints = new int[8];
    // Evaluates to 0: the left operand is 172 ^ 170, or 6, and the right is 151 ^ 145 ^ -1, or ~6,
    // so 6 & ~6 is 0.
    ints[0] =
        (12 + 67 - 34 + 127 ^ 95 + 102 - 73 + 46)
            & (98 + 106 - 66 + 13 ^ 109 + 21 - 32 + 47 ^ -" ".length());
    ints[1] = " ".length();
    ints[2] = ~3378 & 12287;
    ints[3] = "  ".length();
    ints[4] = -(~25154 & 28499) & (~1 & 12255);
    ints[5] = "   ".length();
    ints[6] = 37 ^ 111 ^ (29 ^ 83);
    ints[7] = 179 ^ 187;
  }

  private static boolean isNull(Object value) {
    return value == null;
  }
}
