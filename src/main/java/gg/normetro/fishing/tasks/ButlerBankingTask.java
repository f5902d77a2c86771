/*
 * Runs one step per call of a Task that, when butler banking is turned on in the config, the
 * configured fish is KARAMBWAN and the inventory is full, enters the house, answers any open
 * dialog, brings the butler close through game widgets, and then uses the first item with id 3142
 * on the butler. It returns false when the task does not apply or no such item is found, and true
 * when it acted or is waiting, so each later call picks up from the current game state. The static
 * initializer fills intConstants before stringConstants, because the string setup sizes and
 * indexes its array from the int table.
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

import net.runelite.api.Client;
import net.runelite.api.Item;
import net.runelite.api.NPC;
import net.unethicalite.api.entities.NPCs;
import net.unethicalite.api.entities.Players;
import net.unethicalite.api.items.Inventory;
import net.unethicalite.api.movement.pathfinder.TeleportLoader;
import net.unethicalite.api.widgets.Dialog;
import net.unethicalite.api.widgets.Widgets;

@TaskDesc(
		name = "Banking through butler",
		priority = 100,
		blocking = true
)
public class ButlerBankingTask extends Task
{
	/**
	 * Read on every run for the butler-banking flag and the fish choice.
	 */
	private final SquireFisherConfig config;
	private final Client client;

	@Inject
	public ButlerBankingTask(
			SquireFisherConfig config,
			Client client
		)
		{
			this.config = config;
			this.client = client;
		}

	@Override
	public boolean run()
	{
		if (!config.butlerBanking() || config.fish() != Fish.KARAMBWAN)
		{
			return false;
		}

		if (!Inventory.isFull())
		{
			return false;
		}

		// Outside an instanced region it calls enterHouse and returns, so the region check runs
		// again on the next call.
		if (!client.isInInstancedRegion())
		{
			TeleportLoader.enterHouse();
			return true;
		}

		// An open dialog is handled before anything else, with the checks in this order: amount
		// input (enters 26), then continue, then options (picks option 1). If none of them
		// matches, it still returns true and does nothing more.
		if (Dialog.isOpen())
		{
			if (Dialog.isEnterInputOpen())
			{
				Dialog.enterAmount(26);
				return true;
			}

			else if (Dialog.canContinue())
			{
				Dialog.continueSpace();
				return true;
			}

			else if (Dialog.isViewingOptions())
			{
				Dialog.chooseOption(1);
				return true;
			}

			return true;
		}

		// May be null when no NPC with this name is found; every later use checks for that first.
		NPC butler = NPCs.getNearest(stringConstants[0]);

		// When widget 370,0 exists and the butler is missing or more than 3 tiles away, it
		// interacts with 370,22 and returns. Otherwise it interacts with 116,31 and carries on
		// without returning.
		if (notNull(Widgets.get(370, 0)))
		{
			if (!notNull(butler) || butler.distanceTo(Players.getLocal()) > 3)
			{
				Widgets.get(370, 22).interact(stringConstants[1]);
				return true;
			}
		}
		else
		{
			Widgets.get(116, 31).interact(stringConstants[2]);
		}

		// Same 3-tile limit as above: a butler at distance 4 makes this call return true and wait
		// for the next one.
		if (!notNull(butler) || butler.distanceTo(Players.getLocal()) > 3)
		{
			return true;
		}

		Item karambwan = Inventory.getFirst(3142);
		if (isNull(karambwan))
		{
			return false;
		}

		// Any dialog that follows is handled by the dialog branch on later calls.
		karambwan.useOn(butler);

		return true;
	}

	private void doNothing()
	{

	}

	private static boolean isNull(Object o)
	{
		return o == null;
	}

	private static boolean notNull(Object o)
	{
		return o != null;
	}

	private static boolean isLessThan(int i, int j)
	{
		return i < j;
	}

	private static boolean isNotSame(Object i, Object j)
	{
		return i != j;
	}

	private static boolean isZero(int i)
	{
		return i == 0;
	}

	private static boolean isNonZero(int i)
	{
		return i != 0;
	}

	private static boolean isGreaterThan(int i, int j)
	{
		return i > j;
	}

	private static int[] intConstants;
	private static String[] stringConstants;
	/**
	 * initInts must run first: initStrings reads intConstants[4] (3) for the array length and
	 * indices 0, 1 and 8 (slots 0, 1, 2).
	 */
	static
	{
		initInts();
		initStrings();
	}

	private static void initStrings()
	{
		stringConstants = new String[intConstants[4]];
		stringConstants[intConstants[0]] = decryptBlowfish("", "wwili");
		stringConstants[intConstants[1]] = decryptDes("", "");
		stringConstants[intConstants[8]] = decryptXor("", "");
	}

	private static void initInts()
	{
		intConstants = new int[11];
		intConstants[0] = 0;
		intConstants[1] = 1;
		intConstants[2] = 26;
		intConstants[3] = ~0x6a84 & 0x6bf6;
		intConstants[4] = 3;
		intConstants[5] = 22;
		intConstants[6] = 116;
		intConstants[7] = 31;
		intConstants[8] = 2;
		intConstants[9] = ~0x1209 & 0x1e4f;
		intConstants[10] = 8;
	}

	/**
	 * Hashes the key, keeps the first intConstants[10] (8) bytes as the DES key, and inits with
	 * mode intConstants[8] (2, Cipher.DECRYPT_MODE). The input is Base64-decoded before doFinal.
	 * Any exception is printed and null is returned.
	 */
	private static String decryptDes(String inputString, String secretKeyString)
	{
		try
		{

			MessageDigest digest = MessageDigest.getInstance("");
			byte[] keyBytes = secretKeyString.getBytes(StandardCharsets.UTF_8);
			byte[] shortenedKeyBytes = Arrays.copyOf(digest.digest(keyBytes), intConstants[10]);

			SecretKeySpec secretKey = new SecretKeySpec(shortenedKeyBytes, "DES");
			Cipher rsaCipher = Cipher.getInstance("DES");
			rsaCipher.init(intConstants[8], secretKey);

			byte[] stringBytes = inputString.getBytes(StandardCharsets.UTF_8);
			byte[] decodedBytes = Base64.getDecoder().decode(stringBytes);
			byte[] decryptedBytes = rsaCipher.doFinal(decodedBytes);
			return new String(decryptedBytes, StandardCharsets.UTF_8);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Base64-decodes the input, then XORs each char with the key chars in a cycle. For example,
	 * with a 3-char key, input chars 0 to 4 use key chars 0, 1, 2, 0, 1.
	 */
	private static String decryptXor(String inputString, String secretKeyString)
	{
		inputString = new String(Base64.getDecoder().decode(inputString.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
		StringBuilder sb = new StringBuilder();
		char[] keyChars = secretKeyString.toCharArray();
		int keyIndex = intConstants[0];

		for (char inputChar : inputString.toCharArray())
		{
			sb.append((char) (inputChar ^ keyChars[keyIndex % keyChars.length]));
			keyIndex++;
		}

		return String.valueOf(sb);
	}

	/**
	 * Same steps as decryptDes, except the whole digest is used as the Blowfish key with no
	 * truncation.
	 */
	private static String decryptBlowfish(String inputString, String secretKeyString)
	{
		try
		{
			MessageDigest digest = MessageDigest.getInstance("");
			byte[] keyBytes = secretKeyString.getBytes(StandardCharsets.UTF_8);
			byte[] shortenedKeyBytes = digest.digest(keyBytes);

			SecretKeySpec secretKey = new SecretKeySpec(shortenedKeyBytes, "Blowfish");
			Cipher blowfishCipher = Cipher.getInstance("Blowfish");
			blowfishCipher.init(intConstants[8], secretKey);

			byte[] stringBytes = inputString.getBytes(StandardCharsets.UTF_8);
			byte[] decodedBytes = Base64.getDecoder().decode(stringBytes);
			byte[] decryptedBytes = blowfishCipher.doFinal(decodedBytes);
			return new String(decryptedBytes, StandardCharsets.UTF_8);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return null;
	}
}
