/*
 * Dialog button listener holding a Game reference whose click handler does nothing.
 */
package com.obnevo.dominosa;

import android.content.DialogInterface;

public class NoOpListener implements DialogInterface.OnClickListener {
    public final Game game;

	public NoOpListener(Game game) {
		this.game = game;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {

	}
}
