/*
 * Dialog button handler that ends the game by calling finish on the Game passed to its
 * constructor.
 */
package com.obnevo.dominosa;

import android.content.DialogInterface;

public class ExitClickListener implements DialogInterface.OnClickListener {
    public final Game game;

    public ExitClickListener(Game game) {
        this.game = game;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        game.finish();
    }


}
