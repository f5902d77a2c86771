package gg.normetro.fishing.tasks;

import com.google.inject.Inject;

import gg.normetro.client.plugins.fw.Task;
import gg.normetro.client.plugins.fw.TaskDesc;
import gg.normetro.fishing.SquireFisherConfig;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import lombok.extern.slf4j.Slf4j;

import net.runelite.api.NPC;
import net.runelite.api.TileObject;
import net.runelite.api.widgets.Widget;
import net.runelite.api.widgets.WidgetInfo;
import net.unethicalite.api.entities.NPCs;
import net.unethicalite.api.entities.TileObjects;
import net.unethicalite.api.widgets.Widgets;

@Slf4j
@TaskDesc(name = "Climbing Up Ladder")
public class ClimbLadderTask extends Task {

	private final SquireFisherConfig config;
	
	@Inject
	public ClimbLadderTask(SquireFisherConfig config) {
		this.config = config;
	}
	
	@Override
	public boolean run() {
		if (!config.fishingTrawler()) return false;
		
		NPC tentacle = NPCs.getNearest(strings[0]);
		
		Widget contribution = Widgets.get(WidgetInfo.FISHING_TRAWLER_CONTRIBUTION);
		if (!Widgets.isVisible(contribution)) return false;
		if (tentacle == null) return false;
		TileObject ladder = TileObjects.getNearest(constants[2]);
		if (ladder == null) return false;
		ladder.interact(strings[1]);
		return true;
	}

    private static String[] strings;
    private static int[] constants;
    
    private static void initStrings() {
        (ClimbLadderTask.strings = new String[ClimbLadderTask.constants[3]])[ClimbLadderTask.constants[0]] = decryptXor("", "");
        ClimbLadderTask.strings[ClimbLadderTask.constants[1]] = decryptXor("", "");
    }
    
    private static void initConstants() {
        (constants = new int[4])[0] = (41 + 120 - -50 + 23 ^ 171 + 121 - 188 + 85) & (172 + 81 - 229 + 228 ^ 108 + 107 - 184 + 140 ^ -" ".length());
        ClimbLadderTask.constants[1] = " ".length();
        ClimbLadderTask.constants[2] = ~0x6021 & 0x6FFD;
        ClimbLadderTask.constants[3] = "  ".length();
    }
    
    static {
        initConstants();
        initStrings();
    }
    
    // Base64-decodes the input and XORs it with the repeating key
    private static String decryptXor(final String s, final String s2) {
        final String s3 = new String(Base64.getDecoder().decode(s.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
        final StringBuilder sb = new StringBuilder();
        final char[] charArray = s2.toCharArray();
        int n = ClimbLadderTask.constants[0];
        final char[] charArray2 = s3.toCharArray();
        for (int length = charArray2.length, i = ClimbLadderTask.constants[0]; i < length; ++i) {
            final char c = charArray2[i];
            sb.append((char)(c ^ charArray[n % charArray.length]));
            "".length();
            ++n;
        }
        return String.valueOf(sb);
    }
}
