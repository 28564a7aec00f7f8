package com.obnevo.dominosa;

import android.content.DialogInterface;

/**
 * Sets the exit-confirmed flag before finish, so the shutdown path sees it.
 */
public class SaveAndExitClickListener extends Object implements DialogInterface.OnClickListener {
    public final Game game;

    public SaveAndExitClickListener(Game game1) {
        super();
        game = game1;
    }

    @Override
    public void onClick(DialogInterface dialoginterface, int i) {
        Game.setExitConfirmed(game, true);
        game.finish();
    }
}
