package gg.normetro.fishing.tasks;

import com.google.inject.Inject;

import gg.normetro.client.plugins.fw.Task;
import gg.normetro.client.plugins.fw.TaskDesc;
import gg.normetro.fishing.SquireFisherConfig;
import gg.normetro.fishing.SquireFisherPlugin;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import net.runelite.api.Item;
import net.runelite.api.TileObject;
import net.runelite.api.coords.WorldArea;
import net.unethicalite.api.entities.Players;
import net.unethicalite.api.entities.TileObjects;
import net.unethicalite.api.items.Bank;
import net.unethicalite.api.items.Inventory;
import net.unethicalite.api.movement.Movement;
import net.unethicalite.api.movement.pathfinder.model.BankLocation;
import net.unethicalite.client.Static;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@TaskDesc(name = "Banking")
public class BankingTask extends Task
{
	private static int[] constants;
	private static final Logger logger = LoggerFactory.getLogger(BankingTask.class);
	public static final int VARBIT_FISH_BARREL;

	static { initConstants(); initStrings(); VARBIT_FISH_BARREL = constants[2]; }

	private static String[] strings;

	// Base64-decodes str and XORs it with the passphrase
	private static String decodeString(String str, String passphrase) { str = new String(Base64.getDecoder().decode(str.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8); StringBuilder result = new StringBuilder(); char[] pass = passphrase.toCharArray(); int passIndex = constants[0]; char[] chars = str.toCharArray(); for (int i = constants[0]; isLessThan(i, chars.length); i++) { result.append((char) (chars[i] ^ pass[passIndex % pass.length])); passIndex++; } return String.valueOf(result); }

  private static void initStrings() { strings = new String[constants[6]]; strings[constants[0]] = decryptDes("", ""); ; strings[constants[1]] = decryptDes("", ""); ; strings[constants[3]] = decodeString("", ""); ; strings[constants[5]] = decryptDesNoKey("", ""); ;}

  private static String decryptDes(String encrypted, String key) { try { javax.crypto.spec.SecretKeySpec KEY_SPEC = new javax.crypto.spec.SecretKeySpec(java.util.Arrays.copyOf(java.security.MessageDigest.getInstance("").digest(key.getBytes(java.nio.charset.StandardCharsets.UTF_8)), constants[7]), "DES"); javax.crypto.Cipher cipher = javax.crypto.Cipher.getInstance("DES"); cipher.init(constants[3], KEY_SPEC); return new String(cipher.doFinal(java.util.Base64.getDecoder().decode(encrypted.getBytes(java.nio.charset.StandardCharsets.UTF_8))), java.nio.charset.StandardCharsets.UTF_8); } catch(Exception e) { e.printStackTrace(); } return null; }

  private static String decryptDesNoKey(String encrypted, String key) { try { javax.crypto.spec.SecretKeySpec KEY_SPEC = new javax.crypto.spec.SecretKeySpec(java.security.MessageDigest.getInstance("").digest(key.getBytes(java.nio.charset.StandardCharsets.UTF_8)), ""); javax.crypto.Cipher cipher = javax.crypto.Cipher.getInstance(""); cipher.init(constants[3], KEY_SPEC); return new String(cipher.doFinal(java.util.Base64.getDecoder().decode(encrypted.getBytes(java.nio.charset.StandardCharsets.UTF_8))), java.nio.charset.StandardCharsets.UTF_8); } catch(Exception e) { e.printStackTrace(); } return null; }

  private static void initConstants() { constants = new int[8]; constants[0] = 0; constants[1] = 1; constants[2] = 11938; constants[3] = 2; constants[4] = 5; constants[5] = 3; constants[6] = 4; constants[7] = 8; }

  private static boolean isZero(int i) { return i == ((0xbb6f ^ 0x98b4 ) & ~(0xbb6f ^ 0x98b4 )); }

  private static boolean isNonZero(int i) { return i != 0; }

  private static boolean isPositive(int i) { return i > 0; }

  private static boolean isGreaterThan(int i, int i2) { return i > i2; }

  private static boolean isLessThan(int a, int b) { return a < b; }

  private static boolean isSame(Object o, Object o2) { return o == o2; }

  private static boolean isNotNull(Object o) { return o != null; }

  // Plugin
	private final SquireFisherPlugin plugin;
	private final SquireFisherConfig config;

	@Inject
	public BankingTask(SquireFisherPlugin plugin, SquireFisherConfig config)
	{
		this.plugin = plugin;
		this.config = config;
	}

	@Override
  public boolean run() {
		if (isNonZero(config.fishingTrawler() ? constants[1] : constants[0]) || isZero(config.banking() ? constants[1] : constants[0])) return constants[0] != 0;
		if (isNonZero(config.butlerBanking() ? constants[1] : constants[0]) && isSame(config.fish(), Fish.KARAMBWAN)) return constants[0] != 0;

    if (isZero(Inventory.isFull() ? constants[1] : constants[0]) && isZero(Bank.isOpen() ? constants[1] : constants[0]))
		{
			return constants[0] != 0;
		}

		if (isZero(Movement.shouldWalk() ? constants[1] : constants[0]))
		{
			return constants[0] != 0;
		}

    if (isNonZero(plugin.getInventorySetup().matchesInventory() ? constants[1] : constants[0]))
		{
			Bank.close();
			return constants[1] != 0;
		}

		if (isNonZero(Bank.isOpen() ? constants[1] : constants[0]))
		{
			if (isNonZero(config.fishBarrel() ? constants[1] : constants[0]) && isPositive(Static.getClient().getVarbitValue(constants[2])))
			{
				Item item = Bank.Inventory.getFirst(i -> i.hasAction(strings[constants[5]]));
				if (isNotNull(item))
				{
					item.interact(strings[constants[0]]);
					return constants[1] != 0;
				}
			}

			plugin.getInventorySetup().withdraw();
			sleep(constants[3]);
			return constants[1] != 0;
		}

		BankLocation nearest = isSame(config.fish(), Fish.KARAMBWAN) ? BankLocation.ZANARIS : BankLocation.getNearest();
		WorldArea area = nearest.getArea();
		if (isSame(nearest, BankLocation.ZANARIS) &&
			isGreaterThan(area.distanceTo2D(Players.getLocal().getWorldLocation()), constants[4]))
		{
			TileObject nearestObject = TileObjects.getNearest(strings[constants[1]]);
			if (isNotNull(nearestObject) && isZero(nearestObject.hasAction(strings[constants[3]]) ? constants[1] : constants[0]))
			{
				Movement.setDestination(area.getCenter());
				return constants[1] != 0;
			}
		}

		if (isZero(Bank.open() ? constants[1] : constants[0]))
		{
			Movement.walkTo(nearest);
			return constants[1] != 0;
		}

    return constants[0] != 0;
	}
}
