package net.runelite.client.plugins;

import com.google.inject.Guice;
import com.google.inject.Injector;

import lombok.Getter;

import net.runelite.api.Client;
import net.runelite.client.eventbus.EventBus;

// Stand-in for the client's part that loads plug-ins: the client's injector around the game, and for
// each plug-in a child injector that binds the plug-in to its instance and installs it as a module.
public class PluginManager {
    @Getter
    private final Injector injector;
    private final EventBus eventBus;

    public PluginManager(Client client, EventBus eventBus) {
        this.eventBus = eventBus;
        this.injector = Guice.createInjector(binder -> {
            binder.bind(Client.class).toInstance(client);
            binder.bind(EventBus.class).toInstance(eventBus);
        });
    }

    // Creates the plug-in; its child injector injects its members.
    public <T extends Plugin> T loadPlugin(Class<T> type) throws ReflectiveOperationException {
        T plugin = type.getDeclaredConstructor().newInstance();
        plugin.injector = injector.createChildInjector(binder -> {
            binder.bind(type).toInstance(plugin);
            binder.install(plugin);
        });
        return plugin;
    }

    public void startPlugin(Plugin plugin) throws Exception {
        plugin.startUp();
        eventBus.register(plugin);
    }

    public void stopPlugin(Plugin plugin) throws Exception {
        eventBus.unregister(plugin);
        plugin.shutDown();
    }
}
