/*
 * Decides, on each call to run(), whether to start a Fishing Trawler round, and if so walks toward
 * or clicks a fixed object. The static block must run initConstants before initActions, because
 * the action array's size and index and the cipher mode all come from the constants table. run()
 * returns false early while the trawler option is off, the plugin is active, the retry countdown
 * is non-negative, no ramp is near, the ramp is already interactable or the timer widget shows.
 * Otherwise it walks or interacts and returns true.
 */
package app.fishing.tasks;

import com.google.inject.Inject;

import gg.normetro.client.plugins.fw.Task;
import gg.normetro.client.plugins.fw.TaskDesc;
import gg.normetro.fishing.SquireFisherConfig;
import gg.normetro.fishing.SquireFisherPlugin;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import net.runelite.api.TileObject;
import net.runelite.api.coords.WorldPoint;
import net.runelite.api.widgets.WidgetInfo;
import net.unethicalite.api.entities.TileObjects;
import net.unethicalite.api.movement.Movement;
import net.unethicalite.api.movement.Reachable;
import net.unethicalite.api.widgets.Widgets;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@TaskDesc(name = "Entering Fishing Trawler")
public class EnterTrawlerTask extends Task
{
	private static int[] constants;
	private static final Logger log;
	
	/**
	 * Order matters: initActions reads constants[0], constants[1] and, through decrypt,
	 * constants[2], so initConstants has to fill the table first.
	 */
	static
	{
		initConstants();
		initActions();
		log = LoggerFactory.getLogger(EnterTrawlerTask.class);
	}
	
	private static void initConstants()
	{
		// Each slot comes from bit operations or string lengths; slot 0 is 0x33 & ~0x37, which is
		// 0, and slots 1 and 2 are 1 and 2.
		constants = new int[8];
		constants[0] = (0x28 ^ 0x1B) & ~(0x6A ^ 0x5D);
		constants[1] = " ".length();
		constants[2] = "  ".length();
		constants[3] = ~0x2600 & 0x362B;
		constants[4] = ~0x7001 & 0x7FDD;
		constants[5] = -(~0x2378 & 0x2FFF) & (~0x2000 & 0x3FF7);
		constants[6] = ~0x101 & 0xB75;
		constants[7] = -(~0x562 & 0x67FF) & (~0x101 & 0x6FFF);
	}
	
	private static void initActions()
	{
		actions = new String[constants[1]];
		// Decrypts the only action name, used later when interacting with the register object; if
		// decryption fails this slot is null.
		actions[constants[0]] = decrypt("Lwy5mBbjuN8=", "hIwPu");
	}
	
	private static boolean isNonNegative(int i)
	{
		return i >= 0;
	}
	
	private int retries;
	
	private final SquireFisherConfig config;
	
	private static String[] actions;
	
	private final SquireFisherPlugin plugin;
	
	private static boolean isNonZero(int i)
	{
		return i != 0;
	}
	
	@Inject
	public EnterTrawlerTask(SquireFisherPlugin plugin, SquireFisherConfig config)
	{
		this.plugin = plugin;
		this.config = config;
	}
	
	private static boolean isZero(int i)
	{
		return i == 0;
	}
	
	@Override
	public boolean run()
	{
		if (isZero(config.fishingTrawler() ? 1 : 0))
		{
			return constants[0] != 0;
		}
		
		if (isNonZero(plugin.isActive() ? 1 : 0))
		{
			return constants[0] != 0;
		}
		
		// retries starts at 0, so the first call only decrements it to -1 and returns false; after
		// that this check passes while the value stays negative.
		if (isNonNegative(retries))
		{
			retries -= constants[1];
			return constants[0] != 0;
		}
		
		// The constants are object IDs; the ramp matches either of two IDs, the register matches
		// one.
		TileObject ramp = TileObjects.getNearest(new int[] { constants[3], constants[4] });
		TileObject register = TileObjects.getNearest(new int[] { constants[5] });
		
		if (isNull(ramp))
		{
			return constants[0] != 0;
		}
		
		// check if we can interact with the ramp
		if (isNonZero(Reachable.isInteractable(ramp) ? 1 : 0))
		{
			// we can interact with the ramp
			return constants[0] != 0;
		}
		
		// check if the trawl timer is displaying
		if (isNonZero(Widgets.isVisible(Widgets.get(WidgetInfo.FISHING_TRAWLER_TIMER)) ? 1 : 0))
		{
			// fishing trawler timer is displaying
			return constants[0] != 0;
		}
		
		// check if the register object is loaded and we can interact with it
		if (isNull(register) || isZero(Reachable.isInteractable(register) ? 1 : 0))
		{
			// out of reach, walk to the fixed spot
			Movement.walkTo(new WorldPoint(constants[6], constants[7], constants[0]));
			// True reports that this call did work, both after walking here and after interacting
			// below.
			return constants[1] != 0;
		}
		register.interact(actions[constants[0]]);
		return constants[1] != 0;
	}
	
	private static boolean isNull(Object object)
	{
		return object == null;
	}
	
	private static String decrypt(String string, String string2)
	{
		try
		{
			// The Blowfish key is the MD5 digest of the second argument's UTF-8 bytes; mode
			// constants[2] is 2, which is Cipher.DECRYPT_MODE.
			SecretKeySpec key = new SecretKeySpec(MessageDigest.getInstance("MD5").digest(string2.getBytes(StandardCharsets.UTF_8)), "Blowfish");
			Cipher cipher = Cipher.getInstance("Blowfish");
			cipher.init(constants[2], key);
			return new String(cipher.doFinal(Base64.getDecoder().decode(string.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
		}
		catch (Exception exception)
		{
			// Any failure, such as bad Base64 or a wrong key, is printed and the method falls
			// through to return null.
			exception.printStackTrace();
		}
		
		return null;
	}
}
