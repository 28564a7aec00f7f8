/*
 * Dialog button listener whose click signals game.dialogLock through Game.monitor, carrying no
 * result value.
 */
package com.obnevo.dominosa;

import android.content.DialogInterface;

public class ResumeGameListener implements DialogInterface.OnClickListener {
    public final Game game;

	public ResumeGameListener(Game game) {
		this.game = game;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		Game.monitor.notifyLock(game.dialogLock);
	}
}
