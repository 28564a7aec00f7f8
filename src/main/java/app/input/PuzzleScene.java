/*
 * Builds and runs a board where the player covers a grid of numbered dots with dominoes, using no
 * value pair twice, next to a panel that lists the 28 pairs from 0-0 to 6-6. loadConfig lays out
 * every sprite, then restores the puzzle from SharedPreferences under a "colsxrows_" key, or
 * creates one through saveGame, which tiles the grid by backtracking in placeDominoes and deals a
 * random panel pair onto each tile. Touches go through handleTouch into selectDot, which either
 * places a domino or pulses the one already holding that pair; a double tap removes a domino. Each
 * change to placedDominoes is followed by updateLinks (cell coverage) and sortDominoes (draw
 * order), and checkWin ends the game once every cell is covered. onResize rebuilds the board from
 * the used hints alone.
 */
package app.input;

import app.core.Point;
import app.events.TouchHandler;
import app.launcher.Alignment;
import app.launcher.DrawHelper;
import app.launcher.RewardManager;

import android.content.SharedPreferences;
import android.util.Log;
import android.view.MotionEvent;

import com.angle.AngleSurfaceView;
import com.obnevo.dominosa.Game;
import com.obnevo.dominosa.PuzzleView;
import com.obnevo.dominosa.R;
import com.obnevo.dominosa.WinEffects;

import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Array;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.Properties;

import javax.microedition.khronos.opengles.GL10;

public class PuzzleScene extends GameScene implements TouchHandler {
    /**
     * Pads the hint count shown on the hint button to two digits, so 7 shows as "07".
     */
    public static NumberFormat twoDigitFormat = new DecimalFormat("00");

    public Sprite bgSprite;
    public BlendedSprite decor;
    public Sprite dominoHSprite;
    public Sprite dominoVSprite;
    public Sprite dotsSelectSprite;
    public Sprite dotsSprite;
    public Sprite crossSprite;
    public BlendedSprite shadowHole;

    /**
     * Dot sprites indexed [x][y]; each frame holds the dot's value minus one, which is how
     * loadConfig and saveGame both set it.
     */
    public LinkedSprite[][] dotGrid;
    /**
     * Dot values indexed [x][y] as parsed from the saved "dots" string; all zero until a string is
     * loaded.
     */
    public byte[][] dotValues;
    /**
     * Holds 1 where a placed domino covers the cell and 0 elsewhere; updateLinks rebuilds it and
     * selectDot refuses any dot whose cell holds 1.
     */
    public byte[][] linkGrid;
    /**
     * Board dominoes, from hints and from the player alike; checkWin compares its size with
     * rows*cols/2.
     */
    public ArrayList<FlashingSprite> placedDominoes;
    /**
     * The same dots as dotGrid in row-major order (y outer, x inner), which exportLevel relies on
     * when writing one line per row.
     */
    public ArrayList<LinkedSprite> allDots;
    /**
     * Panel dominoes, one per value pair; a panel entry is disabled while a board domino shows its
     * pair and enabled again when that domino goes.
     */
    public ArrayList<FlashingSprite> dotPairs;
    /**
     * Counted down in update; when a positive value reaches zero the board is rebuilt once through
     * onResize.
     */
    public float timeLeft;
    public int rows;
    public int cols;
    /**
     * Down position, time and tap count used by handleTouch to spot a double tap within 600 ms and
     * 50 pixels.
     */
    public Point touchTracker;
    public long lastTapTime;
    public int tapCount;

    public boolean gameOver = false;
    public Sprite buttonsSprite;
    public ShakingButton hintButton, newGameButton, menuButton;
    /**
     * Level to open when the Next button is pressed, or -1 once every level of this size is
     * solved.
     */
    public int menuAction;
    /**
     * Set during a drag once the selection comes back empty, so later move events add no dots
     * until the next press.
     */
    public boolean pressHandled;
    /**
     * Solution cells already revealed, restored from the "used_hints" preference and drawn by
     * onResize.
     */
    public ArrayList<Cell> usedHints;
    /**
     * Solution cells not yet revealed, filled in loadConfig from the saved tiling minus the used
     * ones.
     */
    public ArrayList<Cell> unusedHints;
    /**
     * Number appended to the export file name; it grows by one after each export.
     */
    public int saveCount = 1;
    /**
     * Raised by checkWin so the win effect plays once, on the next update.
     */
    public boolean solvedPending;
    /**
     * Holds zero, one or two dots; selectDot clears it as soon as a second dot is handled.
     */
    public ArrayList<LinkedSprite> selectedDots;
    public boolean outOfMistakes = false;
    /**
     * Lowered by one for every domino removed by double tap; only checked when the Next button is
     * pressed.
     */
    public int mistakesLeft = 2;
    public float cellWidth;
    public float cellHeight;
    /**
     * On-screen cell width divided by the grid_w property; for a 160-pixel cell and grid_w 120 it
     * is 1.33, and board sprites are scaled by it.
     */
    public float scale2;
    /**
     * Gap between the shadowHole edge and the first row and column of cells.
     */
    public float margin;
    public Comparator dotOrder;

