package net.runelite.api.widgets;

import lombok.Getter;
import lombok.Setter;

import standin.Game;

// Stand-in for RuneLite's Widget, with unethicalite's actions.
@Getter
public class Widget {
    private final int groupId;
    private final int childId;
    @Setter
    private boolean hidden;

    public Widget(int groupId, int childId) {
        this.groupId = groupId;
        this.childId = childId;
    }

    public boolean isVisible() {
        return !hidden;
    }

    /**
     * Only logs the action, unlike the real widget, which sends it to the game as a menu action.
     */
    public void interact(String action) {
        Game.current().log("interact widget " + groupId + "," + childId + " " + action);
    }

    public void interact(int index) {
        Game.current().log("interact widget " + groupId + "," + childId + " #" + index);
    }
}
