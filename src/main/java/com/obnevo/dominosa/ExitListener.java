package com.obnevo.dominosa;

import android.content.DialogInterface;

public class ExitListener implements DialogInterface.OnClickListener {
    public final Game g;

	public ExitListener(Game _g) {
		this.g = _g;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Ends the activity that this listener was built for.
		g.finish();
	}
}
