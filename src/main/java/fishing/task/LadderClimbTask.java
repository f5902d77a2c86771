/*
 * Interacts with the nearest object of id 4060 using a decoded action, but only under three
 * conditions. The fishingTrawler config flag must be on, the FISHING_TRAWLER_CONTRIBUTION widget
 * must be visible and an NPC matching another decoded name must be nearby. It keeps no cooldown,
 * so it acts on every call where the guards pass. The static block fills constants before strings,
 * because the string table is sized and indexed from them.
 */
package fishing.task;

import com.google.inject.Inject;

import gg.normetro.client.plugins.fw.Task;
import gg.normetro.client.plugins.fw.TaskDesc;
import gg.normetro.fishing.SquireFisherConfig;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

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
public class LadderClimbTask extends Task {
    /**
     * Slot 0 holds the name of the NPC that must be present, and slot 1 holds the action sent to
     * the ladder object.
     */
    private static String[] strings;
    private static final Logger log;
    private static int[] constants;
    private final SquireFisherConfig config;

    static {
        initConstants();
        initStrings();
        log = LoggerFactory.getLogger(LadderClimbTask.class);
    }

    private static void initConstants() {
        constants = new int[4];
        // & binds tighter than ^, so this is 1 ^ (-1 & 1) = 1 ^ 1 = 0.
        constants[0] = (" ".length() ^ -" ".length() & " ".length());
        constants[1] = " ".length();
        constants[2] = 4060;
        constants[3] = "  ".length();
    }

    // Decodes the obfuscated string table
    private static void initStrings() {
        // constants[3] is 2, giving one slot for the NPC name and one for the action.
        strings = new String[constants[3]];
        strings[constants[0]] = LadderClimbTask.xorDecode("", "");
        strings[constants[1]] = LadderClimbTask.xorDecode("", "");
    }

    @Inject
    public LadderClimbTask(final SquireFisherConfig config) {
        this.config = config;
    }

    public boolean run() {
        if (!this.config.fishingTrawler()) {
            return LadderClimbTask.constants[0] != 0;
        }
        // Looked up before the widget check but tested only after it; a null result means no
        // matching NPC, and run returns false.
        final NPC requiredNpc = NPCs.getNearest(new String[] { LadderClimbTask.strings[LadderClimbTask.constants[0]] });
        if (!Widgets.isVisible(Widgets.get(WidgetInfo.FISHING_TRAWLER_CONTRIBUTION))) {
            return LadderClimbTask.constants[0] != 0;
        }
        if (requiredNpc == null) {
            return LadderClimbTask.constants[0] != 0;
        }
        // When no object with id constants[2] is found, run returns false without acting.
        final TileObject ladder = TileObjects.getNearest(new int[] { LadderClimbTask.constants[2] });
        if (ladder == null) {
            return LadderClimbTask.constants[0] != 0;
        }
        ladder.interact(LadderClimbTask.strings[LadderClimbTask.constants[1]]);
        // constants[1] is 1, so true is returned only after the interaction is sent.
        return LadderClimbTask.constants[1] != 0;
    }

    /**
     * Base64-decodes text and XORs each char with the key char at index n modulo the key length,
     * so a key shorter than the text repeats. For a 2-char key, text chars 0, 1 and 2 use key
     * chars 0, 1 and 0.
     */
    private static String xorDecode(final String text, final String s) {
        final String s2 = new String(Base64.getDecoder().decode(text.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
        final StringBuilder sb = new StringBuilder();
        final char[] charArray = s.toCharArray();
        int n = LadderClimbTask.constants[0];
        final char[] charArray2 = s2.toCharArray();
        final int length = charArray2.length;
        for (int i = LadderClimbTask.constants[0]; i < length; ++i) {
            final char c = charArray2[i];
            sb.append((char)(c ^ charArray[n % charArray.length]));
            ++n;
        }
        return String.valueOf(sb);
    }
}
