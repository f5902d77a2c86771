/*
 * Starts or resumes fishing each time run is called. The first call only records the local
 * player's current world area in the plugin, which later serves as the place to walk back to. If
 * the actor the player is interacting with shows graphic 1387, it halts movement. It bails out
 * while trawler mode is on, walking isn't allowed, the player is already interacting, the
 * inventory is full, the bank is open or the required items are missing. Otherwise it interacts
 * with the nearest matching spot, or walks back to the stored area when none is found.
 */
package gg.normetro.fishing.tasks;

import com.google.inject.Inject;

import gg.normetro.client.plugins.fw.Task;
import gg.normetro.client.plugins.fw.TaskDesc;
import gg.normetro.fishing.SquireFisherConfig;
import gg.normetro.fishing.SquireFisherPlugin;

import net.runelite.api.Actor;
import net.runelite.api.NPC;
import net.unethicalite.api.entities.NPCs;
import net.unethicalite.api.entities.Players;
import net.unethicalite.api.items.Bank;
import net.unethicalite.api.items.Inventory;
import net.unethicalite.api.movement.Movement;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@TaskDesc(
		name = "Fishing"
)
public class FishingTask extends Task {
	private static final int GRAPHIC_ID = 1387;
	private static final Logger log = LoggerFactory.getLogger(FishingTask.class);

	/**
	 * Filled in the static block: index 2 is " ".length(), which is 1, and index 3 is its
	 * negation, -1.
	 */
	private static int[] constants;

	static {
		initConstants();
	}

	private final SquireFisherConfig config;
	private final SquireFisherPlugin plugin;

	@Inject
	public FishingTask(SquireFisherConfig config, SquireFisherPlugin plugin) {
		this.config = config;
		this.plugin = plugin;
	}

	@Override
	public boolean run() {
		if (isNull(plugin.getWorldArea())) {
			plugin.setWorldArea(Players.getLocal().getWorldArea());
			// Returns false, so the area is stored on one call and fishing starts on a later one.
			return isNonZero(constants[0]);
		}

		if (isNonZero(config.fishingTrawler() ? 1 : 0)) {
			return isNonZero(constants[0]);
		}

		Actor interacting = Players.getLocal().getInteracting();
		// When the interacting actor shows graphic 1387, the walk destination is set to the
		// player's own tile to stop moving, and run returns true.
		if (isNotNull(interacting) && isEqual(interacting.getGraphic(), GRAPHIC_ID)) {
			Movement.setDestination(Players.getLocal().getWorldLocation());
			return isNonZero(constants[2]);
		}

		// Proceeds only when Movement.shouldWalk is true and the player is not interacting with
		// anything; if either condition fails, run returns false.
		if (!isNonZero(Movement.shouldWalk() ? 1 : 0) ||
				isNotNull(Players.getLocal().getInteracting())) {
			return isNonZero(constants[0]);
		}

		if (isNonZero(Inventory.isFull() ? 1 : 0)) {
			return isNonZero(constants[0]);
		}

		if (isNonZero(Bank.isOpen() ? 1 : 0)) {
			return isNonZero(constants[0]);
		}

		if (isZero(Inventory.contains(config.fish().getRequiredItems()) ? 1 : 0)) {
			return isNonZero(constants[0]);
		}

		NPC fish;

		// -1 means the spot is found by its action instead of its id
		if (isNotEqual(config.fish().getSpotId(), constants[3])) {
			// With a fixed spot id, the target must both offer the configured action and carry
			// that id.
			fish = NPCs.getNearest(
					npc -> (isNonZero(npc.hasAction(config.fish().getAction()) ? 1 : 0)) && isEqual(npc.getId(), config.fish().getSpotId()));
		} else {
			// Without a fixed id, any spot offering the action is accepted unless it shows graphic
			// 1387, the same graphic the earlier check stops on.
			fish = NPCs.getNearest(
					npc -> (isNonZero(npc.hasAction(config.fish().getAction()) ? 1 : 0)) &&
							isNotEqual(npc.getGraphic(), GRAPHIC_ID));
		}

		if (isNotNull(fish)) {
			fish.interact(config.fish().getAction());
			return isNonZero(constants[2]);
		}

		// No matching spot is nearby, so the player heads back to the area recorded on the first
		// call.
		Movement.walkTo(plugin.getWorldArea());
		return isNonZero(constants[2]);
	}

	private static boolean isNotEqual(int first, int second) {
		return first != second;
	}

	private static boolean isNonZero(int value) {
		return value != 0;
	}

	private static boolean isEqual(int first, int second) {
		return first == second;
	}

	private static boolean isNull(Object value) {
		return value == null;
	}

	private static boolean isNotNull(Object value) {
		return value != null;
	}

	private static boolean isZero(int value) {
		return value == 0;
	}

	private static void initConstants() {
		constants = new int[4];
		constants[0] = 0;
		constants[1] = 1387;
		constants[2] = " ".length();
		constants[3] = -" ".length();
	}
}
