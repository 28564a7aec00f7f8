/*
 * Dialog button listener that ends a pending text request with no answer: it clears
 * Game.inputResult, then signals the supplied lock through Game.monitor.
 */
package com.obnevo.dominosa;

import android.content.DialogInterface;
import app.events.AppException;

public class DismissListener implements DialogInterface.OnClickListener {
    public final Game game;
    public final AppException lock;

	public DismissListener(Game game, AppException lock) {
		this.game = game;
        this.lock = lock;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Null is stored before signalling so the side waiting on the lock reads no answer rather
		// than an earlier one.
		Game.inputResult = null;
		Game.monitor.notifyLock(lock);
	}
}
