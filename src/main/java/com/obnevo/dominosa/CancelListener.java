/*
 * Dialog button listener that keeps a Game reference but takes no action on click.
 */
package com.obnevo.dominosa;

import android.content.DialogInterface;

public class CancelListener implements DialogInterface.OnClickListener {
    public final Game game;

	public CancelListener(Game game) {
		this.game = game;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {

	}
}
