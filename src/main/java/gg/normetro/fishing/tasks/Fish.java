package gg.normetro.fishing.tasks;

import lombok.Getter;
import lombok.RequiredArgsConstructor;

@Getter
@RequiredArgsConstructor
public enum Fish {
	FLY_FISHING("Fly fishing", "Lure", 309, 314, new int[]{309, 314}, new int[]{335, 331}, -1),
	BARBARIAN_FISHING("Barbarian fishing", "Use-rod", 11323, 314, new int[]{11323, 314}, new int[]{11328, 11330, 11332}, -1),
	KARAMBWAN("Karambwan", "Fish", 3157, 3150, new int[]{3157, 3150}, new int[]{3142}, 4712),
	HOUSE_KEY("House key", "Big Net", 305, null, new int[]{305}, new int[]{353, 341, 363}, -1);

	private final String name;

	// The spot's action
	private final String action;

	private final int tool;

	// Null where the fish needs no second item
	private final Integer secondaryItem;

	// Items needed to fish
	private final int[] requiredItems;

	// Items caught
	private final int[] fishItems;

	// -1 where the spot is found by its action
	private final int spotId;
}
