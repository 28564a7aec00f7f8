package com.obnevo.dominosa;

import android.content.DialogInterface;

/**
 * Dialog button that shows the game's current item again.
 */
public class RetryClickListener extends Object
        implements DialogInterface.OnClickListener {
    public final Game game;

    public RetryClickListener(Game game1) {
        super();
        game = game1;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        Game.controller.startLevel(Game.getCurrentItem(game));
    }
}
