package gg.normetro.fishing.tasks;

import com.google.inject.Inject;

import gg.normetro.client.plugins.fw.Task;
import gg.normetro.client.plugins.fw.TaskDesc;
import gg.normetro.fishing.SquireFisherConfig;
import gg.normetro.fishing.SquireFisherPlugin;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import lombok.extern.slf4j.Slf4j;

import net.runelite.api.TileObject;
import net.unethicalite.api.entities.TileObjects;
import net.unethicalite.api.widgets.Widgets;

@Slf4j
@TaskDesc(name = "Looting")
public class LootingTask extends Task {

    private final SquireFisherPlugin plugin;
	private final SquireFisherConfig config;
	private int cooldown;

	@Inject
	public LootingTask(SquireFisherPlugin plugin, SquireFisherConfig config) {
        this.plugin = plugin;
        this.config = config;
	}

	@Override
	public boolean run() {
		if (cooldown >= 0) {
			cooldown--;
			return false;
		}

		if (Widgets.isVisible(Widgets.get(367, 22))) return false;
		if (!config.fishingTrawler()) return false;
		if (!plugin.isActive()) return false;

		TileObject lootObject = TileObjects.getNearest(2483);
		if (lootObject == null) return false;
		lootObject.interact(strings[0]);
		// wait this many runs before interacting again
		cooldown = 50;
		return true;
	}

	private static String[] strings;
    private static int[] constants;
    
    static {
        initConstants();
        initStrings();
    }
    
    // Key is the first 8 bytes of the digest of the given key string; returns null on any failure
    private static String decryptDes(final String s, final String s2) {
        try {
            final SecretKeySpec key = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance("").digest(s2.getBytes(StandardCharsets.UTF_8)), LootingTask.constants[6]), "DES");
            final Cipher instance = Cipher.getInstance("DES");
            instance.init(LootingTask.constants[7], key);
            return new String(instance.doFinal(Base64.getDecoder().decode(s.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        }
        catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }
    
    private static void initConstants() {
        (LootingTask.constants = new int[8])[0] = " ".length();
        LootingTask.constants[1] = (0x48 ^ 0x65 ^ (0x8 ^ 0x78)) & (0x6F ^ 0x6B ^ (0x3 ^ 0x5A) ^ -" ".length());
        LootingTask.constants[2] = -(~0x1264 & 0x5E75) & (~0x2080 & 0x6DFF);
        LootingTask.constants[3] = 131 + 139 - 183 + 72 ^ 123 + 68 - 155 + 101;
        LootingTask.constants[4] = ~0x7440 & 0x7DF3;
        LootingTask.constants[5] = (0x83 ^ 0xB1);
        LootingTask.constants[6] = (0x5E ^ 0x60 ^ (0x49 ^ 0x7F));
        LootingTask.constants[7] = "  ".length();
    }
    
    private static void initStrings() {
        (LootingTask.strings = new String[LootingTask.constants[0]])[LootingTask.constants[1]] = decryptDes("", "");
    }
}