    /**
     * Resets the board to the hint state: every board domino is removed, every panel entry
     * re-enabled, and one domino is placed per used hint. Used by the new-game button, after a
     * hint is taken, when timeLeft runs out and at the end of loadConfig.
     */
    @Override
    public void onResize() {
        for (FlashingSprite domino : this.placedDominoes) {
            removeSprite(domino);
        }
        this.placedDominoes.clear();
        Iterator iter2 = this.dotPairs.iterator();
        while (true) {
            if (iter2.hasNext()) {
                FlashingSprite pair = (FlashingSprite) iter2.next();
                boolean valid = true;
                // A panel pair counts only when both values are below the smaller grid side; on a
                // 6x6 board pairs with values 0 to 5 stay opaque and any pair with a 6 is dimmed
                // to 0.3.
                if (pair.partnerA.frame + 1 >= Math.min(this.rows, this.cols) || pair.partnerB.frame + 1 >= Math.min(this.rows, this.cols)) {
                    valid = false;
                }
                pair.setEnabled(true);
                pair.setOpacity(valid ? 1.0f : 0.30000001f);
            } else {
                break;
            }
        }
        // place the dominoes revealed by hints
        Iterator iter = this.usedHints.iterator();
        while (iter.hasNext()) {
            Cell cell = (Cell) iter.next();
            Sprite domSprite = cell.horizontal ? this.dominoHSprite : this.dominoVSprite;
            // The domino's top-left cell (cell.x, cell.y) is turned into screen coordinates by
            // stepping whole cells from the grid origin inside shadowHole.
            FlashingSprite newDomino = new FlashingSprite(this, domSprite, this, 0, this.shadowHole.x + this.margin + ((float) cell.x) * this.cellWidth, this.shadowHole.y + this.margin + ((float) cell.y) * this.cellHeight, cell.x, cell.y, cell.horizontal);
            newDomino.scale = this.scale2;
            addSpriteToFreeSlot(newDomino);
            this.placedDominoes.add(newDomino);
            LinkedSprite a = this.dotGrid[cell.x][cell.y];
            LinkedSprite b = cell.horizontal ? this.dotGrid[cell.x + 1][cell.y] : this.dotGrid[cell.x][cell.y + 1];
            newDomino.setPartners(a, b);
            Iterator it = this.dotPairs.iterator();
            while (it.hasNext()) {
                FlashingSprite pair2 = (FlashingSprite) it.next();
                // Matches the panel pair by the dots' frames in either order, so a 2-5 domino also
                // disables a panel entry stored as 5-2; only the first match is disabled.
                if ((pair2.partnerA.frame == newDomino.partnerA.frame && pair2.partnerB.frame == newDomino.partnerB.frame) || (pair2.partnerB.frame == newDomino.partnerA.frame && pair2.partnerA.frame == newDomino.partnerB.frame)) {
                    pair2.setEnabled(false);
                    break;
                }
            }
        }
        // Coverage and draw order must follow the new domino list, or selectDot would still see
        // cleared cells as covered.
        updateLinks();
        sortDominoes();
        this.redraw = true;
    }

    /**
     * Passes 2 up to GameScene; cellWidth and cellHeight set here are replaced in loadConfig from
     * grid_w and grid_h, while margin is used as given.
     */
    public PuzzleScene(int category, int level, PuzzleView view, Properties properties) {
        super(category, level, 2, view, properties);
        this.selectedDots = new ArrayList<>();
        this.allDots = new ArrayList<>();
        this.dotOrder = new CellYComparator(this);
        this.dominoOrder = new CellYComparator(this);
        this.touchTracker = new Point();
        this.mistakesLeft = 2;
        this.cellWidth = 40.0f;
        this.cellHeight = 40.0f;
        this.placedDominoes = new ArrayList<>();
        this.dotPairs = new ArrayList<>();
        this.unusedHints = new ArrayList<>();
        this.usedHints = new ArrayList<>();
        this.scale2 = 1.0f;
        this.margin = 34.0f;
        this.sortedDominoes = new ArrayList<>();
    }

    @Override
    public void update(float dt) {
        // Checked before the timer so the win effect starts on the first frame after checkWin.
        if (this.solvedPending) {
            this.solvedPending = false;
            WinEffects.play(5.0f, this);
        }
        // Only a positive timeLeft is counted, so zero or less never triggers onResize.
        if (this.timeLeft > 0.0f) {
            this.timeLeft -= dt;
            if (this.timeLeft <= 0.0f) {
                onResize();
            }
        }
        super.update(dt);
    }

    /**
     * Tiling indexed [x][y]; both cells of a domino refer to the same Cell object, which is how
     * saveGame and generatePuzzle list each domino once.
     */
    public Cell[][] solution;

    /**
     * Adds a dot to the selection and, on the second dot, tries to lay a domino over the pair.
     * With temp set (drag), a dot already selected stays selected instead of being toggled off.
     * Returns true when the dot was refused, the two dots are not orthogonal neighbours, or the
     * dot was already selected; false otherwise.
     */
    public final boolean selectDot(LinkedSprite dot, boolean temp) {
        boolean fail = false;
        // Tapping a selected dot again deselects it unless the call comes from a drag.
        if (this.selectedDots.contains(dot)) {
            if (!temp) {
                dot.hasLink = false;
                this.selectedDots.remove(dot);
            }
            return true;
        } else {
            if (this.selectedDots.size() < 2) {
                // A dot under an existing domino cannot start or finish a new one.
                if (this.linkGrid[dot.tileX][dot.tileY] == 1) {
                    fail = true;
                } else {
                    dot.hasLink = true;
                    this.selectedDots.add(dot);
                }
            }
            // Both dots lose their highlight before the pair is judged, whatever the outcome.
            if (!fail && this.selectedDots.size() == 2) {
                Iterator it = this.selectedDots.iterator();
                while (it.hasNext()) {
                    ((LinkedSprite) it.next()).hasLink = false;
                }
                boolean horizontal = false;
                // Same row means horizontal; different row and column means diagonal and fails.
                if (this.selectedDots.get(0).tileY == this.selectedDots.get(1).tileY) {
                    horizontal = true;
                } else if (this.selectedDots.get(0).tileX != this.selectedDots.get(1).tileX) {
                    fail = true;
                }
                int tx = -1;
                int ty = -1;
                // The domino is anchored at the left or top dot: for dots at (3,2) then (2,2), 3-2
                // is 1, so tx=2, ty=2. Dots two or more apart reach the final else and fail.
                if (horizontal && this.selectedDots.get(0).tileX - this.selectedDots.get(1).tileX == 1) {
                    tx = this.selectedDots.get(1).tileX;
                    ty = this.selectedDots.get(1).tileY;
                } else if (horizontal && this.selectedDots.get(1).tileX - this.selectedDots.get(0).tileX == 1) {
                    tx = this.selectedDots.get(0).tileX;
                    ty = this.selectedDots.get(0).tileY;
                } else if (!horizontal && this.selectedDots.get(0).tileY - this.selectedDots.get(1).tileY == 1) {
                    tx = this.selectedDots.get(1).tileX;
                    ty = this.selectedDots.get(1).tileY;
                } else if (!horizontal && this.selectedDots.get(1).tileY - this.selectedDots.get(0).tileY == 1) {
                    tx = this.selectedDots.get(0).tileX;
                    ty = this.selectedDots.get(0).tileY;
                } else {
                    fail = true;
                }
                if (!fail) {
                    // Looks for a board domino that already shows these two values in either
                    // order; after the game is over a duplicate is placed anyway.
                    FlashingSprite eliminate = findDomino(this.selectedDots.get(0).frame, this.selectedDots.get(1).frame);
                    if (eliminate == null || this.gameOver) {
                        FlashingSprite newDomino2 = new FlashingSprite(this, horizontal ? this.dominoHSprite : this.dominoVSprite, this, 0, this.shadowHole.x + this.margin + ((float) tx) * this.cellWidth, this.shadowHole.y + this.margin + ((float) ty) * this.cellHeight, tx, ty, horizontal);
                        newDomino2.scale = this.scale2;
                        addSpriteToFreeSlot(newDomino2);
                        this.placedDominoes.add(newDomino2);
                        newDomino2.setPartners(this.selectedDots.get(0), this.selectedDots.get(1));
                        newDomino2.startFlash();
                        updateLinks();
                        sortDominoes();
                        // Disables each panel entry showing this domino's pair, in either order.
                        Iterator it2 = this.dotPairs.iterator();
                        while (true) {
                            if (!it2.hasNext()) {
                                break;
                            }
                            FlashingSprite pair = (FlashingSprite) it2.next();
                            if ((pair.partnerAIndex == newDomino2.partnerAIndex && pair.partnerBIndex == newDomino2.partnerBIndex) || (pair.partnerAIndex == newDomino2.partnerBIndex && pair.partnerBIndex == newDomino2.partnerAIndex)) {
                                pair.setEnabled(false);
                            }
                        }
                        // Runs after the new domino is in placedDominoes, since the win test
                        // counts that list.
                        checkWin();
                    } else {
                        // The pair is already on the board, so that domino pulses instead of a
                        // second one being placed.
                        PuzzleView.playIfEnabled(PuzzleView.moveSound);
                        eliminate.startPulse();
                    }
                }
                // Cleared after any second dot, placed or not, so the next touch starts a fresh
                // pair.
                this.selectedDots.clear();
            }
        }
        return fail;
    }

