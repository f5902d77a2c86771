/*
 * Once special energy reaches 100, turns special attack on if it is off and the equipped weapon
 * has one specific id, by interacting with widget 160,35 and printing stringConstants[0]. It
 * returns false when energy is below 100, no weapon is equipped or the weapon id differs. Every
 * other path returns true.
 */
package gg.normetro.fishing.tasks;

import gg.normetro.client.plugins.fw.Task;
import gg.normetro.client.plugins.fw.TaskDesc;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import net.runelite.api.EquipmentInventorySlot;
import net.runelite.api.Item;
import net.runelite.api.widgets.Widget;
import net.unethicalite.api.game.Combat;
import net.unethicalite.api.items.Equipment;
import net.unethicalite.api.widgets.Widgets;

@TaskDesc(name = "Using Special Attack")
public class SpecialAttackTask extends Task
{
	@Override
	public boolean run()
	{
		if (Combat.getSpecEnergy() < 100)
		{
			return false;
		}

		if (!Combat.isSpecEnabled())
		{
			Item weapon = Equipment.fromSlot(EquipmentInventorySlot.WEAPON);

			if (isNull(weapon))
			{
				return false;
			}

			// Any other weapon id ends the call with false, before any widget is touched.
			if (!isEqual(weapon.getId(), ~0x2958 & 0x7b7c))
			{
				return false;
			}

			Widget widget = Widgets.get(160, 35);

			// A missing widget is skipped quietly, and the method still returns true.
			if (notNull(widget))
			{
				System.out.println(stringConstants[intConstants[1]]);
				widget.interact(intConstants[1]);
			}

		}

		// intConstants[5] is 1, so every path that reaches this line returns true.
		return intConstants[5] != 0;
	}

	private static boolean isNull(Object o)
	{
		return o == null;
	}

	private static boolean notNull(Object o)
	{
		return o != null;
	}

	private static boolean isZero(int i)
	{
		return i == 0;
	}

	private static boolean isLessThan(int i, int j)
	{
		return i < j;
	}

	private static boolean isEqual(int i, int j)
	{
		return i == j;
	}

	private static int[] intConstants;
	private static String[] stringConstants;
	/**
	 * initInts must come first: initStrings sizes its array with intConstants[5] (1) and writes
	 * slot intConstants[1] (0).
	 */
	static
	{
		initInts();
		initStrings();
	}

	private static void initStrings()
	{
		stringConstants = new String[intConstants[5]];
		stringConstants[intConstants[1]] = decryptDes("", "");
	}

	private static void initInts()
	{
		intConstants = new int[8];
		intConstants[0] = 100;
		intConstants[1] = 0;
		intConstants[2] = ~0x2958 & 0x7b7c;
		intConstants[3] = 160;
		intConstants[4] = 35;
		intConstants[5] = 1;
		intConstants[6] = 8;
		intConstants[7] = 2;
	}

	/**
	 * Hashes the key, truncates it to intConstants[6] (8) bytes for DES, inits with mode
	 * intConstants[7] (2, Cipher.DECRYPT_MODE), and decrypts the Base64-decoded input. Any
	 * exception is printed and null is returned.
	 */
	private static String decryptDes(String inputString, String secretKeyString)
	 {
		 try
		 {
			 SecretKeySpec secretKey = new SecretKeySpec(Arrays.copyOf(
			 MessageDigest.getInstance("")
			 .digest(secretKeyString.getBytes(StandardCharsets.UTF_8)), intConstants[6]),
					 "DES"
			 );
			 Cipher rsaCipher = Cipher.getInstance("DES");
			 rsaCipher.init(intConstants[7], secretKey);
			 return new String(rsaCipher.doFinal(Base64.getDecoder()
					 .decode(inputString.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8
					 );
		}
		 catch (
		Exception e)
		 {
			 e.printStackTrace();
		 }
		 return null;
	}
}
