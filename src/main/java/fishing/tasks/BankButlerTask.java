/*
 * Runs one step of a butler banking routine for a fishing task each time run is called. It acts
 * only when butler banking is on, the configured fish is karambwan and the inventory is full. Each
 * call does at most one of these: calls enterHouse, answers an open dialog, interacts with a
 * widget, or uses coins on the nearest matching NPC. The numbers and names it uses come from two
 * static tables filled when the class loads, and the string table is built from the int table.
 */
package fishing.tasks;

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
public class BankButlerTask extends Task
{

	private final SquireFisherConfig fisherConfig;
	private final Client client;

	/**
	 * Each path returns either intConstants[0] != 0 or intConstants[1] != 0. The config, inventory
	 * and missing-coins exits share the first; every path that acted or is waiting returns the
	 * second.
	 */
	@Override
	public boolean run()
	{

		// The two negations mean it goes on only if butlerBanking() is true and fish() is the same
		// reference as Fish.KARAMBWAN.
		if (!(fisherConfig.butlerBanking() && (!notSame(fisherConfig.fish(), Fish.KARAMBWAN))))
		{
			return intConstants[0] != 0;
		}


		if (isZero((Inventory.isFull() ? 1 : 0))) {
			return intConstants[0] != 0;
		}


		// Outside an instanced region, nothing below runs; the call returns right after
		// enterHouse.
		if (isZero((client.isInInstancedRegion() ? 1 : 0)))
		{
			TeleportLoader.enterHouse();
			return intConstants[1] != 0;
		}

		// An open dialog always ends the call, so the widget and NPC steps wait until no dialog is
		// open. An input prompt is checked first, then continue, then options.
		if (isNonZero((Dialog.isOpen() ? 1 : 0)))
		{
			if (isNonZero((Dialog.isEnterInputOpen() ? 1 : 0)))
			{
				Dialog.enterAmount(intConstants[2]);
				return intConstants[1] != 0;
			}
			else if (isNonZero((Dialog.canContinue() ? 1 : 0)))
			{
				Dialog.continueSpace();
				return intConstants[1] != 0;
			}
			else if (isNonZero((Dialog.isViewingOptions() ? 1 : 0)))
			{
				Dialog.chooseOption(intConstants[1]);
				return intConstants[1] != 0;
			}
			return intConstants[1] != 0;
		}

		String[] butlerNames = new String[intConstants[1]];
		butlerNames[intConstants[0]] = stringConstants[intConstants[0]];
		NPC butler = NPCs.getNearest(butlerNames);



		// When this widget is present, its other child is used only while the butler is missing or
		// too far away. When it is absent, the else branch interacts with a different widget and
		// then carries on to the butler check.
		if (isNotNull(Widgets.get(intConstants[3], intConstants[0])))
		{
			if (!isNotNull(butler) || isGreaterThan(butler.distanceTo(Players.getLocal()), intConstants[4]))
			{
				Widgets.get(intConstants[3], intConstants[5]).interact(stringConstants[intConstants[1]]);
				return intConstants[1] != 0;
			}
		}
		else
		{
			Widgets.get(intConstants[6], intConstants[7]).interact(stringConstants[intConstants[8]]);
		}


		// The distance is checked again because the else branch above does not return, so coins
		// are never used on a butler that is absent or too far away.
		if (!isNotNull(butler) || isGreaterThan(butler.distanceTo(Players.getLocal()), intConstants[4]))
		{
			return intConstants[1] != 0;
		}

		// A single-id lookup, so getFirst can return only that one item or null.
		int[] coinIds = new int[intConstants[1]];
		coinIds[intConstants[0]] = intConstants[9];
		Item coins = Inventory.getFirst(coinIds);



		if (isNull(coins))
		{
			return intConstants[0] != 0;
		}

		coins.useOn(butler);

		return intConstants[1] != 0;
	}

