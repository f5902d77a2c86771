package net.runelite.api;

import lombok.Getter;
import lombok.Setter;

import standin.Game;

// Stand-in for RuneLite's Item, with unethicalite's actions: a stack in the stand-in game's inventory, bank or equipment.
@Getter
public class Item {
    private final int id;
    private final String name;
    @Setter
    private int quantity;
    private final boolean stackable;
    private final String[] actions;

    public Item(int id, String name, String... actions) {
        this(id, name, 1, false, actions);
    }

    public Item(int id, String name, int quantity, boolean stackable, String... actions) {
        this.id = id;
        this.name = name;
        this.quantity = quantity;
        this.stackable = stackable;
        this.actions = actions;
    }

    public boolean hasAction(String... names) {
        return Game.hasAction(actions, names);
    }

    /**
     * Only logs here; the real client sends the action to the game.
     */
    public void interact(String action) {
        Game.current().log("interact item " + id + " " + action);
    }

    public void useOn(Item target) {
        Game.current().log("use item " + id + " on item " + target.getId());
    }

    public void useOn(NPC target) {
        Game.current().log("use item " + id + " on npc " + target.getId());
    }

    public void drop() {
        Game game = Game.current();
        // Gone at once, where the game removes it only after the server handles the drop.
        game.getInventory().remove(this);
        game.log("drop item " + id);
    }
}
