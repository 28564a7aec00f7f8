/*
 * Dialog button handler whose click runs no code, leaving any effect of the press to the dialog
 * itself.
 */
package com.obnevo.dominosa;

import android.content.DialogInterface;

public class NoOpClickListener implements DialogInterface.OnClickListener {
    public final Game game;

    public NoOpClickListener(Game game) {
        this.game = game;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
    }
}
