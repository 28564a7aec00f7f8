/*
 * On click, signals game.dialogLock through Game.monitor, the same lock the resume listener
 * signals.
 */
package com.obnevo.dominosa;

import android.content.DialogInterface;

public class StartGameListener implements DialogInterface.OnClickListener {
    public final Game game;

	public StartGameListener(Game game) {
		this.game = game;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		Game.monitor.notifyLock(game.dialogLock);
	}
}
