package gg.normetro.fishing.tasks;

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

import lombok.extern.slf4j.Slf4j;

import net.runelite.api.NPC;
import net.runelite.api.widgets.Widget;
import net.runelite.api.widgets.WidgetInfo;
import net.unethicalite.api.entities.NPCs;
import net.unethicalite.api.entities.Players;
import net.unethicalite.api.widgets.Widgets;

@Slf4j
@TaskDesc(name = "Chopping Tentacle")
public class ChopTentacleTask extends Task
{
	private final SquireFisherConfig config;
	private int cooldown;

	@Inject
	public ChopTentacleTask(SquireFisherConfig config) 
	{
		this.config = config;
	}

	@Override
	public boolean run() 
	{
		if (!config.fishingTrawler()) return false;
		if (cooldown >= 0) 
		{
			cooldown--;
			return false;
		}

		Widget contribution = Widgets.get(WidgetInfo.FISHING_TRAWLER_CONTRIBUTION);
		if (!Widgets.isVisible(contribution)) return false;

		NPC blockingNpc = NPCs.getNearest(strings[0]);
		NPC tentacle = NPCs.getNearest(strings[1]);
		if (blockingNpc != null) return false;
		if (tentacle == null) return false;
		if (tentacle.getAnimation() == 8909) return false;
		if (!tentacle.hasAction(strings[2])) return false;
		if (Players.getLocal().getAnimation() == 8910) return false;

		tentacle.interact(strings[3]);

		return true;
	}

    private static String[] strings;
    private static int[] constants;
    
    static {
        initConstants();
        initStrings();
    }
    
    private static void initConstants() {
        (constants = new int[8])[0] = (0x76 ^ 0x3E ^ (0x30 ^ 0x4E)) & (0xAB ^ 0x84 ^ (0x94 ^ 0x8D) ^ -" ".length());
        ChopTentacleTask.constants[1] = " ".length();
        ChopTentacleTask.constants[2] = -(~0x32D8 & 0x7EDB) & (~0x100 & 0x6FCF);
        ChopTentacleTask.constants[3] = "  ".length();
        ChopTentacleTask.constants[4] = -(~0x3066 & 0x7C77) & (~0x1101 & 0x7FDF);
        ChopTentacleTask.constants[5] = "   ".length();
        ChopTentacleTask.constants[6] = (0x40 ^ 0x44);
        ChopTentacleTask.constants[7] = (0xCC ^ 0xB0 ^ (0xD2 ^ 0xA6));
    }
    
    private static void initStrings() {
        (ChopTentacleTask.strings = new String[ChopTentacleTask.constants[6]])[ChopTentacleTask.constants[0]] = decryptXor("", "");
        ChopTentacleTask.strings[ChopTentacleTask.constants[1]] = decryptBlowfish("", "qIvew");
        ChopTentacleTask.strings[ChopTentacleTask.constants[3]] = decryptDes("", "");
        ChopTentacleTask.strings[ChopTentacleTask.constants[5]] = decryptDes("", "lulkd");
    }
    
    // Base64-decodes the input and XORs it with the repeating key
    private static String decryptXor(final String s, final String s2) {
        final String s3 = new String(Base64.getDecoder().decode(s.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
        final StringBuilder sb = new StringBuilder();
        final char[] charArray = s2.toCharArray();
        int n = ChopTentacleTask.constants[0];
        final char[] charArray2 = s3.toCharArray();
        for (int length = charArray2.length, i = ChopTentacleTask.constants[0]; i < length; ++i) {
            final char c = charArray2[i];
            sb.append((char)(c ^ charArray[n % charArray.length]));
            "".length();
            ++n;
        }
        return String.valueOf(sb);
    }
    
    // Key is the digest of the given key string; returns null on any failure
    private static String decryptBlowfish(final String s, final String s2) {
        try {
            final SecretKeySpec key = new SecretKeySpec(MessageDigest.getInstance("").digest(s2.getBytes(StandardCharsets.UTF_8)), "Blowfish");
            final Cipher instance = Cipher.getInstance("Blowfish");
            instance.init(ChopTentacleTask.constants[3], key);
            return new String(instance.doFinal(Base64.getDecoder().decode(s.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        }
        catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }
    
    // Key is the first 8 bytes of the digest of the given key string; returns null on any failure
    private static String decryptDes(final String s, final String s2) {
        try {
            final SecretKeySpec key = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance("").digest(s2.getBytes(StandardCharsets.UTF_8)), ChopTentacleTask.constants[7]), "DES");
            final Cipher instance = Cipher.getInstance("DES");
            instance.init(ChopTentacleTask.constants[3], key);
            return new String(instance.doFinal(Base64.getDecoder().decode(s.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        }
        catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }
}
