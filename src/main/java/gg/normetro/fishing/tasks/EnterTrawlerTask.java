package gg.normetro.fishing.tasks;

import com.google.inject.Inject;

import gg.normetro.client.plugins.fw.Task;
import gg.normetro.client.plugins.fw.TaskDesc;
import gg.normetro.fishing.SquireFisherConfig;
import gg.normetro.fishing.SquireFisherPlugin;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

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
	// Plugin
	private final SquireFisherPlugin plugin;

	private static String[] strings;
	private static final Logger logger = LoggerFactory.getLogger(EnterTrawlerTask.class);

	private int waitTicks;
	private final SquireFisherConfig config;
	private static int[] constants;

	static { initConstants(); initStrings(); }

	private static boolean isNull(Object o) { return o == null; }

  private static boolean isNonZero(int i) { return i != 0; }

  private static boolean isNonNegative(int i) { return i >= 0; }

  private static boolean isLessThan(int a, int b) { return a < b; }

  // Base64-decodes str and XORs it with the passphrase
  private static String decodeString(String str, String passphrase) { str = new String(Base64.getDecoder().decode(str.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8); StringBuilder result = new StringBuilder(); char[] pass = passphrase.toCharArray(); int passIndex = constants[0]; char[] chars = str.toCharArray(); for (int i = constants[0]; isLessThan(i, chars.length); i++) { result.append((char) (chars[i] ^ pass[passIndex % pass.length])); passIndex++; } return String.valueOf(result); }

  private static void initStrings() { strings = new String[constants[1]]; strings[constants[0]] = decodeString("", ""); ;}

  private static void initConstants() { constants = new int[8]; constants[0] = 0; constants[1] = 1; constants[2] = 2; constants[3] = 4139; constants[4] = 4060; constants[5] = 4977; constants[6] = 2676; constants[7] = 3170; }

  private static boolean isZero(int i) { return i == ((0xe81 ^ 0x1432) & ~(0xe81 ^ 0x1432 )); }

  @Inject
	public EnterTrawlerTask(SquireFisherPlugin plugin, SquireFisherConfig config)
	{
		this.plugin = plugin;
		this.config = config;
	}

	@Override
  public boolean run() {
		if (isZero(config.fishingTrawler() ? constants[1] : constants[0])) return constants[0] != 0;
		if (isNonZero(plugin.isActive() ? constants[1] : constants[0])) return constants[0] != 0;

    if (isNonNegative(waitTicks))
		{
			waitTicks -= constants[1];
			return constants[0] != 0;
		}

    TileObject trawler = TileObjects.getNearest(constants[3], constants[4]);
		TileObject register = TileObjects.getNearest(constants[5]);

		if (isNull(trawler)) return constants[0] != 0;

    if (isNonZero(Reachable.isInteractable(trawler) ? constants[1] : constants[0])) return constants[0] != 0;

    if (isNonZero(Widgets.isVisible(Widgets.get(WidgetInfo.FISHING_TRAWLER_TIMER)) ? constants[1] : constants[0])) return constants[0] != 0;

    if (isNull(register) || isZero(Reachable.isInteractable(register) ? constants[1] : constants[0]))
		{
			// Not loaded or not interactable yet: walk to a fixed point near it.
			Movement.walkTo(new WorldPoint(constants[6], constants[7], constants[0]));
			return constants[1] != 0;
		}

    register.interact(strings[constants[0]]);
		return constants[1] != 0;
	}
}
