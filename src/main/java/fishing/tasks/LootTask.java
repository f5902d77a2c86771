/*
 * Decides on each run whether to interact with the nearest tile object of one id, then skips a
 * fixed number of runs. The static block fills ints before strings, since the strings table is
 * sized and indexed from ints. run() first consumes the waitTicks countdown. It then returns false
 * if a given widget is visible, the fishing trawler config flag is off or the plugin reports
 * itself inactive. Otherwise it interacts with the object using strings[0] and sets waitTicks to
 * 50.
 */
package fishing.tasks;

import com.google.inject.Inject;

import gg.normetro.client.plugins.fw.Task;
import gg.normetro.client.plugins.fw.TaskDesc;
import gg.normetro.fishing.SquireFisherConfig;
import gg.normetro.fishing.SquireFisherPlugin;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import net.runelite.api.TileObject;
import net.unethicalite.api.entities.TileObjects;
import net.unethicalite.api.widgets.Widgets;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@TaskDesc(name = "Looting")
public class LootTask extends Task {
  private final SquireFisherPlugin plugin;
  private static int[] ints;
  private static final Logger log;
  private final SquireFisherConfig config;
  private static String[] strings;
  /**
   * Countdown of runs to skip. It starts at 0, so the first run decrements it to -1 and returns
   * false; after a loot interaction it is set to ints[5], 50, so the next 51 runs return false.
   */
  private int waitTicks;

  static {
    initInts();
    initStrings();
    log = LoggerFactory.getLogger(LootTask.class);
  }

  private static void initStrings() {
    strings = new String[ints[0]];
    strings[ints[1]] = decodeXor("", "");
  }

  private static boolean isNull(Object value) {
    return value == null;
  }

  private static boolean isLessThan(int left, int right) {
    return left < right;
  }

  @Inject
  public LootTask(SquireFisherPlugin plugin, SquireFisherConfig config) {
    this.plugin = plugin;
    this.config = config;
  }

  public boolean run() {
    if (isNonNegative(waitTicks)) {
      waitTicks -= ints[0];
      // Here ints[1] is 0 and ints[0] is 1, the reverse of the other task classes, so ints[1] != 0
      // is false and ints[0] != 0 is true.
      return ints[1] != 0;
    } else if (isNonZero(
        Widgets.isVisible(Widgets.get(ints[2], ints[3])) ? 1 : 0)) {
      return ints[1] != 0;
    } else if (isZero(config.fishingTrawler() ? 1 : 0)) {
      return ints[1] != 0;
    } else if (isZero(plugin.isActive() ? 1 : 0)) {
      return ints[1] != 0;
    } else {
      final int[] ids = new int[ints[0]];
      // ints[4] is the only object id searched for.
      ids[ints[1]] = ints[4];
      final TileObject lootObject = TileObjects.getNearest(ids);
      if (isNull(lootObject)) {
        return ints[1] != 0;
      } else {
        lootObject.interact(strings[ints[1]]);
        // Set only after interact is called, so when no object is found the countdown stays at -1
        // and the search repeats on the next run.
        waitTicks = ints[5];
        return ints[0] != 0;
      }
    }
  }

  // Base64-decodes the text and XORs each character with the repeating key
  private static String decodeXor(String text, String key) {
    text = new String(Base64.getDecoder().decode(text.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
    final StringBuilder builder = new StringBuilder();
    final char[] keyChars = key.toCharArray();
    int keyIndex = ints[1];
    final char[] chars = text.toCharArray();
    final int length = chars.length;
    for (int i = ints[1]; isLessThan(i, length); ++i) {
      final char c = chars[i];
      builder.append((char) (c ^ keyChars[keyIndex % keyChars.length]));
      "".length();
      ++keyIndex;
      "".length();
      // The condition evaluates to 14 & ~14, which is 0, so the loop never returns early.
      if (((116 ^ 99 ^ (185 ^ 160)) & (80 ^ 40 ^ (209 ^ 167) ^ -" ".length())) != 0) {
        return null;
      }
    }
    return String.valueOf(builder);
  }

  private static boolean isNonZero(int value) {
    return value != 0;
  }

  private static boolean isNonNegative(int value) {
    return value >= 0;
  }

  private static void initInts() {
    ints = new int[6];
    ints[0] = " ".length();
    // Evaluates to 0: 82 ^ 123 and 183 ^ 158 are both 41, and 41 & ~41 is 0.
    ints[1] = (82 ^ 123) & ~(183 ^ 158);
    ints[2] = -(~25702 & 28391) & (~16 & 3071);
    ints[3] = 89 + 133 - 108 + 34 ^ 78 + 55 - 25 + 22;
    ints[4] = ~13888 & 16371;
    // 175 ^ 157 is 50, the wait applied after each loot interaction.
    ints[5] = 175 ^ 157;
  }

  private static boolean isZero(int value) {
    return value == 0;
  }
}
