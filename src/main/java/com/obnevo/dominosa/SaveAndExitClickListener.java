/*
 * Dialog button handler that marks the game's exit as confirmed through exitConfirmed, then closes
 * it with finish.
 */
package com.obnevo.dominosa;

import android.content.DialogInterface;

public class SaveAndExitClickListener implements DialogInterface.OnClickListener {
    public final Game game;

    public SaveAndExitClickListener(Game game) {
        this.game = game;
    }

    @Override
    public void onClick(DialogInterface dialoginterface, int i) {
        game.exitConfirmed = true;
        game.finish();
    }
}
