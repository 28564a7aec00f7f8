/*
 * Tests a Dominosa puzzle scene on a simulated device through taps and drags. It covers generating
 * and keeping a puzzle, laying and removing dominoes, pulsing on a repeated pair, hints with their
 * count and reward offer, winning, and going back to the level select. The solution is read from
 * preferences under a "colsxrows_" prefix, one "x,y,across" entry per domino. lay() drags between
 * the two dots of an entry, so tests can place correct dominoes without solving. Assertions read
 * the scene's own lists and grids and the preferences it writes.
 */
package com.obnevo.dominosa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import org.junit.Test;

import java.util.HashSet;
import java.util.Set;

import app.input.FlashingSprite;
import app.input.LevelSelect;
import app.input.LinkedSprite;
import app.input.PuzzleScene;
import app.launcher.MessageDialog;
import app.launcher.RewardManager;

public class PuzzleTest extends DeviceTest {
    String key(PuzzleScene p) {
        // For 4 cols and 5 rows this gives "4x5_", the prefix used literally in the later tests.
        return p.cols + "x" + p.rows + "_";
    }

    /** The stored solution: x, y and whether the domino lies across. */
    int[][] solution(PuzzleScene p) {
        // A tiling holds rows*cols/2 dominoes, so a 4x5 board has 10 entries under indices 0 to 9.
        int[][] cells = new int[p.rows * p.cols / 2][];
        for (int i = 0; i < cells.length; i++) {
            String[] c = prefs().getString(key(p) + i, null).split(",");
            // The across flag becomes 1 or 0, so "1,2,true" turns into {1, 2, 1}.
            cells[i] = new int[] {Integer.parseInt(c[0]), Integer.parseInt(c[1]), Boolean.parseBoolean(c[2]) ? 1 : 0};
        }
        return cells;
    }

    LinkedSprite dot(PuzzleScene p, int x, int y) {
        return p.dotGrid[x][y];
    }

    /** Lays the domino of the solution's cell i by dragging over it. */
    void lay(PuzzleScene p, int[] cell) {
        // The partner dot is (x+1, y) when across is 1, else (x, y+1); {1, 2, 0} drags (1,2) to
        // (1,3).
        drag(dot(p, cell[0], cell[1]), dot(p, cell[0] + cell[2], cell[1] + 1 - cell[2]));
    }

    /**
     * Finds the panel sprite for the value pair a and b in either order, or null when none
     * matches.
     */
    FlashingSprite panelPair(PuzzleScene p, int a, int b) {
        for (FlashingSprite pair : p.dotPairs)
            if ((pair.partnerAIndex == a && pair.partnerBIndex == b) || (pair.partnerAIndex == b && pair.partnerBIndex == a))
                return pair;
        return null;
    }

    @Test
    public void newPuzzleIsATilingOfDistinctPairsAndIsKept() {
        // Sizes 0 to 3 each open, check and reopen a puzzle.
        for (int size = 0; size < 4; size++) {
            PuzzleScene p = openPuzzle(size);
            int[][] cells = solution(p);
            boolean[][] covered = new boolean[p.cols][p.rows];
            Set<String> pairs = new HashSet<String>();
            for (int[] c : cells) {
                int x2 = c[0] + c[2], y2 = c[1] + 1 - c[2];
                // No cell may be covered twice. Since rows*cols/2 two-cell dominoes fit without
                // overlap, the board ends up fully covered.
                assertFalse(covered[c[0]][c[1]] || covered[x2][y2]);
                covered[c[0]][c[1]] = covered[x2][y2] = true;
                int a = p.dotValues[c[0]][c[1]], b = p.dotValues[x2][y2];
                // Every value must lie from 0 to one below the smaller of cols and rows.
                assertTrue(a >= 0 && b >= 0 && a < Math.min(p.cols, p.rows) && b < Math.min(p.cols, p.rows));
                // Set.add returns false for a pair already seen, so any repeated value pair fails
                // here.
                assertTrue(pairs.add(Math.min(a, b) + "-" + Math.max(a, b)));
            }
            String dots = prefs().getString(key(p) + "dots", null);
            device.key(KeyEvent.KEYCODE_BACK);
            device.waitFor(0.5);
            // Even sizes tap x 257 and odd sizes 767; sizes below 2 tap y 243 and the others 530,
            // so size 3 taps (767, 530). The asserts below require this to reopen the same stored
            // dots.
            device.tap(size % 2 == 0 ? 257 : 767, size < 2 ? 243 : 530);
            assertEquals(dots, prefs().getString(key((PuzzleScene) board()) + "dots", null));
            assertEquals(dot(p, 1, 2).frame, dot((PuzzleScene) board(), 1, 2).frame);
            device.key(KeyEvent.KEYCODE_BACK);
            device.key(KeyEvent.KEYCODE_BACK);
            device.waitFor(1);
        }
    }

