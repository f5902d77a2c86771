package gg.normetro.client.plugins.fw;

public abstract class Task {
    private TaskManager manager;

    // True when the task acted this round.
    public abstract boolean run();

    // No task runs for the given number of ticks.
    protected void sleep(int ticks) {
        manager.sleep(ticks);
    }

    void setManager(TaskManager manager) {
        this.manager = manager;
    }
}
