package com.obnevo.dominosa;

import launcher.Button;
import app.launcher.ItemHandler;
import launcher.LoadingBox;

/**
 * Used as a message callback that only hides the loading box; the level is stored but not used.
 */
public class DismissCallback implements ItemHandler {
    public final PuzzleView level;

    public DismissCallback(PuzzleView level) {
        this.level = level;
    }

    @Override
    public void handle(int msgWhat, Button source) {
        LoadingBox.hide();
    }
}