	/**
	 * Base64-decodes the input, reads the bytes as UTF-8, then XORs each char with the key char at
	 * the same position modulo the key length, so the key repeats over longer input.
	 */
	private static String xorDecode(String encryptedStringBase64, String key) {
		StringBuilder decryptedString = new StringBuilder();
		encryptedStringBase64 = new String(Base64.getDecoder().decode(encryptedStringBase64.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
		char[] keyArray = key.toCharArray();
		int keyArrayIndex = intConstants[0];
		for (char current : encryptedStringBase64.toCharArray())
		{
			decryptedString.append((char) (current ^ keyArray[keyArrayIndex % keyArray.length]));
			keyArrayIndex++;
		}
		return String.valueOf(decryptedString);
	}



	/**
	 * Guice supplies the config and client at construction; run reads both on every call.
	 */
	@Inject
	public BankButlerTask(SquireFisherConfig config, Client client) {
		this.fisherConfig = config;
		this.client = client;


	}



	/**
	 * The key bytes are a digest of the password, and intConstants[8] is passed as the Cipher
	 * mode. Any exception is printed and null is returned.
	 */
	private static String decryptBlowfish(String encryptedStringBase64, String password) {
		try {
			SecretKeySpec secretKeySpec = new SecretKeySpec(MessageDigest.getInstance("").digest(password.getBytes(StandardCharsets.UTF_8)), "Blowfish");
			Cipher cipher = Cipher.getInstance("Blowfish");
			cipher.init(intConstants[8], secretKeySpec);
			return new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStringBase64.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
		} catch (Exception ignored) {
			ignored.printStackTrace();
		}
		return null;
	}

	/**
	 * Same as decryptBlowfish, except the digest is cut or padded by Arrays.copyOf to
	 * intConstants[10] bytes before it becomes the DES key.
	 */
	private static String decryptDes(String encryptedStringBase64, String password) {
		try {
			SecretKeySpec secretKeySpec = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance("").digest(password.getBytes(StandardCharsets.UTF_8)), intConstants[10]), "DES");
			Cipher cipher = Cipher.getInstance("DES");
			cipher.init(intConstants[8], secretKeySpec);
			return new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStringBase64.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
		} catch (Exception ignored) {
			ignored.printStackTrace();
		}
		return null;
	}

	/**
	 * This is a reference comparison, not equals, which works for identity checks such as enum
	 * constants.
	 */
	private static boolean notSame(Object a, Object b) {
		return a != b;
	}

	private static boolean isLessThan(int l, int r) {
		return l < r;
	}

	private static boolean isNotNull(Object obj) {
		return obj != null;
	}

	private static boolean isZero(int l) {
		return l == 0;
	}

	private static boolean isGreaterThan(int l, int r) {
		return l > r;
	}

	private static boolean isNull(Object obj) {
		return obj == null;
	}

	private static boolean isNonZero(int l) {
		return l != 0;
	}

	private void placeholder() {}

	private static int[] intConstants;
	private static String[] stringConstants;

	static {
		// The order matters: initStringConstants sizes and indexes its table with intConstants,
		// and xorDecode reads intConstants[0].
		initIntConstants();
		initStringConstants();
	}

	static private void initIntConstants() {
		intConstants = new int[11];
		intConstants[0] = (0x47 ^ 0x13) & ~(0x40 ^ 0x14);
		intConstants[1] = " ".length();
		intConstants[2] = 0x38 ^ 0x4f ^ (0x65 ^ 0x08);
		intConstants[3] = -(~0x330 & 0x3fbd) & (~0 & 0x3dfe);
		intConstants[4] = "   ".length();
		intConstants[5] = 0x4e ^ 0x69 ^ (0x83 ^ 0xb2);
		intConstants[6] = 0xd ^ 0x79;
		intConstants[7] = 0x22 ^ 0x7b ^ (0x14 ^ 0x52);
		intConstants[8] = "  ".length();
		intConstants[9] = ~0x73a1 & 0x7fe7;
		intConstants[10] = 0xa2 ^ 0xaa;
	}

	static private void initStringConstants() {
		// The table has intConstants[4] slots, and only the slots at intConstants[0], [1] and [8]
		// are filled.
		stringConstants = new String[intConstants[4]];
		stringConstants[intConstants[0]] = xorDecode("", "");
		stringConstants[intConstants[1]] = decryptBlowfish("", "auegi");
		stringConstants[intConstants[8]] = decryptDes("", "");
	}
}