    /**
     * Declares a win once placedDominoes holds rows*cols/2 dominoes; selectDot's rules (free
     * cells, unused pair) are what make that count a full valid cover. It also advances the solved
     * counter for this grid size and picks what the Next button opens.
     */
    public final void checkWin() {
        // Only the first win counts, since gameOver blocks the rest and any later call.
        if (!this.gameOver && !(this.placedDominoes.size() != (this.rows * this.cols) / 2)) {
            this.gameOver = true;
            this.solvedPending = true;
            this.hintButton.enabled = false;
            this.newGameButton.enabled = false;
            this.menuButton.enabled = true;
            SharedPreferences.Editor editor = Game.instance.getPreferences(0).edit();
            String key = this.cols + "x" + this.rows + "_";
            int solved = Game.instance.getPreferences(0).getInt(key + "solved", 0);
            // Levels per size default to 99 when "max_levels" was never stored.
            int total = Game.instance.getPreferences(0).getInt(key + "max_levels", 99);
            if (solved < total) {
                solved++;
                editor.putInt(key + "solved", solved);
            }
            this.menuAction = this.level;
            // At or past the last level Next opens level 4, and the stored puzzle is kept.
            if (solved >= total) {
                editor.apply();
                this.menuAction = -1;
                return;
            }
            // Dropping the stored dots and hints makes the next loadConfig call saveGame and
            // create a new puzzle.
            editor.remove(key + "dots");
            editor.remove(key + "used_hints");
            editor.commit();
        }
    }

    /**
     * Creates and stores a new puzzle: a random tiling, each tile listed as "x,y,horizontal" under
     * key+index, and random dot values written into dotGrid and the "dots" string. Any stored hint
     * list is dropped, since it belongs to the old puzzle.
     */
    public final void saveGame() {
        SharedPreferences.Editor editor = Game.instance.getPreferences(0).edit();
        String rn = this.cols + "x" + this.rows + "_";
        // A fresh all-null tiling grid is needed because placeDominoes treats non-null cells as
        // taken.
        this.solution = (Cell[][]) Array.newInstance(Cell.class, new int[]{this.cols, this.rows});
        // On failure nothing is written, and loadConfig then finds no solution cells and no dots.
        if (!placeDominoes((this.rows * this.cols) / 2, 0, 0)) {
            Log.e(Game.TAG, "Error");
            return;
        }
        ArrayList<Cell> cells = new ArrayList<>();
        // Row-major scan keeps each domino once, ordered by its top-left cell.
        for (int y = 0; y < this.rows; y++) {
            for (int x = 0; x < this.cols; x++) {
                if (!cells.contains(this.solution[x][y])) {
                    cells.add(this.solution[x][y]);
                }
            }
        }
        ArrayList<FlashingSprite> unusedPairs = new ArrayList<>();
        for (int i = 0; i < this.dotPairs.size(); i++) {
            // Only pairs whose values are both below the smaller side are dealt; a 6x6 board has
            // 18 dominoes and 21 such pairs, and there must be at least as many pairs as dominoes.
            if (this.dotPairs.get(i).partnerA.frame + 1 < Math.min(this.rows, this.cols) && this.dotPairs.get(i).partnerB.frame + 1 < Math.min(this.rows, this.cols)) {
                unusedPairs.add(this.dotPairs.get(i));
            }
        }
        int index = 0;
        Iterator it = cells.iterator();
        while (it.hasNext()) {
            Cell cell = (Cell) it.next();
            // Index runs 0 to rows*cols/2-1, the same range loadConfig reads back.
            editor.putString(rn + index, cell.x + "," + cell.y + "," + cell.horizontal);
            index++;
        }
        for (int i2 = 0; i2 < cells.size(); i2++) {
            // Removing each drawn pair keeps every value pair on the board distinct.
            FlashingSprite pair = unusedPairs.get((int) (Math.random() * ((double) unusedPairs.size())));
            unusedPairs.remove(pair);
            Cell sol = cells.get(i2);
            this.dotGrid[sol.x][sol.y].frame = pair.partnerA.frame;
            if (sol.horizontal) {
                this.dotGrid[sol.x + 1][sol.y].frame = pair.partnerB.frame;
            } else {
                this.dotGrid[sol.x][sol.y + 1].frame = pair.partnerB.frame;
            }
        }
        // Values are written as frame+1, each followed by a comma and each row closed by "|", for
        // example "1,3,0,|"; split() in loadConfig drops the trailing empty pieces.
        String scanLine = "";
        for (int y2 = 0; y2 < this.rows; y2++) {
            for (int x2 = 0; x2 < this.cols; x2++) {
                scanLine = scanLine + (this.dotGrid[x2][y2].frame + 1) + ",";
            }
            scanLine = scanLine + "|";
        }
        editor.putString(rn + "dots", scanLine);
        editor.remove(rn + "used_hints");
        editor.commit();
    }

