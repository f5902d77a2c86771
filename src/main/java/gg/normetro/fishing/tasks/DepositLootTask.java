package gg.normetro.fishing.tasks;

import com.google.inject.Inject;

import gg.normetro.client.plugins.fw.Task;
import gg.normetro.client.plugins.fw.TaskDesc;
import gg.normetro.fishing.SquireFisherConfig;
import gg.normetro.fishing.SquireFisherPlugin;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import net.unethicalite.api.widgets.Widgets;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@TaskDesc(name = "Depositing Loot")
public class DepositLootTask extends Task
{
	private static final Logger logger = LoggerFactory.getLogger(DepositLootTask.class);
	private static int[] constants;

	static { initConstants(); initStrings(); }

	private static String[] strings;

	// Base64-decodes str and XORs it with the passphrase
	private static String decodeString(String str, String passphrase) { str = new String(Base64.getDecoder().decode(str.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8); StringBuilder result = new StringBuilder(); char[] pass = passphrase.toCharArray(); int passIndex = constants[2]; char[] chars = str.toCharArray(); for (int i = constants[2]; isLessThan(i, chars.length); i++) { result.append((char) (chars[i] ^ pass[passIndex % pass.length])); passIndex++; } return String.valueOf(result); }

  private static void initStrings() { strings = new String[constants[4]]; strings[constants[2]] = decodeString("", ""); ;}

  private static void initConstants() { constants = new int[5]; constants[0] = 367; constants[1] = 22; constants[2] = (0xc0 ^ 0xc1) & ~(0x8d ^ 0x9c ); constants[3] = 19; constants[4] = 1; }

  private static boolean isZero(int i) { return i == 0; }

  private static boolean isNonZero(int i) { return i != 0; }

  private static boolean isLessThan(int a, int b) { return a < b; }

  private final SquireFisherConfig config;
	private final SquireFisherPlugin plugin;
	private int ticks;

	@Override
  public boolean run() {
		if (isZero(Widgets.isVisible(Widgets.get(constants[0], constants[1])) ? constants[4] : constants[2])) return constants[2] != 0;

    if (isZero(plugin.isActive() ? constants[4] : constants[2])) return constants[2] != 0;

    if (isNonZero(Widgets.isVisible(Widgets.get(constants[0], constants[1])) ? constants[4] : constants[2])) {
			Widgets.get(constants[0], constants[3]).interact(strings[constants[2]]);
			plugin.setActive((constants[2] != 0));
		}

    return constants[4] != 0;
	}

	@Inject
	public DepositLootTask(SquireFisherConfig config, SquireFisherPlugin plugin) {
		this.config = config;
		this.plugin = plugin;
	}
}
