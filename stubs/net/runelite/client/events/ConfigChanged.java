package net.runelite.client.events;

import lombok.Value;

// Stand-in for RuneLite's ConfigChanged event, posted by the ConfigManager when a setting is set.
@Value
public class ConfigChanged {
    String group;
    String key;
    Object newValue;
}
