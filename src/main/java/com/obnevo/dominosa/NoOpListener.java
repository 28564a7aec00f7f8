package com.obnevo.dominosa;

import android.content.DialogInterface;

/**
 * Clicking only closes the dialog; nothing else happens.
 */
public class NoOpListener implements DialogInterface.OnClickListener {
    public final Game g;

	public NoOpListener(Game _g) {
		this.g = _g;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {

	}
}
