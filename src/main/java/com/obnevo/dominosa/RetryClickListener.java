/*
 * Dialog button handler that restarts play via the static Game.controller, starting the level at
 * its scene's lastLevelIndex again.
 */
package com.obnevo.dominosa;

import android.content.DialogInterface;

public class RetryClickListener implements DialogInterface.OnClickListener {
    public final Game game;

    public RetryClickListener(Game game) {
        this.game = game;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        Game.controller.startLevel(Game.controller.scene.lastLevelIndex);
    }
}
