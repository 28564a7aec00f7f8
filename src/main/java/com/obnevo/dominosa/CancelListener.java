package com.obnevo.dominosa;

import android.content.DialogInterface;

/**
 * An empty body, so cancelling just closes the dialog without changing any state.
 */
public class CancelListener implements DialogInterface.OnClickListener {
    public final Game g;

	public CancelListener(Game _g) {
		this.g = _g;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {

	}
}