    @Test
    public void tapsOnTwoNeighboursLayADomino() throws Exception {
        PuzzleScene p = openPuzzle(0);
        // A first tap selects the dot, and a second tap on the same dot clears the selection.
        tap(dot(p, 0, 0));
        assertTrue(dot(p, 0, 0).hasLink);
        pause();
        tap(dot(p, 0, 0));
        assertFalse(dot(p, 0, 0).hasLink);
        assertTrue(p.selectedDots.isEmpty());
        pause();
        tap(dot(p, 0, 0));
        pause();
        // Dots (0,0) and (1,0) are neighbours, so this second tap lays a domino at tileX 0.
        tap(dot(p, 1, 0));
        assertEquals(1, p.placedDominoes.size());
        FlashingSprite domino = p.placedDominoes.get(0);
        assertEquals(0, domino.tileX);
        assertTrue(domino.vertical);
        // Once laid, the dominos' value pair is disabled on the panel, and linkGrid marks the
        // partner cell with 1.
        assertFalse(panelPair(p, dot(p, 0, 0).frame, dot(p, 1, 0).frame).enabled);
        assertEquals(1, p.linkGrid[1][0]);
        assertTrue(device.screen().contains("FlashingSprite domino_h"));
    }

    @Test
    public void coveredOrDistantDotsLayNothing() throws Exception {
        PuzzleScene p = openPuzzle(0);
        drag(dot(p, 0, 0), dot(p, 0, 1));
        pause();
        // Dot (0,1) is already covered, so tapping it selects nothing.
        tap(dot(p, 0, 1));
        assertTrue(p.selectedDots.isEmpty());
        // Each row is two dots to tap: (2,0)-(2,2) lie two apart and (2,0)-(3,1) diagonally, so
        // neither lays a domino and the selection is cleared.
        int[][] refused = {{2, 0, 2, 2}, {2, 0, 3, 1}};
        for (int[] r : refused) {
            pause();
            tap(dot(p, r[0], r[1]));
            pause();
            tap(dot(p, r[2], r[3]));
            assertEquals(1, p.placedDominoes.size());
            assertTrue(p.selectedDots.isEmpty());
        }
    }

    @Test
    public void samePairTwiceMakesTheFirstPulse() {
        PuzzleScene p = openPuzzle(3);
        java.util.Map<String, int[]> seen = new java.util.HashMap<String, int[]>();
        // Scans every right or down neighbour pair on the size 3 board for a value pair seen
        // before.
        for (int x = 0; x < p.cols; x++)
            for (int y = 0; y < p.rows; y++)
                for (int d = 0; d < 2; d++) {
                    int x2 = x + d, y2 = y + 1 - d;
                    if (x2 >= p.cols || y2 >= p.rows)
                        continue;
                    int v = dot(p, x, y).frame, w = dot(p, x2, y2).frame;
                    // putIfAbsent returns the earlier cells for this pair, or null on its first
                    // sighting.
                    int[] other = seen.putIfAbsent(Math.min(v, w) + "-" + Math.max(v, w), new int[] {x, y, x2, y2});
                    // The pair is skipped on its first sighting and when the two dominoes would
                    // share a cell, so both can be laid.
                    if (other == null || (other[2] == x && other[3] == y) || (other[0] == x && other[1] == y) || (other[2] == x2 && other[3] == y2))
                        continue;
                    drag(dot(p, other[0], other[1]), dot(p, other[2], other[3]));
                    FlashingSprite first = p.placedDominoes.get(0);
                    // Laying the repeated pair is refused and makes the first domino pulse
                    // instead.
                    drag(dot(p, x, y), dot(p, x2, y2));
                    assertEquals(1, p.placedDominoes.size());
                    assertTrue(first.pulseTime > 0);
                    return;
                }
        // Fails if no value pair appears twice at disjoint cells.
        throw new AssertionError("no pair twice on the board");
    }

