package com.obnevo.dominosa;

import android.content.DialogInterface;

/**
 * Dialog button that closes the dialog and does nothing else.
 */
public class NoOpClickListener extends Object
        implements DialogInterface.OnClickListener {
    public final Game game;

    public NoOpClickListener(Game game1) {
        super();
        game = game1;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
    }
}
