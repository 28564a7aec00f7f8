/*
 * Dialog button listener that returns typed text to a waiting caller: it copies the EditText
 * contents into Game.inputResult, then signals the supplied lock.
 */
package com.obnevo.dominosa;

import android.content.DialogInterface;
import android.widget.EditText;
import app.events.AppException;

public class TextInputListener implements DialogInterface.OnClickListener {
    public final Game game;
    public final AppException lock;
    public final EditText input;

	public TextInputListener(Game game, AppException lock, EditText input) {
		this.game = game;
        this.lock = lock;
        this.input = input;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Stored before signalling so the waiting side reads this text; an empty field gives an
		// empty string, not null.
		Game.inputResult = input.getText().toString();
		Game.monitor.notifyLock(lock);
	}
}
