package com.obnevo.dominosa;

import android.content.DialogInterface;
import app.events.AppException;

public class DismissListener implements DialogInterface.OnClickListener {
    public final Game g;
    public final AppException exception;

	public DismissListener(Game _g, AppException _exception) {
		this.g = _g;
        this.exception = _exception;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// A null result tells the waiter that no text was entered.
		Game.inputResult = null;
		// Wakes the thread waiting on this dialog's lock object.
		Game.monitor.notifyLock(exception);
	}
}