    /**
     * Returns the first board domino whose two partner indexes match the given values in either
     * order, or null when none does.
     */
    public final FlashingSprite findDomino(int dotIdx1, int dotIdx2) {
        FlashingSprite eliminate = null;
        Iterator it = this.placedDominoes.iterator();
        while (true) {
            if (!it.hasNext()) {
                break;
            }
            FlashingSprite domino = (FlashingSprite) it.next();
            if ((domino.partnerAIndex == dotIdx1 && domino.partnerBIndex == dotIdx2) || (domino.partnerAIndex == dotIdx2 && domino.partnerBIndex == dotIdx1)) {
                eliminate = domino;
                break;
            }
        }
        return eliminate;
    }

    /**
     * Fills the board with a full solved tiling as sprites, one domino per Cell, then deals random
     * eligible pairs onto the dots under each domino. The same value-range and pair-count rule as
     * in saveGame applies; nothing is written to preferences.
     */
    public final void generatePuzzle() {
        if (placedDominoes.size() > 0) {
            for (int i = 0; i < placedDominoes.size(); i++) {
                removeSprite((Sprite) placedDominoes.get(i));
            }
            placedDominoes.clear();
        }
        // A new null grid plus a cleared linkGrid give placeDominoes a free board and selectDot a
        // clean coverage map.
        solution = (Cell[][]) Array.newInstance(Cell.class, new int[]{cols, rows});
        for (int y = 0; y < rows; y++) {
            for (int x = 0; x < cols; x++)
                linkGrid[x][y] = 0;
        }
        // On failure the old dominoes are already gone and the board is left empty.
        if (!placeDominoes((rows * cols) / 2, 0, 0)) {
            Log.e(Game.TAG, "Error");
            return;
        }
        ArrayList<Cell> cells = new ArrayList<Cell>();

        for (int y = 0; y < rows; y++) {
            for (int x = 0; x < cols; x++) {
                if (!cells.contains(solution[x][y])) {
                    cells.add(solution[x][y]);
                }
            }
        }

        for (Cell cell : cells) {
            Sprite domSprite = cell.horizontal ? dominoHSprite : dominoVSprite;
            FlashingSprite newDomino = new FlashingSprite(this, domSprite, this, 0,
                    shadowHole.x + margin + cell.x * cellWidth,
                    shadowHole.y + margin + cell.y * cellHeight,
                    cell.x, cell.y, cell.horizontal);

            newDomino.scale = scale2;
            addSpriteToFreeSlot(newDomino);
            placedDominoes.add(newDomino);
            LinkedSprite a = dotGrid[cell.x][cell.y];
            LinkedSprite b = cell.horizontal ? dotGrid[cell.x + 1][cell.y] : dotGrid[cell.x][cell.y + 1];
            newDomino.setPartners(a, b);
        }
        updateLinks();
        sortDominoes();

        ArrayList<FlashingSprite> unusedPairs = new ArrayList<>();
        for (int i = 0; i < dotPairs.size(); i++) {
            if (dotPairs.get(i).partnerA.frame + 1 < Math.min(rows, cols) &&
                    dotPairs.get(i).partnerB.frame + 1 < Math.min(rows, cols)) {
                unusedPairs.add(dotPairs.get(i));
            }
        }

        // Each board domino takes a distinct panel pair, written straight into its two dots'
        // frames.
        for (int i = 0; i < placedDominoes.size(); i++) {
            FlashingSprite pair = unusedPairs.get((int) (Math.random() * unusedPairs.size()));
            unusedPairs.remove(pair);
            FlashingSprite target = placedDominoes.get(i);
            target.partnerA.frame = pair.partnerA.frame;
            target.partnerB.frame = pair.partnerB.frame;
        }
    }

    /**
     * Recursive backtracking that tiles the grid with count dominoes, writing shared Cell objects
     * into solution. (x, y) is where the search for the next free cell starts, scanning row-major.
     * Returns false if no tiling of the remaining cells exists from this state, leaving solution
     * as it was.
     */
    public final boolean placeDominoes(int count, int x, int y) {
        if (count <= 0)
            return true;
        if (y >= this.rows) {
            return false;
        }
        // scan row by row from (x, y) for the next free cell
        search:
        while (true) {
            try {
                do {
                    // Every cell before the first free one in row-major order is filled, so the
                    // cell below it can only be free: vertical dominoes from this row start left
                    // of x. That is why the vertical branch checks only y.
                    if (x < this.cols && this.solution[x][y] == null) {
                        break search;
                    }
                } while (++x < this.cols);
                y++;
            } catch (Exception e) {
                break;
            }
            if (y >= this.rows) {
                return false;
            }
            x = 0;
        }
        // Random first orientation; the loop tries the other one if the first leads nowhere.
        boolean h = Math.random() > 0.5d;
        for (int tries = 0; tries < 2; tries++) {
            if (h) {
                if (x < this.cols - 1 && this.solution[x + 1][y] == null) {
                    this.solution[x][y] = new Cell(this, x, y, h);
                    this.solution[x + 1][y] = this.solution[x][y];
                    // The horizontal domino also fills x+1, so the search resumes at x+2 on the
                    // same row.
                    if (placeDominoes(count - 1, x + 2, y)) {
                        return true;
                    }
                    this.solution[x + 1][y] = null;
                    this.solution[x][y] = null;
                }
            } else if (y < this.rows - 1) {
                this.solution[x][y] = new Cell(this, x, y, h);
                this.solution[x][y + 1] = this.solution[x][y];
                // Resuming at x+1 on the same row skips the cell just filled; the lower half is
                // met later as taken.
                if (placeDominoes(count - 1, x + 1, y)) {
                    return true;
                }
                this.solution[x][y] = null;
                this.solution[x][y + 1] = null;
            }
            h = !h;
        }
        // Both orientations failed, so the caller undoes its own domino and tries its alternative.
        return false;
    }

    /**
     * Writes the current dot values and board dominoes as properties-style entry lines to a
     * numbered text file; IOExceptions are caught and dropped.
     */
    public final void exportLevel() {
        try {
            this.redraw = true;
            String file = "";
            int index = 0;
            for (int y = 0; y < this.rows; y++) {
                file = file + "<entry key=\"line_" + y + "\">";
                for (int x = 0; x < this.cols; x++) {
                    // One entry per row, values as frame+1 joined by commas, for example <entry
                    // key="line_0">1,3,0</entry>.
                    file = file + (this.allDots.get(index).frame + 1) + (x == this.cols - 1 ? "" : ",");
                    index++;
                }
                file = file + "</entry>\r\n";
            }
            String file2 = file + "\r\n<entry key=\"hints\">";
            Iterator iter = this.placedDominoes.iterator();
            while (iter.hasNext()) {
                FlashingSprite domino = (FlashingSprite) iter.next();
                // Each domino adds "x,y,o;" where o is 0 when vertical is set and 1 otherwise.
                file2 = file2 + domino.tileX + "," + domino.tileY + "," + (domino.vertical ? 0 : 1) + ";";
            }
            FileOutputStream out = new FileOutputStream("/sdcard/domino_" + this.saveCount + ".txt");
            this.saveCount++;
            out.write((file2 + "</entry>").getBytes());
            out.flush();
            out.close();
        } catch (IOException e) {
        }
    }

