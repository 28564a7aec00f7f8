/*
 * Dialog button listener that finishes the game through its stored Game reference when clicked.
 */
package com.obnevo.dominosa;

import android.content.DialogInterface;

public class ExitListener implements DialogInterface.OnClickListener {
    public final Game game;

	public ExitListener(Game game) {
		this.game = game;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		game.finish();
	}
}
