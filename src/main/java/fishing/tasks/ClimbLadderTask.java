/*
 * Decides on each run whether to interact with the nearest tile object of one id while the fishing
 * trawler contribution widget is shown. The static block builds ints before strings because the
 * strings table's size and slots are read from ints. run() returns false at the first failing
 * check: the config flag is off, the widget is hidden, no NPC with the name in strings[0] is near,
 * or no object of that id is found. Otherwise it interacts using the action in strings[1] and
 * returns true.
 */
package fishing.tasks;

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

@TaskDesc(name = "Climbing Up Ladder")
public class ClimbLadderTask extends Task {
  private static int[] ints;
  private final SquireFisherConfig config;
  private static final Logger log;
  private static String[] strings;

  static {
    initInts();
    initStrings();
    log = LoggerFactory.getLogger(ClimbLadderTask.class);
  }

  private static boolean isZero(int value) {
    return value == 0;
  }

  public boolean run() {
    if (isZero(config.fishingTrawler() ? 1 : 0)) {
      // ints[0] is 0, so this and the other early exits return false; ints[1] is 1, so the final
      // return is true.
      return ints[0] != 0;
    }
    final String[] names = new String[ints[1]];
    names[ints[0]] = strings[ints[0]];
    // The NPC is looked up before the widget check but only tested after it; only its presence
    // matters, not any of its fields.
    final NPC npc = NPCs.getNearest(names);
    if (isZero(
        Widgets.isVisible(Widgets.get(WidgetInfo.FISHING_TRAWLER_CONTRIBUTION)) ? 1 : 0)) {
      return ints[0] != 0;
    } else if (isNull(npc)) {
      return ints[0] != 0;
    } else {
      final int[] ids = new int[ints[1]];
      // A one-element id array holding ints[2], the only object id searched for.
      ids[ints[0]] = ints[2];
      final TileObject ladder = TileObjects.getNearest(ids);
      if (isNull(ladder)) {
        return ints[0] != 0;
      }
      ladder.interact(strings[ints[1]]);
      return ints[1] != 0;
    }
  }

  private static boolean isNull(Object value) {
    return value == null;
  }

  // Base64-decodes the text and decrypts it with Blowfish, keyed from a digest of the key
  private static String decryptBlowfish(String text, String key) {
    try {
      final SecretKeySpec keySpec =
          new SecretKeySpec(MessageDigest.getInstance("").digest(key.getBytes(StandardCharsets.UTF_8)), "Blowfish");
      final Cipher cipher = Cipher.getInstance("Blowfish");
      // ints[3] is 2, the value of Cipher.DECRYPT_MODE.
      cipher.init(ints[3], keySpec);
      return new String(cipher.doFinal(Base64.getDecoder().decode(text.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
    } catch (Exception e) {
      e.printStackTrace();
      return null;
    }
  }

  private static void initInts() {
    ints = new int[4];
    ints[0] = (45 + 11 - -48 + 96 ^ 9 + 16 - -65 + 42) &
        ((187 ^ 199) ^ (60 ^ 12) ^ -" ".length());
    ints[1] = " ".length();
    ints[2] = -(~24865 & 28963) & (~2 & 8159);
    ints[3] = 44 ^ 46;
  }

  @Inject
  public ClimbLadderTask(SquireFisherConfig config) {
    this.config = config;
  }

  private static void initStrings() {
    // ints[3] is 2, sizing the table for slots ints[0] and ints[1], that is 0 and 1.
    strings = new String[ints[3]];
    strings[ints[0]] = decryptBlowfish("", "");
    strings[ints[1]] = decryptBlowfish("", "LYSWY");
  }
}
