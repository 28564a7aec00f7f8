/*
 * Drives the level select through the test device. It checks the size labels against stored
 * progress and that each size opens a puzzle of the right grid. It also checks that a solved size
 * offers 20 more levels, granted on yes and not on no, and that BACK returns to the title.
 */
package com.obnevo.dominosa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import org.junit.Test;

import app.input.LevelSelect;
import app.input.MenuScene;
import app.input.PuzzleScene;
import app.launcher.MessageDialog;

public class LevelSelectTest extends DeviceTest {
    LevelSelect open() {
        // The same first tap as in openPuzzle, which leads from the title to the level select.
        device.tap(512, 309);
        device.waitFor(2);
        return (LevelSelect) board();
    }

    @Test
    public void labelsShowSolvedAndLimit() {
        // 5x6 shows 7 solved zero-padded as 07, and 6x7 gets a stored limit of its own that
        // changes how its limit shows.
        prefs().edit().putInt("5x6_solved", 7).putInt("6x7_solved", 3).putInt("6x7_max_levels", 3).commit();
        LevelSelect select = open();
        assertEquals("4x5  00/99", select.level45Button.label2.text);
        assertEquals("5x6  07/99", select.level56Button.label2.text);
        assertEquals("6x7  03/$$", select.level67Button.label2.text);
        // The 7x8 button is checked through the drawn screen text rather than through a field.
        assertTrue(device.screen().contains("text \"7x8  00/99\""));
    }

    @Test
    public void eachSizeOpensItsPuzzle() {
        int[][] sizes = {{4, 5}, {5, 6}, {6, 7}, {7, 8}};
        for (int size = 0; size < 4; size++) {
            PuzzleScene puzzle = openPuzzle(size);
            assertEquals(size, puzzle.level);
            assertEquals(sizes[size][0], puzzle.cols);
            assertEquals(sizes[size][1], puzzle.rows);
            // Two BACKs go from the puzzle to the select screen, then to the title, so each round
            // starts where openPuzzle expects.
            device.key(KeyEvent.KEYCODE_BACK);
            device.key(KeyEvent.KEYCODE_BACK);
            device.waitFor(1);
        }
    }

    @Test
    public void solvedSizeOffersMoreLevelsThroughTheAd() {
        // With all 99 solved, the size's button opens the offer instead of a puzzle, and its dots
        // entry must be gone once levels are granted.
        prefs().edit().putInt("4x5_solved", 99).putString("4x5_dots", "1,2,3,4,|").commit();
        LevelSelect select = open();
        device.tap(257, 243);
        assertTrue(board() instanceof LevelSelect);
        MessageDialog dialog = Game.controller.dialog;
        assertTrue(dialog.visible2);
        assertTrue(device.screen().contains("20 more"));
        device.waitFor(0.5);
        device.tap(dialog.positiveButton.posX + 5, dialog.positiveButton.posY + 5);
        // The yes grants 20 levels on top of 99, giving 119.
        assertEquals(119, prefs().getInt("4x5_max_levels", 0));
        assertTrue(!prefs().contains("4x5_dots"));
        assertEquals("4x5  99/119", select.level45Button.label2.text);
        device.tap(257, 243);
        assertTrue(board() instanceof PuzzleScene);
    }

    @Test
    public void declinedOfferGrantsNothing() {
        prefs().edit().putInt("7x8_solved", 99).commit();
        open();
        device.tap(767, 530);
        device.waitFor(0.5);
        MessageDialog dialog = Game.controller.dialog;
        device.tap(dialog.negativeButton.posX + 5, dialog.negativeButton.posY + 5);
        assertEquals(99, prefs().getInt("7x8_max_levels", 99));
        assertTrue(dialog.getParent() == null);
    }

    @Test
    public void backReturnsToTitle() {
        open();
        device.key(KeyEvent.KEYCODE_BACK);
        assertTrue(board() instanceof MenuScene);
    }
}