    @Test
    public void doubleTapTakesADominoAway() throws Exception {
        PuzzleScene p = openPuzzle(1);
        int[][] cells = solution(p);
        // Three correct dominoes are laid, then the middle one is double-tapped.
        lay(p, cells[0]);
        lay(p, cells[1]);
        lay(p, cells[2]);
        FlashingSprite domino = p.placedDominoes.get(1);
        pause();
        tap(domino);
        tap(domino);
        assertEquals(2, p.placedDominoes.size());
        assertFalse(p.placedDominoes.contains(domino));
        // Removing the domino leaves one mistake, re-enables its pair on the panel and clears its
        // cell in linkGrid.
        assertEquals(1, p.mistakesLeft);
        assertTrue(panelPair(p, domino.partnerAIndex, domino.partnerBIndex).enabled);
        assertEquals(0, p.linkGrid[domino.tileX][domino.tileY]);
        // Placed dominoes (tileX at least 0) must stay in order of y among the sprites, with 5
        // pixels of slack. last starts at -1, so the first always passes.
        for (int i = 0, last = -1; i <= p.spriteCount; i++)
            if (p.sprites[i] instanceof FlashingSprite && ((FlashingSprite) p.sprites[i]).tileX >= 0) {
                assertTrue(p.sprites[i].y >= last - 5);
                last = (int) p.sprites[i].y;
            }
    }

    @Test
    public void hintsLayTheSolutionAndAreKept() throws Exception {
        PuzzleScene p = openPuzzle(2);
        // Size 2 starts with two hints. Each hint lays one more solution domino and counts down,
        // and at zero the label shows "--".
        assertEquals("Hints 02", p.hintButton.label2.text);
        lay(p, solution(p)[0]);
        tap(p.hintButton);
        assertEquals("Hints 01", p.hintButton.label2.text);
        assertEquals(1, p.usedHints.size());
        assertEquals(1, p.placedDominoes.size());
        tap(p.hintButton);
        assertEquals("Hints --", p.hintButton.label2.text);
        assertEquals(2, p.placedDominoes.size());
        String used = prefs().getString(key(p) + "used_hints", null);

        device.stop();
        // A fresh device checks that used hints and the dominoes they laid come back from the
        // stored "used_hints".
        device = new host.Device("");
        device.waitFor(3);
        p = openPuzzle(2);
        assertEquals(used, prefs().getString(key(p) + "used_hints", null));
        assertEquals(2, p.placedDominoes.size());
        assertEquals("Hints --", p.hintButton.label2.text);

        // With no hints left, the button shows the offer dialog. Its positive button runs the
        // rewarded ad, which pays out at once, and stores 10 hints, so the next tap lays a third
        // domino.
        tap(p.hintButton);
        MessageDialog dialog = Game.controller.dialog;
        assertTrue(dialog.visible2);
        device.waitFor(0.5);
        device.tap(dialog.positiveButton.posX + 5, dialog.positiveButton.posY + 5);
        assertEquals(10, prefs().getInt(key(p) + "hints", 0));
        assertEquals("Hints 10", p.hintButton.label2.text);
        tap(p.hintButton);
        assertEquals(3, p.placedDominoes.size());
    }

