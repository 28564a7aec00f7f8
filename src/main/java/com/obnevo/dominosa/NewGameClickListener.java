/*
 * Dialog button handler that has the static Game.controller start the level at its scene's
 * lastLevelIndex, replaying the last loaded level.
 */
package com.obnevo.dominosa;

import android.content.DialogInterface;

public class NewGameClickListener implements DialogInterface.OnClickListener {
    public final Game game;

    public NewGameClickListener(Game game) {
        this.game = game;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        Game.controller.startLevel(Game.controller.scene.lastLevelIndex);
    }
}
