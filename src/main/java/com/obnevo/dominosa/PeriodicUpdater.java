package com.obnevo.dominosa;

import app.launcher.SettingsLoader;

/**
 * Background loop that every 3 minutes plays the next sound in the list and wraps the counter to 0
 * at the end.
 */
public class PeriodicUpdater implements Runnable {
    public final PuzzleView owner;

    public PeriodicUpdater(PuzzleView owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        try {
            while (true) {
                PuzzleView.updateSounds();

                if (!Game.paused) {
                    if (SettingsLoader.soundEnabled) {
                        // Plays only when the game is not paused and sound is on; the
                        // wrap check below then keeps the next index in range.
                        PuzzleView.soundList.get(owner.soundIndex++).play(1f);
                    }
                }
                if (owner.soundIndex >= PuzzleView.soundList.size()) {
                    owner.soundIndex = 0;
                }
                Thread.sleep(3 * 60 * 1000);
            }
        } catch (final InterruptedException e) {
            return;
        }
    }
}
