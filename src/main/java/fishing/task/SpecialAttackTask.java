/*
 * Uses the special attack during a framework task, but only when energy is full and the equipped
 * weapon's item id equals one fixed constant. run returns false on low energy, an empty weapon
 * slot or another weapon, and true otherwise, including when the special attack is already
 * enabled. The static block must fill constants before strings, because initStrings indexes into
 * constants.
 */
package fishing.task;

import gg.normetro.client.plugins.fw.Task;
import gg.normetro.client.plugins.fw.TaskDesc;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import net.runelite.api.EquipmentInventorySlot;
import net.runelite.api.Item;
import net.runelite.api.widgets.Widget;
import net.unethicalite.api.game.Combat;
import net.unethicalite.api.items.Equipment;
import net.unethicalite.api.widgets.Widgets;

@TaskDesc(name = "Using Special Attack")
public class SpecialAttackTask extends Task
{
	private static final int BARRELCHEST = ~0x2DCA & 0x7FEE;
	@Override
	public boolean run()
	{
		// Anything below a full bar ends the task with false.
		if (Combat.getSpecEnergy() < 100)
		{
			return false;
		}
		// When the special attack is already enabled, no click is made and the task returns true.
		if (!Combat.isSpecEnabled())
		{
			Item weapon = Equipment.fromSlot(EquipmentInventorySlot.WEAPON);
			if (isNull(weapon))
			{
				return false;
			}
			if (weapon.getId() != BARRELCHEST)
			{
				return false;
			}
			// If this widget is absent, nothing is clicked, yet run still returns true.
			Widget spec = Widgets.get(160, 35);
			if (isNonNull(spec))
			{
				System.out.println(strings[0]);
				spec.interact(0);
			}
		}
		return true;
	}

	private static String[] strings;
	private static int[] constants;

	static
	{
		// The order matters: initStrings reads constants[5] and constants[1], which would fail on
		// a null array.
		initConstants();
		initStrings();
	}
	private static void initStrings()
	{
		// constants[5] is the length of a one-space string, so the array holds a single entry.
		strings = new String[constants[5]];
		strings[constants[1]] = decodeString("", "");
	}

	private static boolean isNull(final Object o)
	{
		return o == null;
	}

	// Base64-decodes the text and XORs it with the repeating key
	private static String decodeString(final String s, final String s2)
	{
		final String s3 = new String(Base64.getDecoder().decode(s.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
		final StringBuilder sb = new StringBuilder();
		final char[] charArray = s2.toCharArray();
		int n = constants[1];
		final char[] charArray2 = s3.toCharArray();
		// n counts up with i and is reduced modulo the key length, so a three-character key is
		// reused for characters 3, 4, 5 and so on.
		for (int length = charArray2.length, i = constants[1]; isLessThan(i, length); ++i, ++n)
		{
			final char c = charArray2[i];
			sb.append((char)(c ^ charArray[n % charArray.length]));
			"".length();
			if ("   ".length() <= " ".length())
			{
				return null;
			}
		}
		return String.valueOf(sb);
	}

	private static boolean isNonNull(final Object o)
	{
		return o != null;
	}

	private static void initConstants()
	{
		constants = new int[6];
		constants[0] = 0xB8 ^ 0x94 ^ (0x28 ^ 0x60);
		constants[1] = (2 ^ 0xE ^ (0x60 ^ 0xF)) & (0x96 ^ 0xBC ^ (0x25 ^ 0x6C) ^ -" ".length());
		constants[2] = ~0x2DCA & 0x7FEE;
		constants[3] = 35 + 138 - 37 + 24;
		constants[4] = 0xA4 ^ 0x87;
		constants[5] = " ".length();
	}

	private static boolean isLessThan(final int n, final int n2)
	{
		return n < n2;
	}

}
