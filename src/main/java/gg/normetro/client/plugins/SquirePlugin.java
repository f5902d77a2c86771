/*
 * Base for plug-ins driven by a task list. Start-up builds each class that tasks() returns through
 * the plug-in's injector, adds it to the manager and then calls onStart. Each game tick runs one
 * manager round, and shutdown calls onStop before the tasks are dropped.
 */
package gg.normetro.client.plugins;

import gg.normetro.client.plugins.fw.Task;
import gg.normetro.client.plugins.fw.TaskManager;

import lombok.Getter;

import net.runelite.api.events.GameTick;
import net.runelite.client.eventbus.Subscribe;
import net.runelite.client.plugins.Plugin;

public abstract class SquirePlugin extends Plugin {
    @Getter
    private final TaskManager manager = new TaskManager();

    @Getter
    private boolean paintDisabled;

    protected abstract void onStart();

    protected abstract void onStop();

    protected abstract Class<?>[] tasks();

    @Override
    protected void startUp() {
        for (Class<?> type : tasks()) {
            manager.add((Task) injector.getInstance(type));
        }
        onStart();
    }

    @Override
    protected void shutDown() {
        onStop();
        manager.clear();
    }

    @Subscribe
    public void onGameTick(GameTick event) {
        manager.run();
    }
}
