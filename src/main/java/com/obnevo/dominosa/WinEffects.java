package com.obnevo.dominosa;

import app.input.FlashingSprite;
import app.input.PuzzleScene;

/** The effect of a solved board: the win sound, and every domino on it pulsing for a while. */
public class WinEffects {
    public static void play(float seconds, PuzzleScene scene) {
        PuzzleView.playIfEnabled(PuzzleView.winSound);
        // Each placed domino pulses for the given seconds, and redraw makes the board draw again.
        for (FlashingSprite domino : scene.placedDominoes)
            domino.pulseTime = seconds;
        scene.redraw = true;
    }
}
