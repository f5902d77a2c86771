/*
 * Drives TaskManager with small annotated tasks that record their names in ran, so each test reads
 * which tasks ran and in what order.
 */
package gg.normetro.client.plugins.fw;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class TaskManagerTest {
    /**
     * Static because the nested task classes are static; clear() empties it before each test.
     */
    private static final List<String> ran = new ArrayList<>();

    private final TaskManager manager = new TaskManager();

    @TaskDesc(name = "Low")
    static class Low extends Task {
        public boolean run() {
            // List.add gives true, so each task reports that it acted and sets currentTask.
            return ran.add("Low");
        }
    }

    @TaskDesc(name = "Tie")
    static class Tie extends Task {
        public boolean run() {
            return ran.add("Tie");
        }
    }

    @TaskDesc(name = "High", priority = 10)
    static class High extends Task {
        public boolean run() {
            return ran.add("High");
        }
    }

    @TaskDesc(name = "Blocking", priority = 5, blocking = true)
    static class Blocking extends Task {
        public boolean run() {
            return ran.add("Blocking");
        }
    }

    @TaskDesc(name = "Sleeper", priority = 10)
    static class Sleeper extends Task {
        public boolean run() {
            sleep(2);
            return ran.add("Sleeper");
        }
    }

    @BeforeEach
    void clear() {
        ran.clear();
    }

    @Test
    void runsHigherPriorityFirstAndTiesInTheOrderAdded() {
        manager.add(new Low());
        manager.add(new Tie());
        manager.add(new High());

        manager.run();
        // High, priority 10, sorts first; Low and Tie, both 0, keep the order they were added;
        // none blocks, so all run and Tie, the last to act, stays as currentTask.
        assertEquals(List.of("High", "Low", "Tie"), ran);
        assertEquals("Tie", manager.getCurrentTask());
    }

    @Test
    void aBlockingTaskThatRunsEndsTheRound() {
        manager.add(new Low());
        manager.add(new Blocking());
        manager.add(new High());

        manager.run();
        // Sorted High, Blocking, Low; Blocking acts and ends the round, so Low never runs.
        assertEquals(List.of("High", "Blocking"), ran);
        assertEquals("Blocking", manager.getCurrentTask());
    }

    @Test
    void noTaskRunsWhileAsleep() {
        manager.add(new Sleeper());
        manager.add(new Low());

        manager.run();
        manager.run();
        manager.run();
        // Sleeper sleeps 2 and acts, ending the round before Low; the next two rounds only count
        // sleepTicks down to 0.
        assertEquals(List.of("Sleeper"), ran);

        manager.run();
        // The fourth round runs Sleeper again, which sleeps again, so Low still doesn't run.
        assertEquals(List.of("Sleeper", "Sleeper"), ran);
    }
}
