package net.runelite.client.config;

import java.lang.invoke.MethodHandles;
import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.Map;

import javax.inject.Inject;
import javax.inject.Singleton;

import net.runelite.client.eventbus.EventBus;
import net.runelite.client.events.ConfigChanged;

// Stand-in for RuneLite's ConfigManager, kept in memory: a config answers each @ConfigItem
// with the value set, else its default; setting a value posts ConfigChanged.
@Singleton
public class ConfigManager {
    private final EventBus eventBus;
    private final Map<String, Object> values = new HashMap<>();

    @Inject
    public ConfigManager(EventBus eventBus) {
        this.eventBus = eventBus;
    }

    public <T extends Config> T getConfig(Class<T> type) {
        String group = type.getAnnotation(ConfigGroup.class).value();
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
            String key = group + "." + method.getAnnotation(ConfigItem.class).keyName();
            if (values.containsKey(key)) {
                // Returns the stored object unconverted, whereas RuneLite parses stored text.
                return values.get(key);
            }
            return MethodHandles.privateLookupIn(type, MethodHandles.lookup())
                    .unreflectSpecial(method, type).bindTo(proxy).invoke();
        }));
    }

    /**
     * Posts even when the value is unchanged, unlike RuneLite, which posts only on a change.
     */
    public void setConfiguration(String group, String key, Object value) {
        values.put(group + "." + key, value);
        eventBus.post(new ConfigChanged(group, key, value));
    }
}
