package net.unethicalite.api.widgets;

import standin.Game;
import standin.Game.DialogState;

// Stand-in for unethicalite's Dialog: the stand-in game's dialog; answering it closes it.
public final class Dialog {
    public static boolean isOpen() {
        return Game.current().getDialog() != DialogState.CLOSED;
    }

    public static boolean isEnterInputOpen() {
        return Game.current().getDialog() == DialogState.ENTER_INPUT;
    }

    public static boolean canContinue() {
        return Game.current().getDialog() == DialogState.CONTINUE;
    }

    public static boolean isViewingOptions() {
        return Game.current().getDialog() == DialogState.OPTIONS;
    }

    public static void enterAmount(int amount) {
        answer("enter amount " + amount);
    }

    public static void continueSpace() {
        answer("continue dialog");
    }

    public static void chooseOption(int index) {
        answer("choose option " + index);
    }

    private static void answer(String entry) {
        Game game = Game.current();
        // Every answer closes the dialog at once; in the game an answer can lead straight into
        // another dialog.
        game.setDialog(DialogState.CLOSED);
        game.log(entry);
    }
}
