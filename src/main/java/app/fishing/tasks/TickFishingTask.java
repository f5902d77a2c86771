package app.fishing.tasks;

import com.google.inject.Inject;

import gg.normetro.client.plugins.fw.Task;
import gg.normetro.client.plugins.fw.TaskDesc;
import gg.normetro.fishing.SquireFisherConfig;
import gg.normetro.fishing.SquireFisherPlugin;
import gg.normetro.fishing.tasks.Fish;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import net.runelite.api.Item;
import net.runelite.api.NPC;
import net.unethicalite.api.entities.NPCs;
import net.unethicalite.api.entities.Players;
import net.unethicalite.api.items.Bank;
import net.unethicalite.api.items.Inventory;

@TaskDesc(name = "Tick Manipulating", priority = 50)
public class TickFishingTask extends Task {
	private static String[] strings;
	private static int[] constants;

	private final int[] toolIds;
	private final int[] rawFishIds;
	private final int[] baitIds;

	private final SquireFisherConfig config;
	private final SquireFisherPlugin plugin;

	static {
		initConstants();
		initStrings();
	}

	private static boolean intNotEquals(int i, int i2) {
		return i != i2;
	}

	// Decrypts an embedded string with a key derived from the hashed password
	private static String decrypt(String str, String key) {
		try {
			SecretKeySpec skey = new SecretKeySpec(MessageDigest.getInstance("").digest(key.getBytes(StandardCharsets.UTF_8)), "");
			Cipher dcipher = Cipher.getInstance("");
			dcipher.init(constants[5], skey);
			byte[] dec = Base64.getDecoder().decode(str.getBytes(StandardCharsets.UTF_8));
			return new String(dcipher.doFinal(dec), StandardCharsets.UTF_8);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	// DES variant: the hashed key is cut to the 8 bytes DES expects
	private static String decryptDes(String str, String key) {
		try {
			SecretKeySpec skey = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance("").digest(key.getBytes(StandardCharsets.UTF_8)), constants[26]), "DES");
			Cipher dcipher = Cipher.getInstance("DES");
			dcipher.init(constants[5], skey);
			byte[] dec = Base64.getDecoder().decode(str.getBytes(StandardCharsets.UTF_8));
			return new String(dcipher.doFinal(dec), StandardCharsets.UTF_8);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	public boolean run() {
		if (isNotSame(config.fish(), Fish.FLY_FISHING) && isNotSame(config.fish(), Fish.BARBARIAN_FISHING))
			return false;

		if (isZero(config.tickFishing() ? 1 : 0))
			return false;
		if (isNonZero(Inventory.isFull() ? 1 : 0))
			return false;
		if (isNonZero(Bank.isOpen() ? 1 : 0))
			return false;

		if (isZero(Inventory.contains(rawFishIds) ? 1 : 0) && isNonZero(Inventory.contains(toolIds) ? 1 : 0)) {
			Inventory.getFirst(toolIds).interact(strings[constants[1]]);
			return true;
		}

		if (isZero(hasBait() ? 1 : 0) && isZero(hasRawFish() ? 1 : 0)) {

			if (isZero(hasBait() ? 1 : 0)) {
				System.out.println(strings[constants[3]]);
			}
			if (isZero(hasRawFish() ? 1 : 0)) {
				System.out.println(strings[constants[5]]);
			}
			return false;
		}

		final int currentAnim = Players.getLocal().getAnimation();
		NPC npc = NPCs.getNearest(x -> x.hasAction(config.fish().getAction()));
		if (isNull(npc))
			return false;
		if (isAtLeast(npc.distanceTo(Players.getLocal()), constants[0]))
			return false;

		if ((!intNotEquals(currentAnim, constants[15])) ||
				(intEquals(currentAnim, constants[16]))) {

			if (isNonZero(config.cutEat() ? 1 : 0) && isNonZero(Inventory.contains(constants[17]) ? 1 : 0)) {
				Item cutTarget = Inventory.getFirst(i -> i.getName().contains(strings[constants[24]]));
				Item eatTarget = Inventory.getFirst(i -> !isZero((i.getName().equals(strings[constants[0]]) ? 1 : 0))
						|| isNonZero((i.getName().equals(strings[constants[23]]) ? 1 : 0)) ? constants[3] != constants[1] : (constants[1] != 0));
				if (isNotNull(cutTarget) && isNotNull(eatTarget)) {
					Inventory.getFirst(constants[17]).useOn(cutTarget);
					eatTarget.interact(strings[constants[7]]);
					return true;
				} else if (isNull(eatTarget) && isNotNull(cutTarget)) {

					Inventory.getFirst(constants[17]).useOn(cutTarget);
				}
			}

			if (isNonZero(hasRawFish() ? 1 : 0)) {
				Inventory.getFirst(rawFishIds).useOn(Inventory.getFirst(constants[18]));
				return true;
			} else if (isNonZero(hasBait() ? 1 : 0)) {
				Inventory.getFirst(baitIds).useOn(Inventory.getFirst(constants[17]));
				return true;
			}
		}

		if ((intNotEquals(currentAnim, constants[19])) &&
				(!(intEquals(currentAnim, constants[20]))))
			return false;

		npc.interact(config.fish().getAction());
		sleep(constants[5]);
		return true;
	}

	// Base64-decodes the input and XORs it with the repeating key
	private static String decryptXor(String toDecode, String key) {
		toDecode = new String(Base64.getDecoder().decode(toDecode.getBytes(StandardCharsets.UTF_8)),
				StandardCharsets.UTF_8);
		StringBuilder str = new StringBuilder();
		char[] keyArr = key.toCharArray();
		int keyArrIndex = constants[1];
		for (char c : toDecode.toCharArray()) {
			str.append((char) (c ^ keyArr[keyArrIndex % keyArr.length]));
			keyArrIndex++;
		}
		return String.valueOf(str);
	}

	private static boolean intEquals(int i, int i2) {
		return i == i2;
	}

	private boolean hasBait() {
		return isNonZero(Inventory.contains(baitIds) ? 1 : 0) && isNonZero(Inventory.contains(constants[17]) ? 1 : 0)
				? constants[3] != 0
				: (constants[1] != 0);
	}

	private static boolean isNotNull(Object o) {
		return o != null;
	}

	@Inject
	public TickFishingTask(SquireFisherPlugin plugin, SquireFisherConfig config) {
		this.toolIds = new int[] { constants[2], constants[4], constants[6], constants[8] };
		this.rawFishIds = new int[] { constants[9], constants[10], constants[11], constants[12] };
		this.baitIds = new int[] { constants[13], constants[14] };

		this.plugin = plugin;
		this.config = config;
	}

	// Item ids, animation ids and array indices used by this task
	private static void initConstants() {
		constants = new int[27];
		constants[0] = 0x04;
		constants[1] = 0x00;
		constants[2] = 0xc7;
		constants[3] = 0x01;
		constants[4] = 0xc9;
		constants[5] = 0x02;
		constants[6] = 0xcb;
		constants[7] = 0x03;
		constants[8] = 0xcd;
		constants[9] = 0xf9;
		constants[10] = 0xfb;
		constants[11] = 0xfd;
		constants[12] = 0xff;
		constants[13] = 0x18bd;
		constants[14] = 0x18bc;
		constants[15] = 0x2486;
		constants[16] = 0x026f;
		constants[17] = 0x03b2;
		constants[18] = 0x0793;
		constants[19] = 0x1481;
		constants[20] = 0x04e0;
		constants[21] = 0x000f;
		constants[22] = 0xe9;
		constants[23] = 0x05;
		constants[24] = 0x06;
		constants[25] = 0x07;
		constants[26] = 0x08;
	}

	private static boolean isNonZero(int i) {
		return i != 0;
	}

	private boolean hasRawFish() {
		return isNonZero(Inventory.contains(rawFishIds) ? 1 : 0)
				&& isAtLeast(Inventory.getCount(constants[3] != 0, constants[18]), constants[21])
				&& isNonZero(Inventory.contains(constants[22]) ? 1 : 0) ? constants[3] != 0
						: (constants[1] != 0);
	}

	private static boolean isAtLeast(int i, int i2) {
		return i >= i2;
	}

	private static boolean isNotSame(Object o, Object o2) {
		return o != o2;
	}

	private static void initStrings() {
		strings = new String[constants[25]];
		strings[constants[1]] = decryptXor("", "");
		strings[constants[3]] = decrypt("",
				"");
		strings[constants[5]] = decrypt("",
				"");
		strings[constants[7]] = decryptXor("", "");
		strings[constants[0]] = decryptXor("", "");
		strings[constants[23]] = decryptDes("", "");
		strings[constants[24]] = decryptDes("", "");
	}

	private static boolean isNull(Object o) {
		return o == null;
	}

	private static boolean isZero(int i) {
		return i == 0;
	}

}
