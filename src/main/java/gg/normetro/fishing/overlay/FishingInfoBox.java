/*
 * Draws a bottom-left stats panel for the fishing plugin, rebuilt on each render call from the
 * plugin's start instant, its static counters, the task manager's current task and two config
 * switches. Row labels come from a static string table that the class initializer fills once,
 * after an index table, by passing each entry through one of three decoding helpers. The
 * hourly-rate helper and the elapsed-time row both measure from the same start instant.
 */
package gg.normetro.fishing.overlay;

import com.google.inject.Inject;

import gg.normetro.client.plugins.fw.TaskManager;
import gg.normetro.fishing.SquireFisherConfig;
import gg.normetro.fishing.SquireFisherPlugin;

import java.awt.Dimension;
import java.awt.Graphics2D;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.time.Duration;
import java.time.Instant;
import java.time.temporal.ChronoUnit;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import net.runelite.client.ui.ColorScheme;
import net.runelite.client.ui.overlay.OverlayPanel;
import net.runelite.client.ui.overlay.OverlayPosition;
import net.runelite.client.ui.overlay.OverlayPriority;
import net.runelite.client.ui.overlay.components.LineComponent;
import net.runelite.client.ui.overlay.components.TitleComponent;
import net.unethicalite.api.commons.Time;

public class FishingInfoBox extends OverlayPanel {
	  /**
	   * Taken from the plugin in the constructor; supplies the text of the current-task row.
	   */
	  private final TaskManager manager;

	  private final SquireFisherPlugin plugin;

	  private final SquireFisherConfig config;

	  // Scales a count to a per-hour rate based on the time since the plugin started.
	  public long hourlyRate(int count) {
	    Duration duration = Duration.between(this.plugin.getStarted(), Instant.now());
	    // Scales the count by one hour over the elapsed milliseconds, e.g. 30 catches after
	    // 1,800,000 ms gives 30 * 3,600,000 / 1,800,000 = 60; the result is cut to int before
	    // widening to long, and a zero duration returns 0 rather than dividing by zero.
	    return duration.isZero() ? 0L : (int)((double) count * Duration.ofHours(1L).toMillis() / duration.toMillis());
	  }

	  /**
	   * Guice builds the overlay through this private constructor, fixing its corner and its low
	   * draw priority once.
	   */
	  @Inject
	  private FishingInfoBox(SquireFisherPlugin plugin, SquireFisherConfig config) {
	    this.plugin = plugin;
	    this.manager = plugin.getManager();
	    this.config = config;
	    setPosition(OverlayPosition.BOTTOM_LEFT);
	    setPriority(OverlayPriority.LOW);
	  }

