package gg.normetro.client.plugins.fw;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import lombok.Getter;

public class TaskManager {
    @Getter
    private final List<Task> tasks = new ArrayList<>();

    @Getter
    private String currentTask;

    private int sleepTicks;

    // Keeps the tasks by priority, higher first; ties stay in the order they were added.
    public void add(Task task) {
        task.setManager(this);
        tasks.add(task);
        tasks.sort(Comparator.comparingInt((Task t) -> describe(t).priority()).reversed());
    }

    public void clear() {
        tasks.clear();
        currentTask = null;
        sleepTicks = 0;
    }

    void sleep(int ticks) {
        sleepTicks = ticks;
    }

    // One round: each task runs in turn until a blocking one acts or one sleeps.
    public void run() {
        if (sleepTicks > 0) {
            sleepTicks--;
            return;
        }

        for (Task task : tasks) {
            if (!task.run()) {
                continue;
            }

            TaskDesc desc = describe(task);
            currentTask = desc.name();
            if (desc.blocking() || sleepTicks > 0) {
                return;
            }
        }
    }

    private static TaskDesc describe(Task task) {
        return task.getClass().getAnnotation(TaskDesc.class);
    }
}