    public ArrayList sortedDominoes;
    public Comparator dominoOrder;

    /**
     * Reorders every FlashingSprite in the sprite array by dominoOrder while keeping the slots
     * they hold, so other sprites stay put and only the dominoes' draw order changes. Panel
     * entries are FlashingSprites too and are sorted with the board dominoes.
     */
    public final void sortDominoes() {
        this.sortedDominoes.clear();
        for (int i = 0; i < this.sprites.length; i++) {
            if (this.sprites[i] != null && (this.sprites[i] instanceof FlashingSprite)) {
                this.sortedDominoes.add((FlashingSprite) this.sprites[i]);
            }
        }
        Collections.sort(this.sortedDominoes, this.dominoOrder);
        int i2 = 0;
        // Second pass refills the same slots in sorted order and updates each sprite's slot to
        // match.
        for (int i3 = 0; i3 < this.sprites.length; i3++) {
            if (this.sprites[i3] != null && (this.sprites[i3] instanceof FlashingSprite)) {
                this.sprites[i3] = (FlashingSprite) this.sortedDominoes.get(i2);
                this.sprites[i3].slot = i3;
                i2++;
            }
        }
        this.redraw = true;
    }

    /**
     * Rebuilds linkGrid from placedDominoes: each domino marks its own cell plus the one to its
     * right when vertical is set, otherwise the one below.
     */
    public void updateLinks() {
        // dotValues is null until loadConfig allocates it, and linkGrid is allocated in the same
        // place.
        if (this.dotValues == null) {
            return;
        }
        for (int y = 0; y < this.rows; y++) {
            for (int x = 0; x < this.cols; x++) {
                this.linkGrid[x][y] = 0;
            }
        }
        for (FlashingSprite domino : this.placedDominoes) {
            this.linkGrid[domino.tileX][domino.tileY] = 1;
            if (domino.vertical) {
                this.linkGrid[domino.tileX + 1][domino.tileY] = 1;
            } else {
                this.linkGrid[domino.tileX][domino.tileY + 1] = 1;
            }
        }
    }

    /**
     * Refreshes the hint button label from the stored hint count for this grid size.
     */
    public void showHints() {
        SharedPreferences skull = Game.instance.getPreferences(0);
        String key = this.cols + "x" + this.rows + "_";
        // A missing count reads as -1, which shows as "--" just like zero.
        int hints = skull.getInt(key + "hints", -1);
        if (hints <= 0) {
            this.hintButton.label2.setText(Game.instance.getString(R.string.hints) + " --");
        } else {
            this.hintButton.label2.setText(Game.instance.getString(R.string.hints) + " " + twoDigitFormat.format((long) hints));
        }
        this.hintButton.changed = true;
        this.redraw = true;
    }

    @Override
    public boolean onTouch(int event, float scrx, float scry, float virtx, float virty, int pid, Sprite target) {
        if (event == MotionEvent.ACTION_UP) {
            if (target == this.hintButton) {
                SharedPreferences skullPrefs = Game.instance.getPreferences(0);
                String key = this.cols + "x" + this.rows + "_";
                int hints = skullPrefs.getInt(key + "hints", -1);
                // With only one unused hint left no hint is given, so the last domino is never
                // revealed; with no hints left the reward dialog opens unless adRipEnabled is set.
                if (hints <= 0 || this.unusedHints.size() <= 1) {
                    if (hints <= 0 && !RewardManager.adRipEnabled) {
                        Game.rewardDialog.show();
                    }
                } else {
                    SharedPreferences.Editor editor = skullPrefs.edit();
                    // The count is stored lowered, and the whole used list is rewritten as
                    // "x,y,horizontal|" pieces, the format loadConfig splits on.
                    editor.putInt(key + "hints", hints - 1);
                    Cell selected = this.unusedHints.get((int) (Math.random() * ((double) this.unusedHints.size())));
                    this.unusedHints.remove(selected);
                    this.usedHints.add(selected);
                    String memo = "";
                    Iterator it = this.usedHints.iterator();
                    while (it.hasNext()) {
                        Cell cell = (Cell) it.next();
                        memo = memo + cell.x + "," + cell.y + "," + cell.horizontal + "|";
                    }
                    editor.putString(key + "used_hints", memo);
                    editor.apply();
                    // Rebuilding shows the new hint, but it also removes every domino the player
                    // had placed.
                    onResize();
                    if (hints - 1 <= 0) {
                        this.hintButton.label2.setText(Game.instance.getString(R.string.hints) + " --");
                    } else {
                        this.hintButton.label2.setText(Game.instance.getString(R.string.hints) + " " + twoDigitFormat.format((long) (hints - 1)));
                    }
                }
                if (this.gameOver) {
                    this.redraw = true;
                }
                return true;
            } else if (target == this.newGameButton) {
                // New game keeps the same puzzle and only clears the player's dominoes back to the
                // hints.
                onResize();
                return true;
            } else if (target == this.menuButton) {
                if (this.mistakesLeft <= 0) {
                    this.outOfMistakes = true;
                }
                // -1 from checkWin means this size is finished; otherwise the stored level opens
                // again, now with a new puzzle because checkWin cleared the old one.
                if (this.menuAction == -1) {
                    Game.controller.startLevel(4);
                } else {
                    Game.controller.startLevelWith(2, this.menuAction);
                }
                return true;
            }
        }
        return false;
    }