	  @Override
	  public Dimension render(Graphics2D graphics) {
	    // Returning null draws nothing for this frame, so none of the rows below are added.
	    if (this.plugin.isPaintDisabled())
	      return null; 
	    // Elapsed time is the span since the start instant minus the plugin's static timestamp,
	    // read as milliseconds.
	    Duration elapsed = Duration.between(this.plugin.getStarted(), Instant.now()).minus(SquireFisherPlugin.getTimestamp(), ChronoUnit.MILLIS);
	    // Rows are appended fresh on every call; OverlayPanel normally clears the children after
	    // drawing, which keeps them from piling up across frames.
	    this.panelComponent.getChildren().add(TitleComponent.builder().color(ColorScheme.BRAND_ORANGE).text(stringTable[0]).build());
	    this.panelComponent.getChildren().add(LineComponent.builder().left(stringTable[1]).right(Time.format(elapsed)).build());
	    this.panelComponent.getChildren().add(LineComponent.builder().left(stringTable[2]).right(stringTable[3]).build());
	    this.panelComponent.getChildren().add(LineComponent.builder().left(stringTable[4]).right(this.manager.getCurrentTask()).build());
	    // The trawler switch picks the row set: trawler mode shows a mode label plus the rare
	    // count and its hourly rate, otherwise the catch count, its hourly rate and the bonus
	    // count.
	    if (this.config.fishingTrawler()) {
	      // The tick-fishing switch only chooses which of two table labels fills the right column.
	      this.panelComponent.getChildren().add(LineComponent.builder().left(stringTable[5]).right(this.config.tickFishing() ? stringTable[6] : stringTable[7]).build());
	      this.panelComponent.getChildren().add(LineComponent.builder().left(stringTable[8]).right(SquireFisherPlugin.rareCount + "").build());
	      this.panelComponent.getChildren().add(LineComponent.builder().left(stringTable[9]).right(hourlyRate(SquireFisherPlugin.rareCount) + "").build());
	    } else {
	      this.panelComponent.getChildren().add(LineComponent.builder().left(stringTable[10]).right(SquireFisherPlugin.catchCount + "").build());
	      this.panelComponent.getChildren().add(LineComponent.builder().left(stringTable[11]).right(hourlyRate(SquireFisherPlugin.catchCount) + "").build());
	      this.panelComponent.getChildren().add(LineComponent.builder().left(stringTable[12]).right(SquireFisherPlugin.bonusCount + "").build());
	    } 
	    // Fixes the panel width at 278 pixels before the parent draws the collected rows.
	    this.panelComponent.setPreferredSize(new Dimension(278, 0));
	    return super.render(graphics);
	  }
	  private static String[] stringTable;
	  private static int[] intConstants;
	  private static void initIntConstants() {
	  // Holds the indices and sizes the string-table code reads, so it must be filled before that
	  // table is built.
	  intConstants = new int[16];
	  intConstants[0] = 0;
	  intConstants[1] = 1;
	  intConstants[2] = 2;
	  intConstants[3] = 3;
	  intConstants[4] = 4;
	  intConstants[5] = 5;
	  intConstants[6] = 6;
	  intConstants[7] = 7;
	  intConstants[8] = 8;
	  intConstants[9] = 9;
	  intConstants[10] = 10;
	  intConstants[11] = 11;
	  intConstants[12] = 12;
	  intConstants[13] = 258;
	  intConstants[14] = 20;
	  intConstants[15] = 13;
	  }
	  private static void initStringTable() {
	  // Entry 15 sets the table length to 13, matching slots 0 through 12 filled below.
	  stringTable = new String[intConstants[15]];
	  stringTable[intConstants[0]] = xorDecode("", "");
	  stringTable[intConstants[1]] = decryptDesWithEmptyKey("", "");
	  stringTable[intConstants[2]] = xorDecode("", "");
	  stringTable[intConstants[3]] = decryptDesWithEmptyKey("", "");
	  stringTable[intConstants[4]] = decryptDesWithEmptyKey("", "");
	  stringTable[intConstants[5]] = xorDecode("", "");
	  stringTable[intConstants[6]] = decryptDesWithDigestKey("", "");
	  stringTable[intConstants[7]] = decryptDesWithEmptyKey("", "");
	  stringTable[intConstants[8]] = xorDecode("", "");
	  stringTable[intConstants[9]] = xorDecode("", "");
	  stringTable[intConstants[10]] = decryptDesWithDigestKey("", "");
	  stringTable[intConstants[11]] = decryptDesWithEmptyKey("", "");
	  stringTable[intConstants[12]] = xorDecode("", "");
	  }
	  // Base64-decodes the message and XORs it with the repeating key.
	  private static String xorDecode(String message, String key){
	  message = new String(Base64.getDecoder().decode(message.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
	  StringBuilder builder = new StringBuilder();
	  char[] keyChars = key.toCharArray();
	  int i = intConstants[0];
	  for (char c : message.toCharArray()) {
	          // The key repeats by index modulo its length, e.g. with a three-char key the fifth
	          // char (i = 4) is XORed with key char 1.
	          builder.append((char)(c ^ keyChars[i++ % keyChars.length]));
	      }
	  return String.valueOf(builder);
	  }
	  private static String decryptDesWithEmptyKey(String encodedMessage, String userKey) {
	  try {
	    SecretKeySpec key = new SecretKeySpec(MessageDigest.getInstance("").digest(userKey.getBytes(StandardCharsets.UTF_8)), "");
	    Cipher cipher = Cipher.getInstance("");
	    // Mode value 2 is Cipher.DECRYPT_MODE, so the decoded Base64 bytes are decrypted.
	    cipher.init(intConstants[2], key);
	    return new String(cipher.doFinal(Base64.getDecoder().decode(encodedMessage.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
	  } catch (Exception e) {
	    // On any failure the stack trace is printed and null is returned, leaving that table slot
	    // null.
	    e.printStackTrace();
	    return null;
	  }
	  }
	  private static String decryptDesWithDigestKey(String encodedMessage, String userKey) {
	  try {
	    // The digest is cut to its first 8 bytes, the key length the DES cipher takes.
	    SecretKeySpec key = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance("").digest(userKey.getBytes(StandardCharsets.UTF_8)), intConstants[8]), "DES");
	    Cipher cipher = Cipher.getInstance("DES");
	    cipher.init(intConstants[2], key);
	    return new String(cipher.doFinal(Base64.getDecoder().decode(encodedMessage.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
	  } catch (Exception e) {
	    e.printStackTrace();
	    return null;
	  }
	  }
	  
	  static {
	  // The index table must exist first, since the string table takes its size and slots from it.
	  initIntConstants();
	  initStringTable();
	  }
}
