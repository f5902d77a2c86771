package app.fishing.tasks;

import com.google.inject.Inject;

import gg.normetro.client.plugins.fw.Task;
import gg.normetro.client.plugins.fw.TaskDesc;
import gg.normetro.fishing.SquireFisherConfig;
import gg.normetro.fishing.tasks.Fish;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import net.runelite.api.Client;
import net.runelite.api.Item;
import net.runelite.api.NPC;
import net.unethicalite.api.entities.NPCs;
import net.unethicalite.api.entities.Players;
import net.unethicalite.api.items.Inventory;
import net.unethicalite.api.movement.pathfinder.TeleportLoader;
import net.unethicalite.api.widgets.Dialog;
import net.unethicalite.api.widgets.Widgets;

@TaskDesc(name = "Banking through butler", priority = 100, blocking = true)
public class ButlerBankingTask extends Task {
	private final Client client;
	private static String[] lookupStrings;
	private static int[] constants;

	static {
		initConstants();
		initStrings();
	}

	private static boolean isZero(int i) {
		return i == 0;
	}

	private void noop() {
	}

	private static boolean isNull(Object o) {
		return o == null;
	}

	private static boolean isNonZero(int i) {
		return i != 0;
	}

	private static boolean isNotSame(Object o, Object o1) {
		return o != o1;
	}

	// Base64-decodes the input, then XORs each char with the key, cycling through the key.
	private static String xorDecode(String encoded, String key) {
		encoded = new String(Base64.getDecoder().decode(encoded.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
		StringBuilder sb = new StringBuilder();
		char[] keyChars = key.toCharArray();
		int keyIndex = constants[0];
		for (char c : encoded.toCharArray()) {
			sb.append((char) (c ^ keyChars[keyIndex % keyChars.length]));
			keyIndex++;
		}
		return String.valueOf(sb);
	}

	private static boolean isLessThan(int i, int i1) {
		return i < i1;
	}

	private static void initStrings() {
		lookupStrings = new String[constants[4]];
		lookupStrings[constants[0]] = decryptDes("", "");
		lookupStrings[constants[1]] = xorDecode("", "");
		lookupStrings[constants[8]] = xorDecode("", "");
	}

	private static void initConstants() {
		constants = new int[11];
		constants[0] = (0x4b
				^ 0xb) & ~(0x4b
				^ 0xb);
		constants[1] = " ".length();
		constants[2] = 0x13 ^ 9;
		constants[3] = -(~0x2cd0 & 0x7cd6) & (~0x880 & 0x59f7);
		constants[4] = "   ".length();
		constants[5] = 0x21 ^ 0x37;
		constants[6] = 0x71 ^ 5;
		constants[7] = 44 + 13 - 0 + 111 ^ 4 + 60 - -9 + 110;
		constants[8] = "  ".length();
		constants[9] = -(~0x4e84 & 0x5fbd) & (~0x4200 & 0x5f7e);
		constants[10] = 0x1c ^ 0x4e ^
				(0x3a
						^ 0x60);
	}

	// Base64-decodes the input and DES-decrypts it with a key cut from the digest of the given key.
	private static String decryptDes(String ciphertext, String key) {
		try {
			SecretKeySpec keySpec = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance("").digest(key.getBytes(StandardCharsets.UTF_8)), constants[10]), "DES");
			Cipher cipher = Cipher.getInstance("DES");
			cipher.init(constants[8], keySpec);
			return new String(cipher.doFinal(Base64.getDecoder().decode(ciphertext.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	private final SquireFisherConfig config;

	@Inject
	public ButlerBankingTask(SquireFisherConfig config, Client client) {
		this.config = config;
		this.client = client;
	}

	public boolean run() {
		if (isNonZero(this.config.butlerBanking() ? 1 : 0) && !isNotSame(this.config.fish(), Fish.KARAMBWAN)) {
			if (isZero(Inventory.isFull() ? 1 : 0)) {
				return constants[0] != 0;
			} else if (isZero(this.client.isInInstancedRegion() ? 1 : 0)) {
				TeleportLoader.enterHouse();
				return constants[1] != 0;
			} else if (isNonZero(Dialog.isOpen() ? 1 : 0)) {
				if (isNonZero(Dialog.isEnterInputOpen() ? 1 : 0)) {
					Dialog.enterAmount(constants[2]);
				} else if (isNonZero(Dialog.canContinue() ? 1 : 0)) {
					Dialog.continueSpace();
				} else if (isNonZero(Dialog.isViewingOptions() ? 1 : 0)) {
					Dialog.chooseOption(constants[1]);
				}

				return constants[1] != 0;
			} else {
				String[] npcNames = new String[constants[1]];
				npcNames[constants[0]] = lookupStrings[constants[0]];
				NPC butler = NPCs.getNearest(npcNames);
				if (isNotNull(Widgets.get(constants[3], constants[0]))) {
					if (!isNotNull(butler) || isGreaterThan(butler.distanceTo(Players.getLocal()), constants[4])) {
						Widgets.get(constants[3], constants[5]).interact(lookupStrings[constants[1]]);
					}
				} else {
					Widgets.get(constants[6], constants[7]).interact(lookupStrings[constants[8]]);
				}

				if (!isNotNull(butler) || isGreaterThan(butler.distanceTo(Players.getLocal()), constants[4])) {
					return constants[1] != 0;
				} else {
					Item item = Inventory.getFirst(constants[9]);
					if (isNull(item)) {
						return constants[0] != 0;
					} else {
						item.useOn(butler);
						return constants[1] != 0;
					}
				}
			}
		} else {
			return constants[0] != 0;
		}
	}

	private static boolean isGreaterThan(int i, int i1) {
		return i > i1;
	}

	private static boolean isNotNull(Object o) {
		return o != null;
	}
}
