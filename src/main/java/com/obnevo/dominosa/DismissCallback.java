/*
 * Item handler that hides the app.launcher.MessageBox on every call, whatever code and button
 * arrive, and keeps the PuzzleView it was given.
 */
package com.obnevo.dominosa;

import app.launcher.Button;
import app.launcher.ItemHandler;
import app.launcher.MessageBox;

public class DismissCallback implements ItemHandler {
    public final PuzzleView level;

    public DismissCallback(PuzzleView level) {
        this.level = level;
    }

    @Override
    public void handle(int msgWhat, Button source) {
        MessageBox.hide();
    }
}
