package app.fishing.tasks;

import gg.normetro.client.plugins.fw.Task;
import gg.normetro.client.plugins.fw.TaskDesc;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import net.runelite.api.EquipmentInventorySlot;
import net.runelite.api.Item;
import net.runelite.api.ItemID;
import net.runelite.api.widgets.Widget;
import net.unethicalite.api.game.Combat;
import net.unethicalite.api.items.Equipment;
import net.unethicalite.api.widgets.Widgets;

@TaskDesc(name = "Using Special Attack")
public class UseSpecialAttackTask extends Task {
	private static String[] strings;
	private static int[] constants;

	static {
		initConstants();
		initStrings();
	}

	public boolean run() {

		if (isLessThan(Combat.getSpecEnergy(), 100))
			return false;

		if (Combat.isSpecEnabled()) {
			return true;
		}

		Item weapon = Equipment.fromSlot(EquipmentInventorySlot.WEAPON);
		if (isNull(weapon)) {
			return false;
		}

		if (!intsEqual(weapon.getId(), ItemID.DRAGON_HARPOON)) return false;
		// Special attack orb on the minimap
		Widget spec = Widgets.get(160, 35);
		if (isNotNull(spec)) {
			System.out.println(strings[0]);
			spec.interact(0);
		}

		return true;
	}

	private static boolean intsEqual(int i, int i2) {
		return i == i2;
	}

	// Decrypts an embedded string with a key derived from the hashed password
	private static String decryptBlowfish(String str, String key) {
		try {
			SecretKeySpec skey = new SecretKeySpec(MessageDigest.getInstance("").digest(key.getBytes(StandardCharsets.UTF_8)), "Blowfish");
			Cipher dcipher = Cipher.getInstance("Blowfish");
			dcipher.init(constants[6], skey);
			byte[] dec = Base64.getDecoder().decode(str.getBytes(StandardCharsets.UTF_8));
			return new String(dcipher.doFinal(dec), StandardCharsets.UTF_8);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	private static void initConstants() {
		constants = new int[7];
		constants[0] = 0x64;
		constants[1] = 0x00;
		constants[2] = 0x5224;
		constants[3] = 0xa0;
		constants[4] = 0x23;
		constants[5] = 0x01;
		constants[6] = 0x02;
	}

	private static boolean isNull(Object o) {
		return o == null;
	}

	private static boolean isNotNull(Object o) {
		return o != null;
	}

	private static void initStrings() {
		strings = new String[constants[5]];
		strings[constants[1]] = decryptBlowfish("", "");
	}

	private static boolean isLessThan(int i1, int i2) {
		return i1 < i2;
	}
}
