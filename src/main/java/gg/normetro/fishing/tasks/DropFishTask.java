/*
 * Decides on each call to run whether to drop the configured fish, and drops them through the
 * inventory API. With banking on it does nothing. Otherwise, in house-key mode with a full
 * inventory, it first trims the items of id 305 down to the last two. It then goes through a chain
 * of skip checks: no fish held, tick-fishing animation, fewer fish than a random threshold, and
 * cut-eat with room left. It drops all fish only when every check passes, and it returns true only
 * right after a drop.
 */
package gg.normetro.fishing.tasks;

import com.google.inject.Inject;

import gg.normetro.client.plugins.fw.Task;
import gg.normetro.client.plugins.fw.TaskDesc;
import gg.normetro.fishing.SquireFisherConfig;
import gg.normetro.fishing.SquireFisherPlugin;

import java.util.List;

import net.runelite.api.Item;
import net.runelite.api.Player;
import net.unethicalite.api.commons.Rand;
import net.unethicalite.api.entities.Players;
import net.unethicalite.api.items.Inventory;

@TaskDesc(
		name = "Dropping Fish",
		priority = 50,
		blocking = true
)
public class DropFishTask extends Task {
	private final SquireFisherPlugin plugin;
	/**
	 * Integer lookup table read throughout run; initConstants fills it once from the static block,
	 * before any instance exists.
	 */
	private static int[] constants;

	static {
		initConstants();
	}

	boolean active;

	public void setActive(boolean value) {
		this.active = value;
	}

	@Inject
	public DropFishTask(SquireFisherPlugin plugin, SquireFisherConfig config) {
		this.plugin = plugin;
		this.config = config;
	}

	private final SquireFisherConfig config;

	@Override
	public boolean run() {
		if (isNonZero(config.banking() ? 1 : 0)) {
			return isNonZero(constants[0]);
		}
		if (isNonZero(Inventory.isFull() ? 1 : 0)) {
			if (isSame(config.fish(), Fish.HOUSE_KEY)) {
				if (isGreater(Inventory.getCount(new int[]{constants[2]}), constants[1])) {
					List<Item> houseKeys = Inventory.getAll(new int[]{constants[2]});
					// keep the last two and drop the rest
					houseKeys.subList(constants[0], houseKeys.size() - constants[3]).forEach(Item::drop);
					// Checks the size of the list fetched before dropping: with more than 10 items
					// run returns true, otherwise it falls through to the fish checks below.
					if (isGreater(houseKeys.size(), constants[4])) {
						return isNonZero(constants[1]);
					}
				}
			}
		}
		if (isZero((Inventory.contains(config.fish().getFishItems()) ? 1 : 0))) {
			return isNonZero(constants[0]);
		}
		// With tick fishing on, dropping waits while the local player plays any of the three
		// animation ids listed in isFishingAnimation.
		if (isNonZero(config.tickFishing() ? 1 : 0) && isNonZero(isFishingAnimation(Players.getLocal()) ? 1 : 0)) {
			return isNonZero(constants[0]);
		}
		// The threshold is redrawn on every call from Rand with bounds 4 and 12, so the fish count
		// at which dropping starts varies; e.g. 7 fish against a draw of 9 returns false and waits
		// for more.
		if (isLess(Inventory.getCount(config.fish().getFishItems()),
				Rand.nextInt(constants[5], constants[6]))) {
			return isNonZero(constants[0]);
		}
		// With cut-eat on, dropping is held back while at least 4 slots are free; e.g. 5 free
		// slots returns false, and 3 free slots lets the drop go ahead.
		if (isNonZero(config.cutEat() ? 1 : 0) && isAtLeast(Inventory.getFreeSlots(),
				constants[5])) {
			return isNonZero(constants[0]);
		}
		Inventory.dropAll(config.fish().getFishItems());
		return isNonZero(constants[1]);
	}

	/**
	 * Compares by reference rather than equals, so it matches only the very same instance as
	 * Fish.HOUSE_KEY.
	 */
	private static boolean isSame(Object first, Object second) {
		return first == second;
	}

	private static boolean isNonZero(int value) {
		return value != 0;
	}

	private static void initConstants() {
		constants = new int[10];
		constants[0] = 0;
		constants[1] = 1;
		constants[2] = 305;
		constants[3] = 2;
		constants[4] = 10;
		constants[5] = 4;
		constants[6] = 12;
		constants[7] = 9349;
		constants[8] = 5249;
		constants[9] = 1248;
	}

	private static boolean isLess(int first, int second) {
		return first < second;
	}

	/**
	 * Calls getAnimation once per comparison and matches the result against the three ids stored
	 * at indices 7 to 9.
	 */
	private boolean isFishingAnimation(final Player player) {
		return isEqual(player.getAnimation(), constants[7]) || isEqual(player.getAnimation(),
				constants[8]) || isEqual(player.getAnimation(), constants[9]);
	}

	private static boolean isAtLeast(int first, int second) {
		return first >= second;
	}

	public boolean isActive() {
		return active;
	}

	private static boolean isEqual(int first, int second) {
		return first == second;
	}

	private static boolean isZero(int value) {
		return value == 0;
	}

	private static boolean isGreater(int first, int second) {
		return first > second;
	}
}
