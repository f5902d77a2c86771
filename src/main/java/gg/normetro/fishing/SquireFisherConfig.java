/*
 * Settings of the fisher plug-in, kept in the config group squirefisher; each method gives the
 * stored value of its key, or the default in its body while none is set.
 */
package gg.normetro.fishing;

import gg.normetro.fishing.tasks.Fish;

import net.runelite.client.config.Config;
import net.runelite.client.config.ConfigGroup;
import net.runelite.client.config.ConfigItem;

/**
 * The tests write values through ConfigManager by this group name and the keyName strings, so a
 * renamed group or key would leave these methods returning defaults there.
 */
@ConfigGroup("squirefisher")
public interface SquireFisherConfig extends Config {
    @ConfigItem(keyName = "fish", name = "Fish", description = "What to fish")
    default Fish fish() {
        return Fish.FLY_FISHING;
    }

    @ConfigItem(keyName = "banking", name = "Banking", description = "Bank the catch instead of dropping it")
    default boolean banking() {
        return false;
    }

    /**
     * Tests pair this with Fish.KARAMBWAN; with banking also on, an open bank then takes none of
     * the karambwan.
     */
    @ConfigItem(keyName = "butlerBanking", name = "Butler banking", description = "Bank karambwan through the house butler")
    default boolean butlerBanking() {
        return false;
    }

    @ConfigItem(keyName = "fishBarrel", name = "Fish barrel", description = "Carry and open a fish barrel")
    default boolean fishBarrel() {
        return false;
    }

    @ConfigItem(keyName = "fishingTrawler", name = "Fishing Trawler", description = "Play the Fishing Trawler")
    default boolean fishingTrawler() {
        return false;
    }

    @ConfigItem(keyName = "tickFishing", name = "Tick fishing", description = "Tick manipulate while fishing")
    default boolean tickFishing() {
        return false;
    }

    @ConfigItem(keyName = "cutEat", name = "Cut-eat", description = "Cut and eat the catch")
    default boolean cutEat() {
        return false;
    }
}
