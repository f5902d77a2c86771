/*
 * Interacts with the inventory item of id 25582, using a decrypted action text, when the barrel
 * option is enabled. The static block fills the integer table first and then decrypts two text
 * values that depend on it, so that order must hold. run returns false without acting when the
 * barrel option is off, trawler mode is on, the configured fish's name matches the first decrypted
 * string, the bank is open, or no such item is held. After the interaction it returns true.
 */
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

import net.runelite.api.Item;
import net.unethicalite.api.items.Bank;
import net.unethicalite.api.items.Inventory;

@TaskDesc(
		name = "Opening the barrel"
)
public class OpenBarrelTask extends Task {
	private final SquireFisherConfig config;
	private static final int SLOT_COUNT;
	private static int[] constants;

	static {
		initConstants();
		initStrings();
		// Reads index 3 only after initConstants has run; before that the array would not exist
		// yet.
		SLOT_COUNT = constants[3];
	}

	// decodes an obfuscated string with a Blowfish key derived from the MD5 of the key text
	private static String decryptBlowfish(String encoded, String key) {
		try {
			SecretKeySpec keySpec = new SecretKeySpec(MessageDigest.getInstance("MD5").digest(key.getBytes(StandardCharsets.UTF_8)), "Blowfish");
			Cipher cipher = Cipher.getInstance("Blowfish");
			// Index 4 holds 2, the value of Cipher.DECRYPT_MODE, so the cipher decrypts the
			// Base64-decoded bytes.
			cipher.init(constants[4], keySpec);
			return new String(cipher.doFinal(Base64.getDecoder().decode(encoded.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Any failure in the digest, key setup or decoding ends here with null, which initStrings
		// stores as is.
		return null;
	}

	// decodes an obfuscated string with a DES key taken from the MD5 of the key text
	private static String decryptDes(String encoded, String key) {
		try {
			SecretKeySpec keySpec = new SecretKeySpec(Arrays.copyOf(
					MessageDigest.getInstance("MD5").digest(
							key.getBytes(StandardCharsets.UTF_8)), constants[5]), "DES");
			Cipher cipher = Cipher.getInstance("DES");
			cipher.init(constants[4], keySpec);
			return new String(cipher.doFinal(Base64.getDecoder().decode(encoded.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	private static boolean isNotNull(Object value) {
		return value != null;
	}

	private static void initStrings() {
		// The array length comes from index 4, giving exactly two slots, indices 0 and 1.
		strings = new String[constants[4]];
		strings[constants[0]] = decryptDes("5v+/DWteNMWSFbsKSg1EkleV9bPV5waR", "pyskc");
		strings[constants[1]] = decryptBlowfish("7RKsoyaz9hg=", "rqTRD");
	}

	private static boolean isZero(int value) {
		return value == 0;
	}

	private static void initConstants() {
		constants = new int[6];
		constants[0] = 0;
		constants[1] = 1;
		constants[2] = 25582;
		constants[3] = 11938;
		constants[4] = 2;
		constants[5] = 8;
	}

	private static boolean isNonZero(int value) {
		return value != 0;
	}

	@Inject
	public OpenBarrelTask(final SquireFisherConfig config) {
		this.config = config;
	}

	/**
	 * Declared without an initializer, so the array set by initStrings during the earlier static
	 * block is kept; an initializer here would run after it and overwrite it.
	 */
	private static String[] strings;

	@Override
	public boolean run() {
		if (isZero(config.fishBarrel() ? 1 : 0)) {
			return isNonZero(constants[0]);
		}
		if (!isZero(config.fishingTrawler() ? 1 : 0)) {
			return isNonZero(constants[0]);
		}
		// Comparing against a null slot yields false, so a failed decryption lets the task carry
		// on past this check.
		if (isNonZero(config.fish().getName().equals(strings[constants[0]]) ? 1 : 0)) {
			return isNonZero(constants[0]);
		}
		if (isNonZero(Bank.isOpen() ? 1 : 0)) {
			return isNonZero(constants[0]);
		}
		Item barrel = Inventory.getFirst(new int[]{constants[2]});
		if (!isNotNull(barrel)) {
			return isNonZero(constants[0]);
		}
		// Uses the second decrypted string as the action text for the interaction.
		barrel.interact(strings[constants[1]]);
		return isNonZero(constants[1]);
	}
}