    @Test
    public void adRipSkipsTheOffer() {
        PuzzleScene p = openPuzzle(0);
        // Two taps use both of size 0's hints, so the third would otherwise show the offer.
        tap(p.hintButton);
        tap(p.hintButton);
        prefs().edit().putBoolean("adRip", true).commit();
        new RewardManager(Game.instance);
        tap(p.hintButton);
        assertNull(Game.controller.dialog.getParent());
    }

    @Test
    public void newGameKeepsOnlyTheHints() {
        PuzzleScene p = openPuzzle(0);
        tap(p.hintButton);
        int[][] cells = solution(p);
        for (int[] c : cells)
            if (p.linkGrid[c[0]][c[1]] == 0) {
                lay(p, c);
                break;
            }
        assertEquals(2, p.placedDominoes.size());
        // A new game drops the hand-laid domino but keeps the hinted one, which still matches the
        // first used hint.
        tap(p.newGameButton);
        assertEquals(1, p.placedDominoes.size());
        assertTrue(p.usedHints.get(0).isSameCell(new app.input.Cell(p, p.placedDominoes.get(0).tileX, p.placedDominoes.get(0).tileY, false)));
    }

    @Test
    public void fullBoardWinsAndNextOpensANewPuzzle() throws Exception {
        PuzzleScene p = openPuzzle(0);
        String dots = prefs().getString("4x5_dots", null);
        // Size 0 is the 4x5 board, and laying all 10 solution dominoes wins it.
        for (int[] c : solution(p))
            lay(p, c);
        device.waitFor(0.1);
        // The win makes the dominoes pulse, counts one solve, turns hint and new game off, and
        // offers "Next" on the menu button.
        assertTrue(p.placedDominoes.get(0).pulseTime > 0);
        assertEquals(1, prefs().getInt("4x5_solved", 0));
        assertFalse(p.hintButton.enabled);
        assertFalse(p.newGameButton.enabled);
        assertTrue(p.menuButton.enabled);
        assertTrue(device.screen().contains("text \"Next\""));
        FlashingSprite domino = p.placedDominoes.get(0);
        pause();
        // Taking a domino away and laying it again refills the board without counting a second
        // solve.
        tap(domino);
        tap(domino);
        for (int[] c : solution(p))
            if (c[0] == domino.tileX && c[1] == domino.tileY)
                lay(p, c);
        assertEquals(10, p.placedDominoes.size());
        assertEquals(1, prefs().getInt("4x5_solved", 0));
        // After 5 s the pulse has ended.
        device.waitFor(5);
        assertEquals(0, p.placedDominoes.get(0).pulseTime, 0.1);
        // "Next" opens a new scene at level 0 with empty dominoes, and the size's stored hints are
        // 2.
        tap(p.menuButton);
        PuzzleScene next = (PuzzleScene) board();
        assertNotEquals(p, next);
        assertEquals(0, next.level);
        assertNotNull(prefs().getString("4x5_dots", null));
        assertTrue(next.placedDominoes.isEmpty());
        assertEquals(2, prefs().getInt("4x5_hints", 0));
    }

    @Test
    public void lastLevelOfASizeLeadsToTheLevelSelect() {
        // Presetting 98 solves makes this win the 99th for 5x6.
        prefs().edit().putInt("5x6_solved", 98).commit();
        PuzzleScene p = openPuzzle(1);
        for (int[] c : solution(p))
            lay(p, c);
        assertEquals(99, prefs().getInt("5x6_solved", 0));
        tap(p.menuButton);
        // After that win the menu button leads to the level select, whose 5x6 label shows the
        // count 99.
        assertTrue(board() instanceof LevelSelect);
        assertEquals("5x6  99/$$", ((LevelSelect) board()).level56Button.label2.text);
    }

    @Test
    public void backReturnsToTheLevelSelect() {
        openPuzzle(0);
        device.key(KeyEvent.KEYCODE_BACK);
        assertTrue(board() instanceof LevelSelect);
    }
}