    @Override
    public void draw(GL10 gl) {
        DrawHelper.bindTexture(this.resources, gl, GL10.GL_LINEAR);
        gl.glColor4f(1.0f, 1.0f, 1.0f, 1.0f);
        this.redraw = false;
        // Three passes put other sprites first, dominoes over them and dots on top; order within a
        // pass follows the slot order set by sortDominoes.
        for (int i = 0; i <= this.spriteCount; i++) {
            if (this.sprites[i] != null && !(this.sprites[i] instanceof LinkedSprite) && !(this.sprites[i] instanceof FlashingSprite)) {
                this.sprites[i].draw(gl);
            }
        }
        for (int i2 = 0; i2 <= this.spriteCount; i2++) {
            if (this.sprites[i2] != null && (this.sprites[i2] instanceof FlashingSprite)) {
                this.sprites[i2].draw(gl);
            }
        }
        for (int i3 = 0; i3 <= this.spriteCount; i3++) {
            if (this.sprites[i3] != null && (this.sprites[i3] instanceof LinkedSprite)) {
                this.sprites[i3].draw(gl);
            }
        }
    }

    /**
     * Sets up the scene after GameScene reads its config: board size and layout, sprites, the
     * value panel, the buttons, then the saved puzzle, creating one if none is stored. Finishes
     * with onResize so hint dominoes appear.
     */
    @Override
    public boolean loadConfig() {
        if (super.loadConfig()) {
            this.resources = Game.instance.view.getTextures().load(R.drawable.main);
            this.bgSprite = getSprite("bg");
            this.bgSprite.setVisible(false);
            addSpriteToFreeSlot(this.bgSprite);
            float bgActualWidth = getVisibleWidth();
            float bgActualHeight = getVisibleHeight();
            float bgX = (((float) this.width) / 2.0f) - (bgActualWidth / 2.0f);
            this.decor = new BlendedSprite(this, getSprite("decor"), this, 0, bgActualWidth, bgActualHeight, bgX, 0.0f, 100.0f, 75.0f);
            this.decor.setVisible(false);
            addSpriteToFreeSlot(this.decor);
            // Missing properties fall back to a 6x6 grid with 120x113 cells; these cell sizes only
            // set the aspect ratio and scale base.
            this.cols = Integer.parseInt(this.properties.getProperty("cols", "6"));
            this.rows = Integer.parseInt(this.properties.getProperty("rows", "6"));
            this.cellWidth = (float) Integer.parseInt(this.properties.getProperty("grid_w", "120"));
            this.cellHeight = (float) Integer.parseInt(this.properties.getProperty("grid_h", "113"));
            this.dotValues = (byte[][]) Array.newInstance(Byte.TYPE, new int[]{this.cols, this.rows});
            this.linkGrid = (byte[][]) Array.newInstance(Byte.TYPE, new int[]{this.cols, this.rows});
            for (int y = 0; y < this.rows; y++) {
                for (int x = 0; x < this.cols; x++) {
                    this.dotValues[x][y] = 0;
                    this.linkGrid[x][y] = 0;
                }
            }
            float ratio = this.cellWidth / this.cellHeight;
            // Board height fills the visible height less both margins and 120 pixels, and width
            // follows from the cell ratio. For a 1080 visible height and margin 34: 1080-188+10 =
            // 902, and a 6x6 grid at 120/113 gives about 958 wide.
            float shadowHeight = (getVisibleHeight() - ((this.margin * 2.0f) + 120.0f)) + 10.0f;
            float shadowWidth = ((shadowHeight / ((float) this.rows)) * ((float) this.cols)) * ratio;
            float remainRight = getVisibleWidth() - (shadowWidth + bgX + 60.0f);
            // Under 750 pixels left for the panel and buttons on the right, the board is first
            // narrowed to the visible width minus 780, with height scaled to match.
            if (remainRight < 750.0f) {
                float fitWidth = getVisibleWidth() - 780.0f;
                shadowHeight = (shadowHeight * (fitWidth / shadowWidth)) + 10.0f;
                remainRight = getVisibleWidth() - (fitWidth + bgX + 60.0f);
                shadowWidth = fitWidth;
            }
            // If the right side is still short, the height is recomputed with 230 pixels reserved
            // instead of 120 and the width follows from it.
            if (remainRight < 750.0f) {
                shadowHeight = getVisibleHeight() - ((this.margin * 2.0f) + 230.0f);
                shadowWidth = ratio * ((shadowHeight / ((float) this.rows)) * ((float) this.cols));
            }
            // The board frame encloses the grid plus a margin on every side, placed 60 pixels in
            // from bgX and the top.
            this.shadowHole = new BlendedSprite(this, getSprite("shadow_hole"), this, 0, shadowWidth + (this.margin * 2.0f), shadowHeight + (this.margin * 2.0f), bgX + 60.0f, 60.0f, 55.0f, 55.0f);
            this.shadowHole.setVisible(false);
            addSpriteToFreeSlot(this.shadowHole);
            float oldCellWidth = this.cellWidth;
            float oldCellHeight = this.cellHeight;
            // Scale is taken against the configured cell width before cellWidth is overwritten
            // with the on-screen size.
            this.scale2 = (shadowWidth / ((float) this.cols)) / oldCellWidth;
            this.cellWidth = shadowWidth / ((float) this.cols);
            this.cellHeight = shadowHeight / ((float) this.rows);
            this.crossSprite = getSprite("cross");
            float offX = this.scale2 * -22.0f;
            float offY = this.scale2 * -22.0f;
            // Crosses sit only at inner grid corners: (rows-1)*(cols-1) of them, 25 on a 6x6 grid.
            for (int y2 = 1; y2 < this.rows; y2++) {
                for (int x2 = 1; x2 < this.cols; x2++) {
                    Sprite cross = new BoardSprite(this, this.crossSprite, this, 0, this.shadowHole.x + this.margin + (((float) x2) * this.cellWidth) + offX, this.shadowHole.y + this.margin + (((float) y2) * this.cellHeight) + offY);
                    cross.scale = this.scale2;
                    addSpriteToFreeSlot(cross);
                }
            }
            this.dominoHSprite = getSprite("domino_h");
            this.dominoVSprite = getSprite("domino_v");
            updateLinks();
            this.dotsSprite = getSprite("dots");
            this.dotsSelectSprite = getSprite("dots_select");
            this.dotsSelectSprite.additive = true;
            float offX2 = this.scale2 * 5.0f;
            float offY2 = this.scale2 * 2.0f;
            this.dotGrid = (LinkedSprite[][]) Array.newInstance(LinkedSprite.class, new int[]{this.cols, this.rows});
            for (int y3 = 0; y3 < this.rows; y3++) {
                for (int x3 = 0; x3 < this.cols; x3++) {
                    // Dots start with frame dotValues-1, which is -1 here because nothing has been
                    // loaded yet; real values come later from the "dots" string.
                    LinkedSprite dot = new LinkedSprite(this, this.dotsSprite, this.dotsSelectSprite, this, 0, this.shadowHole.x + this.margin + (((float) x3) * this.cellWidth) + offX2, this.shadowHole.y + this.margin + (((float) y3) * this.cellHeight) + offY2, x3, y3, this.dotValues[x3][y3] - 1);
                    dot.setAlpha(this.scale2);
                    addSpriteToFreeSlot(dot);
                    this.dotGrid[x3][y3] = dot;
                    this.allDots.add(dot);
                }
            }
            this.buttonsSprite = getSprite("buttons");
            // Seven panel dominoes span the button width; they are drawn vertical, so domH scales
            // the configured cell height by the same factor.
            float domW = this.buttonsSprite.width / 7.0f;
            float bscale = domW / oldCellWidth;
            float domH = oldCellHeight * bscale;
            float offX3 = 5.0f * bscale;
            float offY3 = 2.0f * bscale;
            float freeX = (remainRight / 2.0f) - (this.buttonsSprite.width / 2.0f);
            float freeX2 = freeX - this.margin;
            int topValue = 0;
            int bottomValue = 0;
            // reference panel with every domino of the set, 7 per row
            for (int r = 0; r < 8; r += 2) {
                for (int x4 = 0; x4 < 7; x4++) {
                    FlashingSprite panel = new FlashingSprite(this, this.dominoVSprite, this, 0, this.shadowHole.x + this.shadowHole.width + freeX2 + (((float) x4) * domW), this.shadowHole.y + (((float) r) * domH) + 7.0f, -1, -1, false);
                    panel.scale = bscale;
                    addSpriteToFreeSlot(panel);
                    LinkedSprite dotU = new LinkedSprite(this, this.dotsSprite, this.dotsSelectSprite, this, 0, this.shadowHole.x + this.shadowHole.width + (((float) x4) * domW) + offX3 + freeX2, this.shadowHole.y + (((float) r) * domH) + offY3 + 7.0f, -1, -1, topValue - 1);
                    dotU.scale = bscale;
                    dotU.setVisible(false);
                    addSpriteToFreeSlot(dotU);
                    LinkedSprite dotD = new LinkedSprite(this, this.dotsSprite, this.dotsSelectSprite, this, 0, this.shadowHole.x + this.shadowHole.width + (((float) x4) * domW) + offX3 + freeX2, this.shadowHole.y + (((float) r) * domH) + domH + offY3 + 7.0f, -1, -1, bottomValue - 1);
                    dotD.scale = bscale;
                    dotD.setVisible(false);
                    addSpriteToFreeSlot(dotD);
                    panel.setPartners(dotU, dotD);
                    this.dotPairs.add(panel);
                    // Advances through the pairs without repeats: 0-0 to 0-6, then 1-1 to 1-6, and
                    // so on to 6-6, 28 pairs in all.
                    bottomValue++;
                    if (bottomValue > 6) {
                        topValue++;
                        bottomValue = topValue;
                    }
                }
            }
            // The panel and dots are all added by now, so the first ordering covers every
            // FlashingSprite.
            sortDominoes();
            SharedPreferences skull = Game.instance.getPreferences(0);
            String key = this.cols + "x" + this.rows + "_";
            String used = skull.getString(key + "used_hints", null);
            int hints = skull.getInt(key + "hints", -1);
            // With no stored count or no used-hint list, the count is reset to 2; because checkWin
            // and saveGame remove "used_hints", each new puzzle starts with 2 hints.
            if (hints == -1 || used == null) {
                SharedPreferences.Editor editor = skull.edit();
                editor.putInt(key + "hints", 2);
                editor.apply();
                hints = 2;
            }
            String packed = " " + twoDigitFormat.format((long) hints);
            if (hints <= 0) {
                packed = " --";
            }
            this.hintButton = new ShakingButton(this.buttonsSprite, this, 0, this.shadowHole.x + this.shadowHole.width + freeX2, getVisibleHeight() - 350.0f, null, Game.instance.getString(R.string.hints) + packed);
            this.hintButton.label2.scale *= 0.8f;
            this.hintButton.setListener(this);
            addSpriteToFreeSlot(this.hintButton);
            this.newGameButton = new ShakingButton(this.buttonsSprite, this, 0, this.shadowHole.x + this.shadowHole.width + freeX2, getVisibleHeight() - 190.0f, null, Game.instance.getString(R.string.newGame));
            this.newGameButton.setListener(this);
            this.newGameButton.label2.scale *= 0.8f;
            addSpriteToFreeSlot(this.newGameButton);
            this.menuButton = new ShakingButton(this.buttonsSprite, this, 0, this.shadowHole.x + this.shadowHole.width + freeX2, getVisibleHeight() - 190.0f, null, Game.instance.getString(R.string.next));
            this.menuButton.setListener(this);
            this.menuButton.label2.scale *= 0.8f;
            addSpriteToFreeSlot(this.menuButton);
            this.menuButton.enabled = false;
            // With over 160 pixels free below the board, the new-game and hint buttons move under
            // it, spaced evenly: for a 1920 width and 400-pixel buttons the gap is 373.3, putting
            // them at x 373.3 and 1146.7.
            if (getVisibleHeight() - (this.shadowHole.y + this.shadowHole.height) > 160.0f) {
                float horoff = (getVisibleWidth() - (this.hintButton.width * 2.0f)) / 3.0f;
                this.newGameButton.setPosition(horoff, getVisibleHeight() - 160.0f);
                this.hintButton.setPosition(this.hintButton.width + (2.0f * horoff), getVisibleHeight() - 160.0f);
            }
            // On very wide screens (aspect over 1.8) the new-game button is placed 160 pixels past
            // the bottom of the visible area and the hint button at 190 above it.
            if (AngleSurfaceView.aspect > 1.8) {
                this.newGameButton.setPosition(this.newGameButton.x, getVisibleHeight() + 160.0f);
                this.hintButton.setPosition(this.hintButton.x, getVisibleHeight() - 190.0f);
            }
            // No stored dots means no puzzle for this size yet, so one is created and saved before
            // the reads below.
            String allCells = skull.getString(key + "dots", null);
            if (allCells == null) {
                saveGame();
            }
            if (used != null) {
                // Each "x,y,horizontal" piece becomes a used hint Cell.
                String[] sUsed = used.split("\\|");
                for (String split : sUsed) {
                    String[] cellDetails = split.split(",");
                    this.usedHints.add(new Cell(this, Integer.parseInt(cellDetails[0]), Integer.parseInt(cellDetails[1]), Boolean.parseBoolean(cellDetails[2])));
                }
            }
            // Solution cells not already used become the pool the hint button draws from;
            // isSameCell decides the match.
            for (int i3 = 0; i3 < (this.rows * this.cols) / 2; i3++) {
                String cell = skull.getString(key + i3, null);
                if (cell != null) {
                    String[] parts = cell.split(",");
                    Cell solutionCell = new Cell(this, Integer.parseInt(parts[0]), Integer.parseInt(parts[1]), Boolean.parseBoolean(parts[2]));
                    boolean found = false;
                    Iterator iter2 = this.usedHints.iterator();
                    while (true) {
                        if (iter2.hasNext()) {
                            if (((Cell) iter2.next()).isSameCell(solutionCell)) {
                                found = true;
                                break;
                            }
                        } else {
                            break;
                        }
                    }
                    if (!found) {
                        this.unusedHints.add(solutionCell);
                    }
                }
            }
            // Read again because saveGame may have just written it; each row's values fill
            // dotValues and the dot frames as value-1.
            String allCells2 = skull.getString(key + "dots", null);
            if (allCells2 != null) {
                String[] sCells = allCells2.split("\\|");
                for (int y4 = 0; y4 < this.rows; y4++) {
                    String[] sRow = sCells[y4].split(",");
                    for (int x5 = 0; x5 < this.cols; x5++) {
                        this.dotValues[x5][y4] = Byte.parseByte(sRow[x5].trim());
                        this.linkGrid[x5][y4] = 0;
                        this.dotGrid[x5][y4].frame = this.dotValues[x5][y4] - 1;
                    }
                }
            }
        }
        // The board is built last, after hints and dot values are restored, so onResize can place
        // hint dominoes over the right dots.
        this.frame = 1;
        this.board.setScreenMode(Alignment.FixedScreen);
        onResize();
        return true;
    }

