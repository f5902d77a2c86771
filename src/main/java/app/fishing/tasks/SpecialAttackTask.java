/*
 * Fires the special attack when energy is full: run() checks energy, the special attack toggle and
 * the equipped weapon id against the static numbers table, then interacts with a widget. The two
 * static blocks must run in this order, since strings is sized and filled from numbers, and
 * decryptDes reads numbers[6] and numbers[7].
 */
package app.fishing.tasks;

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
	private static int[] numbers;
	private static String[] strings;


	public boolean run()
	{
		// With energy below numbers[0] (100), this returns numbers[1] != 0, which is false.
		if (isLess(Combat.getSpecEnergy(), numbers[0])) {
			return numbers[1] != 0;
		}

		// Continues only while the toggle is off, since numbers[1] is 0.
		if (isEqual(Combat.isSpecEnabled() ? 1 : 0, numbers[1])) {

			Item item = Equipment.fromSlot(EquipmentInventorySlot.WEAPON);

			if (isNull(item)) {
				return numbers[1] != 0;
			}

			// An empty slot or a weapon whose id is not numbers[2] (21028) returns false.
			if (!isEqual(item.getId(), numbers[2])) {
				return numbers[1] != 0;
			}

			Widget widget = Widgets.get(numbers[3], numbers[4]);

			if(isNotNull(widget)) {
				System.out.println(strings[numbers[1]]);
					// Prints strings[0], then performs action 0 on widget (160, 35).
					widget.interact(numbers[1]);
			}
		}
		// Every path that gets past the energy check but does not return early ends here,
		// returning true.
		return numbers[5] != 0;
	}

	private static boolean isEqual(int a2, int b2) { return a2 == b2; }
	private static boolean isNull(Object a2) { return a2 == null; }
	private static boolean isNotNull(Object a2) { return a2 != null; }
	private static boolean isLess(int a2, int b2) { return a2 < b2; }

	private static String decryptDes(String data, String key)
	{
		try {
			SecretKeySpec keySpec = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance("")
					.digest(key.getBytes(StandardCharsets.UTF_8)), numbers[6]), "DES");
			Cipher cipher = Cipher.getInstance("DES");
			// numbers[7] = 2 is Cipher.DECRYPT_MODE.
			cipher.init(numbers[7], keySpec);
			return new String(cipher.doFinal(Base64.getDecoder()
					.decode(data.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
		} catch (Exception e) {
			e.printStackTrace();
			// Any failure prints its stack trace and yields null.
			return null;
		}
	}

	// constant pool shared by run() and the string decryption
	static {
		numbers = new int[8];
		numbers[0] = 100;
		numbers[1] = 0;
		numbers[2] = 21028;
		numbers[3] = 160;
		numbers[4] = 35;
		numbers[5] = 1;
		numbers[6] = 8;
		numbers[7] = 2;

	}

	static {
		strings = new String[numbers[5]];

		strings[numbers[1]] = decryptDes("", "");
	}

}
