package com.obnevo.dominosa;

import android.content.DialogInterface;
import android.widget.EditText;
import app.events.AppException;

public class TextInputListener implements DialogInterface.OnClickListener {
    public final Game g;
    public final AppException exception;
    public final EditText input;

	public TextInputListener(Game _g, AppException _exception, EditText _input) {
		this.g = _g;
        this.exception = _exception;
        this.input = _input;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// The entered text becomes the result that the woken thread reads.
		Game.inputResult = input.getText().toString();
		// Wakes the thread waiting on this dialog's lock object.
		Game.monitor.notifyLock(exception);
	}
}