    /**
     * Routes raw touches: a press selects a dot, a drag adds a second dot, and two quick releases
     * on a domino remove it. Buttons and empty space go to GameScene; the method returns true only
     * for a press it handled itself.
     */
    @Override
    public boolean handleTouch(int event, float scrx, float scry, float virtx, float virty, int pid) {
        if (event == MotionEvent.ACTION_DOWN) {
            this.pressHandled = false;
            Sprite sp = findTopSprite(scrx, scry);
            this.pressedSprite = sp;
            // Presses on buttons or empty space are left entirely to GameScene, which then calls
            // onTouch on release.
            if (sp == null || (this.pressedSprite instanceof ShakingButton)) {
                return super.handleTouch(event, scrx, scry, virtx, virty, pid);
            }
            if (this.pressedSprite instanceof FlashingSprite) {
                PuzzleView.playIfEnabled(PuzzleView.undoSound);
            }
            this.redraw = true;
            // Starts or toggles a selection with the pressed dot; a second dot completes a pair at
            // once.
            if (!this.pressHandled && (this.pressedSprite instanceof LinkedSprite)) {
                selectDot((LinkedSprite) this.pressedSprite, false);
                this.redraw = true;
            }
            this.touchTracker.set(scrx, scry);
            // A press more than 600 ms after the last tap starts a new tap sequence.
            if (System.currentTimeMillis() - this.lastTapTime > 600) {
                this.lastTapTime = System.currentTimeMillis();
                this.tapCount = 0;
            }
            this.redraw = true;
            return true;
        } else if (event == MotionEvent.ACTION_UP) {
            int i = (int) (System.currentTimeMillis() - this.lastTapTime);
            // A release counts as a tap only within 50 pixels of the press; farther releases leave
            // tapCount unchanged.
            if (this.touchTracker.distanceTo(scrx, scry) < 50.0f) {
                if (i < 600) {
                    this.tapCount++;
                    // The second quick tap removes the domino under the finger. Sequence: press
                    // (count reset), release under 600 ms (1), press, release under 600 ms (2).
                    if (this.tapCount == 2) {
                        Sprite sp2 = findTopSprite(scrx, scry);
                        if (sp2 instanceof FlashingSprite) {
                            FlashingSprite domino = (FlashingSprite) sp2;
                            removeSprite(sp2);
                            // The domino leaves the sprite list and placedDominoes before coverage
                            // and draw order are rebuilt from them.
                            this.placedDominoes.remove(sp2);
                            updateLinks();
                            sortDominoes();
                            PuzzleView.playIfEnabled(PuzzleView.dropSound);
                            this.mistakesLeft--;
                            // Re-enables the panel entry for the removed pair so it can be placed
                            // again.
                            Iterator iter3 = this.dotPairs.iterator();
                            while (iter3.hasNext()) {
                                FlashingSprite pair = (FlashingSprite) iter3.next();
                                if ((pair.partnerAIndex == domino.partnerAIndex && pair.partnerBIndex == domino.partnerBIndex) || (pair.partnerAIndex == domino.partnerBIndex && pair.partnerBIndex == domino.partnerAIndex)) {
                                    pair.setEnabled(true);
                                }
                            }
                            this.redraw = true;
                        }
                        this.tapCount = 0;
                    }
                } else {
                    this.tapCount = 0;
                }
            }
            this.lastTapTime = System.currentTimeMillis();
        } else if (event == MotionEvent.ACTION_MOVE && this.pressedSprite != null && !this.pressHandled) {
            this.redraw = true;
            Sprite sp3 = findTopSprite(scrx, scry);
            if (sp3 instanceof LinkedSprite) {
                LinkedSprite dot2 = (LinkedSprite) sp3;
                if (this.selectedDots.size() < 2 && !this.selectedDots.contains(dot2)) {
                    selectDot(dot2, true);
                    // An empty selection after a drag step means the pair was just resolved or the
                    // dot was refused, so the drag stops selecting.
                    if (this.selectedDots.size() == 0) {
                        this.pressHandled = true;
                    }
                }
            }
        }
        // GameScene sees every release and move, and every press that reached this point after the
        // dot handling.
        super.handleTouch(event, scrx, scry, virtx, virty, pid);
        return false;
    }

    @Override
    public void onStart() {

    }

    /**
     * Leaving the scene opens level 4.
     */
    @Override
    public void onDestroy() {
        Game.controller.startLevel(4);
    }

    /**
     * Releases the main texture; layout loads it again.
     */
    @Override
    public void init() {
        Game.instance.view.getTextures().release(this.resources);
    }

    /**
     * Reloads the main texture that init releases.
     */
    @Override
    public void layout() {
        this.resources = Game.instance.view.getTextures().load(R.drawable.main);
    }
}
