package net.unethicalite.api.movement.pathfinder;

import standin.Game;

// Stand-in for unethicalite's TeleportLoader: entering the house puts the player in its instanced region.
public final class TeleportLoader {
    public static void enterHouse() {
        Game game = Game.current();
        game.setInInstancedRegion(true);
        game.log("enter house");
    }
}
