/*
 * Widget that hosts the current GameScene, owns the game's sound effects, and turns touches into
 * either board input or panning and pinch-zooming of the view. A touch goes first to the
 * superclass, then to the board through dispatchToBoard, which converts screen pixels to board
 * units; if the board takes a down event, every later event goes to it until release. Otherwise
 * onTouch moves posX/posY and scale directly, and update() plays out fling, animated zoom, scale
 * spring-back and slides frame by frame. clampPan keeps the view inside the board's pan limits and
 * schedules a short slide back when it is out of range. draw tiles the board background across the
 * screen, then draws the board and the child widgets.
 */
package com.obnevo.dominosa;

import android.content.SharedPreferences;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.angle.AngleSurfaceView;

import app.core.Point;
import app.core.SoundEffect;
import app.input.GameScene;
import app.input.LevelSelect;
import app.input.MenuScene;
import app.input.PuzzleScene;
import app.launcher.Alignment;
import app.launcher.Button;
import app.launcher.DrawHelper;
import app.launcher.ItemHandler;
import app.launcher.LevelStore;
import app.launcher.MessageBox;
import app.launcher.SettingsLoader;
import app.launcher.Widget;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Properties;

import javax.microedition.khronos.opengles.GL10;

public class PuzzleView extends Widget implements ItemHandler {
    /**
     * Static so other classes can play them through playIfEnabled; each is assigned and added as a
     * child by the constructor, so each stays null until a PuzzleView is built.
     */
    public static SoundEffect clickSound;

    public static SoundEffect winSound;

    public static SoundEffect loseSound;

    public static SoundEffect moveSound;

    public static SoundEffect flipSound;

    public static SoundEffect pickSound;

    public static SoundEffect dropSound;

    public static SoundEffect undoSound;

    /**
     * Background tracks scanned by updateSounds and selectCurrentSound; because the list is
     * static, every new PuzzleView appends two more entries.
     */
    public static ArrayList<SoundEffect> soundList = new ArrayList<SoundEffect>();

    /**
     * Added to the offset passed to animateTo to form targetX/targetY; nothing here changes it
     * from 0.
     */
    public float baseOffsetX = 0;

    public float baseOffsetY = 0;

    public float targetX, targetY;

    /**
     * True while update is applying a fling; clampPan does not schedule a slide back during that
     * time.
     */
    public boolean inertial;

    /**
     * Fling speed in pixels per frame, set at release from displacement over press time and
     * multiplied by 0.94 on each update.
     */
    public float flingVelocityX, flingVelocityY;

    /**
     * Set once a second pointer takes part; a gesture that pinched produces no fling on release.
     */
    public boolean pinching;

    /**
     * True from down until up; while set, clampPan schedules no slide and update skips fling and
     * scale spring-back.
     */
    public boolean dragging;

    public float dragStartX, dragStartY;

    /**
     * Cleared once the averaged finger position strays more than 50 pixels from downPos, when a
     * pinch starts, or on release.
     */
    public long touchDownTime;

    /**
     * View zoom; it multiplies board units into pixels in dispatchToBoard and clampPan.
     */
    public float scale = 1;

    /**
     * Board that accepted the last ACTION_DOWN; while non-null, every touch goes to it instead of
     * panning.
     */
    public GameScene pressedBoard;

    public GameScene board;

    public SoundEffect currentSound;

    /**
     * -1 means no animated zoom; startZoom sets a target and update clears it back to -1 on
     * arrival.
     */
    public float zoomTarget = -1;

    public float zoomSpeed = 0;

    /**
     * Per-frame position step for an animated slide on each axis.
     */
    public float slideX = 0;

    public float slideY = 0;

    /**
     * Frames left in the slide on each axis; update moves one step and subtracts 1 while these are
     * positive.
     */
    public float slideFramesX = 0;

    public float slideFramesY = 0;

    public Thread musicThread;

    public int soundIndex;

    /**
     * Next slot in the touchXs/touchYs ring, wrapping to 0 after the last slot.
     */
    public int sampleIndex;

    /**
     * One row of three ints per level from LevelStore; column 0 is matched by indexOfLevel and all
     * three columns form the preference key in selectNextLevel.
     */
    public int[][] levels;

    /**
     * Set during a move and cleared on release; while set, update runs no zoom animation or slide,
     * and isBusy reports true.
     */
    public boolean panning = false;

    /**
     * Pointer distance and scale when the pinch began; the current distance over the start
     * distance scales pinchStartScale.
     */
    public double pinchStartDistance;

    public float pinchStartScale;

    /**
     * Wall-clock time of the last release, or of a press that came more than 1 s after it; tap
     * counting measures from here.
     */
    public long lastTapTime = 0;

    public long pressTime;

    /**
     * Indices 2 and 3 give the background tile width and the negated tile height used by draw, so
     * a tile is 512 by 512 before scaling.
     */
    public int[] tileSize = {0, 512, 512, -512};

    /**
     * Finger position at ACTION_DOWN, used for tap detection, the 50-pixel move test and the fling
     * distance.
     */
    public Point downPos = new Point();

    /**
     * World point under the pinch midpoint, (mid - pos) / scale; setting pos = zoomAnchor -
     * panOffset * scale keeps that point fixed while scale changes.
     */
    public Point panOffset = new Point();

    public int[] boardOffsets = {246, 305, 2, -2};

    /**
     * Bounds applied to scale during a two-finger pinch.
     */
    public float minScale = 0.5f;

    public float maxScale = 3f;

    /**
     * Per-frame scale correction chosen when a pinch hit a bound: below minScale it is (3 - 0.5) /
     * 40 = 0.0625, above maxScale it is (3 - 3) / 10 = 0.
     */
    public float zoomStep;

    /**
     * Used in update as a scale threshold: while not dragging and scale is below 0.7, scale grows
     * by zoomStep each frame.
     */
    public final float dampingFactor = 0.7f;

    /**
     * Only used to compute zoomStep.
     */
    public final float defaultScale = 3.0f;

    /**
     * FixedScreen turns off panning and zooming in onTouch and fits the board when set through
     * setScreenMode.
     */
    public Alignment screenMode = Alignment.Default;

    public int lastLevelIndex = -1;

    public Point zoomAnchor = new Point();

    /**
     * Counts quick taps; the second within 1 s calls fitBoard and resets the count.
     */
    public int tapCount = 0;

    /**
     * Scale at ACTION_DOWN; a release counts as a tap only if the scale is still the same.
     */
    public float scaleAtDown = 1;

    public int lastAction = -1;

    /**
     * Ring of the last five first-pointer samples, averaged during moves; a zero entry counts as
     * an empty slot.
     */
    public float[] touchXs = new float[5];

    public float[] touchYs = new float[5];

    public boolean loaded = false;

    /**
     * Reads the level table first, then adds the two background tracks and eight effect sounds as
     * children of this widget.
     */
    public PuzzleView() {
        loadLevelTable();
        soundList.add(new SoundEffect(Game.instance, R.raw.intro));
        soundList.add(new SoundEffect(Game.instance, R.raw.ambient));

        for (Iterator iterator = soundList.iterator(); iterator.hasNext(); ) {
            SoundEffect sound = (SoundEffect) iterator.next();
            addChild(sound);
        }

        addChild(clickSound = new SoundEffect(Game.instance,
                R.raw.click));
        addChild(winSound = new SoundEffect(Game.instance,
                R.raw.win));
        addChild(loseSound = new SoundEffect(Game.instance,
                R.raw.lose));
        addChild(PuzzleView.moveSound = new SoundEffect(Game.instance,
                R.raw.move));
        addChild(PuzzleView.flipSound = new SoundEffect(Game.instance,
                R.raw.flip));
        addChild(PuzzleView.pickSound = new SoundEffect(Game.instance,
                R.raw.pick));
        addChild(PuzzleView.dropSound = new SoundEffect(Game.instance,
                R.raw.drop));
        addChild(PuzzleView.undoSound = new SoundEffect(Game.instance,
                R.raw.undo));
    }

    /**
     * Plays the sound only when SettingsLoader.soundEnabled is set; otherwise the call does
     * nothing.
     */
    public static void playIfEnabled(SoundEffect sound) {
        if (SettingsLoader.soundEnabled)
            sound.play();
    }

    /**
     * Calls update on each soundList entry whose isReady is true; the do/while with break is just
     * an iterator loop.
     */
    public static void updateSounds() {
        Iterator iterator = soundList.iterator();
        do {
            if (!iterator.hasNext())
                break;
            SoundEffect sound = (SoundEffect) iterator.next();
            if (sound.isReady())
                sound.update();
        } while (true);
    }

    /**
     * Key events go to the board's onKeyDown when a board exists, else to the superclass.
     */
    @Override
    public boolean onKey(KeyEvent event) {
        if (board == null)
            return super.onKey(event);
        else
            return board.onKeyDown(event, null);
    }

    @Override
    public boolean onTouch(MotionEvent event) {
        // Set before anything else, so every touch causes a repaint even when a child consumes it.
        redraw = true;

        // Child widgets get the event first; if one consumes it, neither the board nor the pan
        // code sees it.
        if (super.onTouch(event))
            return true;
        if (board != null) {
            if (pressedBoard != null) {
                // pressedBoard is cleared only after the board has seen the release.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    boolean result = dispatchToBoard(event);
                    pressedBoard = null;
                    dragging = false;
                    return result;
                }
                return dispatchToBoard(event);
            }
            // The down event still goes on to the pan code below even when the board takes it.
            if (event.getAction() == MotionEvent.ACTION_DOWN && dispatchToBoard(event))
                pressedBoard = board;
        }
        // Board input still works in FixedScreen mode, but the view never pans or zooms.
        if (this.screenMode == Alignment.FixedScreen)
            return false;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            // A second pointer going up: a drag starts again with the remaining pointer.
            case MotionEvent.ACTION_POINTER_2_UP:
                slideFramesX = slideFramesY = 0;
                dragging = true;
                flingVelocityX = flingVelocityY = 0;
                touchDownTime = System.currentTimeMillis();

                for (int i = 0; i < touchXs.length; i++) {
                    touchXs[i] = 0;
                    touchYs[i] = 0;
                }

                // Only a real down resets pinch state and records downPos; a second pointer
                // lifting keeps them, so the gesture still counts as one press.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    pinching = false;
                    pressTime = SystemClock.uptimeMillis();
                    scaleAtDown = scale;
                    downPos.set(event.getX(), event.getY());
                }

                // Stores finger minus pan, so a move sets pos = finger - dragStart; for example
                // finger 300 with posX -100 gives 400, and a move to 350 puts posX at -50.
                dragStartX = event.getX() - getPanX();
                dragStartY = event.getY() - getPanY();

                // More than 1 s since the last tap starts counting afresh; within 1 s tapCount is
                // kept, since both branches break.
                if (System.currentTimeMillis() - lastTapTime > 1000) {
                    lastTapTime = System.currentTimeMillis();
                    tapCount = 0;
                    break;
                }

                break;

            case MotionEvent.ACTION_POINTER_UP:
                // first pointer lifted: keep dragging with the second one
                for (int i = 0; i < touchXs.length; i++) {
                    touchXs[i] = 0;
                    touchYs[i] = 0;
                }
                // Restarts the drag from pointer index 1, the finger that stays down.
                dragStartX = event.getX(1) - getPanX();
                dragStartY = event.getY(1) - getPanY();
                break;

            // A second pointer going down: the start distance, the start scale and the world point
            // under the pinch midpoint are stored so the zoom can keep that point fixed.
            case MotionEvent.ACTION_POINTER_DOWN:
            case MotionEvent.ACTION_POINTER_2_DOWN:
                pinching = true;
                // Straight-line distance between the two pointers; for example (100,100) and
                // (400,500) give 500.
                pinchStartDistance = Math.sqrt(Math.pow((double) (event.getX(0) - event.getX(1)), 2D) +
                        Math.pow((double) (event.getY(0) - event.getY(1)), 2D));
                pinchStartScale = getScale();
                float midX = (int) ((event.getX(0) + event.getX(1)) / 2.0f);
                float midY = (int) ((event.getY(0) + event.getY(1)) / 2.0f);
                // zoomAnchor works out to the (truncated) midpoint itself, kept so later frames
                // can recompute pos from panOffset.
                panOffset.set((midX - posX) / scale, (midY - posY) / scale);
                zoomAnchor.set(posX + panOffset.x * scale, posY + panOffset.y * scale);
                touchDownTime = 0;
                break;

            case MotionEvent.ACTION_MOVE:
                touchXs[sampleIndex] = event.getX(0);
                touchYs[sampleIndex] = event.getY(0);
                sampleIndex++;
                // Wraps the ring after five samples, so the average covers at most the last five
                // moves.
                if (sampleIndex == touchYs.length)
                    sampleIndex = 0;
                float pinchCurrentX, pinchCurrentY;
                float sumX, sumY;
                {
                    int k = 0;
                    sumX = 0;
                    sumY = 0;
                    int samples = 0;
                    do {
                        if (k >= touchXs.length)
                            break;
                        if (touchXs[k] != 0) {
                            sumX += touchXs[k];
                            sumY += touchYs[k];
                            samples++;
                        }
                        k++;
                    } while (true);
                    // If every slot is zero then samples is 0, the average is NaN and the distance
                    // test below is false.
                    pinchCurrentX = sumX / (float) samples;
                    pinchCurrentY = sumY / (float) samples;
                }
                try {
                    // The press time is cleared once the averaged position is more than 50 pixels
                    // from downPos.
                    if (Math.sqrt(Math.pow(downPos.x - pinchCurrentX, 2D) + Math.pow(downPos.y - pinchCurrentY, 2D)) > 50D)
                        touchDownTime = 0;
                } catch (Exception e) {
                    touchDownTime = 0;
                }

                // The current distance is measured from the averaged first-pointer position, not
                // its raw position, to the second pointer.
                if (event.getPointerCount() == 2) {
                    pinching = true;
                    panning = true;
                    double pinchCurrentDistance = Math.sqrt(Math.pow(pinchCurrentX - event.getX(1), 2D) +
                            Math.pow(pinchCurrentY - event.getY(1), 2D));

                    // For example, start distance 500 at scale 1 and current distance 750 give
                    // scale 1.5.
                    setScale((float) ((double) pinchStartScale * (pinchCurrentDistance / pinchStartDistance)));


                    // Holds scale inside minScale..maxScale and records a zoomStep for update to
                    // apply later.
                    if (scale > this.maxScale) {
                        scale = this.maxScale;
                        zoomStep = ((this.maxScale - defaultScale) / 10f);
                    } else if (scale < minScale) {
                        scale = minScale;
                        zoomStep = ((defaultScale - this.minScale) / 40f);
                    }

                    // Re-derives the position so the world point panOffset stays under zoomAnchor
                    // at the new scale, then clamps.
                    posX = (zoomAnchor.x - panOffset.x * scale);
                    posY = (zoomAnchor.y - panOffset.y * scale);
                    clampPan();
                } else if (event.getPointerCount() == 1) {
                    panning = true;
                    setPosition(event.getX(0) - dragStartX, event.getY(0) - dragStartY);
                }

                if (event.getPointerCount() == 3) {
                    setScale(1F);
                }
                break;

            // A third pointer going down: three fingers reset the scale to 1.
            case MotionEvent.ACTION_POINTER_3_DOWN:
                if (event.getPointerCount() == 3) {
                    setScale(1F);
                }
                break;

            case MotionEvent.ACTION_UP:
                // Clears the samples so the next gesture does not average in stale positions.
                for (int i = 0; i < touchXs.length; i++) {
                    touchXs[i] = 0;
                    touchYs[i] = 0;
                }
                int sDX = (int) (System.currentTimeMillis() - lastTapTime);
                // A tap is a release with unchanged scale within 20 pixels of downPos; two taps,
                // each within 1 s of the previous release, call fitBoard.
                if (scaleAtDown == scale && this.downPos.distanceTo(event.getX(), event.getY()) < 20F) {
                    if (sDX < 1000) {
                        tapCount++;
                        if (tapCount == 2) {
                            fitBoard();
                            tapCount = 0;
                        }
                    } else {
                        tapCount = 0;
                    }
                }
                lastTapTime = System.currentTimeMillis();
                touchDownTime = 0;
                dragging = false;
                // Fling happens only for non-pinch presses shorter than 500 ms: velocity is
                // displacement per millisecond times 20, so 100 pixels in 250 ms gives 8 pixels
                // per frame.
                if (!pinching) {
                    int dt = (int) (SystemClock.uptimeMillis() - pressTime);
                    if (dt < 500) {
                        float dX = event.getX() - downPos.x;
                        float dY = event.getY() - downPos.y;

                        float length = dt;
                        flingVelocityX = dX / length * 20F;
                        flingVelocityY = dY / length * 20F;
                    }

                }
                // With dragging now false, this may start a 5-frame slide back inside the pan
                // limits.
                clampPan();
                panning = false;
        }
        lastAction = event.getAction();
        return true;
    }

    public boolean acceptTouch(MotionEvent motionevent) {
        return true;
    }

    public void onHide() {
    }

    /**
     * Requires a non-null board.
     */
    public void initBoard() {
        board.init();
    }

    public void onShow() {
    }

    /**
     * Clamps immediately, so a direct position never stays outside the pan limits.
     */
    @Override
    public void setPosition(float x, float y) {
        posX = x;
        posY = y;
        clampPan();
        redraw = true;
    }

    public float getScale() {
        return scale;
    }

    /**
     * Switching to FixedScreen also fits the board to the screen at once.
     */
    public void setScreenMode(Alignment screenMode) {
        this.screenMode = screenMode;
        if (screenMode == Alignment.FixedScreen)
            fitBoard();
    }

    /**
     * Returns the row whose first column equals level, or 0 when none matches, which is the same
     * result as a match on row 0.
     */
    public int indexOfLevel(int level) {
        for (int i = 0; i < levels.length; i++)
            if (levels[i][0] == level)
                return i;

        return 0;
    }

    /**
     * Updates all sounds, then interrupts the music thread and drops it so startMusicThread can
     * create a new one.
     */
    public void stopMusic() {
        updateSounds();

        if (musicThread != null && musicThread.isAlive()) {
            musicThread.interrupt();
            musicThread = null;
        }
    }

    /**
     * Converts touch pixels to board units: pixels per unit is screen size over board width times
     * scale, so 480 / 8 * 1.5 = 90, and x 300 with originX 30 and posX 0 maps to 3.
     */
    public final boolean dispatchToBoard(MotionEvent motionevent) {
        float pixelsPerUnit = (board.getScreenSize() / board.width) *
                scale;
        float fTouchX = motionevent.getX() - board.originX
                - posX;
        float fTouchY = motionevent.getY() - board.originY
                - posY;

        // The second pointer is 0,0 when only one finger is down, so the board must rely on the
        // pointer count to tell.
        float fTouchX2 = motionevent.getPointerCount() > 1 ?
                motionevent.getX(1) - board.originX - posX : 0;
        float fTouchY2 = motionevent.getPointerCount() > 1 ?
                motionevent.getY(1) - board.originY - posY : 0;

        fTouchX /= pixelsPerUnit;
        fTouchY /= pixelsPerUnit;
        fTouchX2 /= pixelsPerUnit;
        fTouchY2 /= pixelsPerUnit;

        if (board.handleTouch(motionevent.getAction(), fTouchX,
                fTouchY, fTouchX2, fTouchY2, motionevent
                        .getPointerCount()))
            return true;
        return false;
    }

    public void refreshPrefs() {
        Game.instance.getPreferences(0);
        redraw = true;
    }

    /**
     * Calls run rather than start on the Thread, so LevelLoader runs synchronously on the calling
     * thread before this returns true.
     */
    public boolean loadLevel(int categoryId, int levelId) {
        if (board != null) {
            board.init();
        }
        new Thread(new LevelLoader(PuzzleView.this, categoryId, levelId)).run();
        return true;
    }

    /**
     * Picks the first level whose stored completion value is 0, loads it, then shows its
     * description or hides the message box; with every level completed it does nothing.
     */
    public void selectNextLevel() {
        int i = 0;
        int lvl = -1;
        SharedPreferences preferences = Game.instance.getPreferences(0);

        // select first uncompleted level
        for (i = 0; i < levels.length; i++) {
            int row[] = levels[i];
            // The key joins the row's three columns with commas, e.g. row {2,5,1} reads "2,5,1",
            // with 0 as the default when unset.
            int level = preferences.getInt(new StringBuilder().append(row[0]).append(",").append(row[1]).append(",").append(row[2]).toString(), 0);
            if (level == 0) {
                lvl = i;
                break;
            }
            lvl = -1;
        }

        // If the first incomplete row does not directly follow lastLevelIndex and is not row 0,
        // the row before it is loaded; lastLevelIndex 3 and first incomplete 7 loads 6, while
        // first incomplete 4 loads 4.
        if (lvl != -1) {
            if (lvl - lastLevelIndex != 1 && lvl != 0)
                lvl--;

            if (!loadLevel(lvl, 0))
                selectNextLevel();

            // Needs board to be set by the load above.
            if (board.getDescription() != null && board.getDescription().length() > 0)
                MessageBox.show(board.getDescription(), board.getTitle(), 30F, new DismissCallback(this));
            else
                MessageBox.hide();
        }
    }

    /**
     * Each axis with a non-zero offset moves offset / frames per frame, so 100 over 10 frames is
     * 10 per frame; an axis with zero offset gets no slide frames.
     */
    public void animateTo(float targetPosX, float targetPosY, float frames) {
        targetX = baseOffsetX + targetPosX;
        targetY = baseOffsetY + targetPosY;

        slideX = targetPosX != 0 ? targetPosX / frames : 0;
        slideY = targetPosY != 0 ? targetPosY / frames : 0;

        slideFramesX = targetPosX != 0 ? frames : 0;
        slideFramesY = targetPosY != 0 ? frames : 0;
        redraw = true;
    }

    /**
     * Starts every ready background track; currentSound ends up as the last ready one in list
     * order.
     */
    public void selectCurrentSound() {
        for (Iterator iterator = soundList.iterator(); iterator.hasNext(); ) {
            SoundEffect sound = (SoundEffect) iterator.next();
            if (sound.isReady()) {
                sound.start();
                currentSound = sound;
            }
        }
    }

    /**
     * Only one music thread at a time, and only when the game is not paused and sound is on.
     */
    public void startMusicThread() {
        if (!Game.paused && SettingsLoader.soundEnabled && musicThread == null) {
            musicThread = new Thread(new PeriodicUpdater(this));
            musicThread.start();
        }
    }

    /**
     * Frame 0 fits both axes with the smaller factor, frame 1 fits width and frame 2 fits height,
     * each multiplied by board.scale; other frame values keep the current scale.
     */
    public void fitBoard() {
        if (board == null)
            return;
        float fitScaleX = (float) AngleSurfaceView.screenWidth /
                board.getScreenSize();
        float fitScaleY = (float) AngleSurfaceView.screenHeight /
                board.getRatio();

        float oldScale = board.scale;
        float offsetY = board.fitOffsetY;
        switch (board.frame) {
            case 0:
                setScale(oldScale * Math.min(fitScaleX, fitScaleY));
                break;

            case 1:
                setScale(fitScaleX * oldScale);
                break;

            case 2:
                setScale(fitScaleY * oldScale);
                break;
        }
        // Centres the board horizontally and aligns it to the top, then shifts by the board's fit
        // offsets times its world scale; for example, screen width 480, board size 960 and scale
        // 0.5 give posX 0.
        posX = (float) AngleSurfaceView.screenWidth / 2.0f -
                ((board.getScreenSize() * scale) / 2.0f);
        posY = 0.0f;
        posX += board.fitOffsetX * board.getWorldScale();
        posY += offsetY * board.getWorldScale();

        board.onStart();
        clampPan();
    }

    @Override
    public void onResume() {
        redraw = true;
        super.onResume();
    }

    /**
     * Category 2 builds a PuzzleScene, 1 a MenuScene and 4 a LevelSelect; any other category or a
     * failed property load returns null.
     */
    public final GameScene createBoard(int categoryId, int levelId) {
        GameScene gameScene = null;
        Properties properties = new Properties();

        if (!LevelStore.loadLevelProperties(properties, categoryId, levelId))
            return null;

        switch (categoryId) {
            case 2:
                gameScene = new PuzzleScene(categoryId, levelId, this, properties);
                break;
            case 1:
                gameScene = new MenuScene(categoryId, levelId, this, properties);
                break;
            case 4:
                gameScene = new LevelSelect(categoryId, levelId, this, properties);
                break;
            default:
                break;
        }
        return gameScene;
    }

    /**
     * Each row must hold at least three comma-separated integers; extra fields are ignored and a
     * bad number throws NumberFormatException.
     */
    public final void loadLevelTable() {
        String rows[] = LevelStore.getLevelList();
        levels = new int[rows.length][3];
        int i = 0;
        for (int k = 0; k < rows.length; k++) {
            String fields[] = rows[k].split(",");
            levels[i++] = (new int[]{Integer.parseInt(fields[0]), Integer.parseInt(fields[1]), Integer.parseInt(fields[2])});
        }

    }

    /**
     * Only resizes a board that reports itself loaded.
     */
    public void finishBoardMove() {
        if (board != null && board.loaded)
            board.onResize();
    }


    public void stopCurrentSound() {
        if (currentSound != null) {
            updateSounds();
            currentSound.update();
            currentSound = null;
        }
    }

    public void savePrefs() {
        SharedPreferences prefs = Game.instance.getPreferences(0);
        prefs.edit().commit();
    }

    /**
     * Cancels any fling and steps both axes toward the target; for example, posX -200 to -100 over
     * 5 frames moves 20 per frame.
     */
    public void slideTo(float newX, float newY, float frames) {
        flingVelocityX = 0;
        flingVelocityY = 0;
        slideX = (posX - newX) * -1 / frames;
        slideY = (posY - newY) * -1 / frames;
        slideFramesX = frames;
        slideFramesY = frames;
        redraw = true;
    }

    /**
     * Tile size follows scale and board zoom; the start offset is pos modulo tile, shifted to zero
     * or below so tiles cover the left and top edges, e.g. tile 512 and posX 100 start at -412.
     */
    @Override
    public void draw(GL10 gl) {
        if (hidden)
            return;
        gl.glColor4f(1, 1, 1, 1);
        float tileWidth = tileSize[2] * scale;
        float tileHeight = -tileSize[3] * scale;
        if (board != null) {
            tileWidth *= board.zoom;
            tileHeight *= board.zoom;
        }

        int startX = (int) (posX % tileWidth);
        int startY = (int) (posY % tileHeight);

        // Java's remainder keeps the sign of posX, so only positive remainders need shifting back
        // by one tile.
        if (startX > 0)
            startX -= tileWidth;
        if (startY > 0)
            startY -= tileHeight;

        if (board != null && board.background != null) {
            int crop[] = board.selection;
            DrawHelper.bindTexture(board.background, gl, GL10.GL_NEAREST);
            while (startY < AngleSurfaceView.screenHeight) {
                for (int x = startX; x < AngleSurfaceView.screenWidth; x = (int) (x + tileWidth))
                    DrawHelper.drawWithCrop(gl, crop, x, startY, tileWidth, tileHeight);

                startY = (int) (startY + tileHeight);
            }
        }

        // The board draws over the background, and the child widgets draw last, on top.
        if (board != null && board.loaded) {
            board.draw(gl);
        }

        super.draw(gl);
        redraw = false;
    }

    /**
     * The speed is the distance over frames, e.g. scale 1 to 2 in 20 frames is 0.05 per frame;
     * update flips its sign on overshoot and stops within 0.01.
     */
    public void startZoom(float targetScale, float frames) {
        zoomTarget = targetScale;
        zoomSpeed = (targetScale - scale) / frames;
        redraw = true;
    }

    /**
     * Stores the world coordinates under the given screen point.
     */
    public void setPanOffset(float x, float y) {
        panOffset.x = screenToWorldX(x);
        panOffset.y = screenToWorldY(y);
        redraw = true;
    }

    public void setScale(float scale) {
        this.scale = scale;
        redraw = true;
    }

    public void resetBoard() {
        if (board != null) {
            board.layout();
        }
    }

    @Override
    public void handle(int id, Button item) {
    }

    /**
     * Re-initialises the board and requests garbage collection.
     */
    public void releaseBoard() {
        if (board != null) {
            board.init();
            System.gc();
        }
    }

    /**
     * r is pixels per board unit; posX is capped hard at -minPanX * r, while -maxPanX * r is a
     * softer limit reached by a 5-frame slide, so a view pulled past it springs back once nothing
     * is moving.
     */
    public final void clampPan() {
        if (board == null)
            return;

        float r = board.getScreenSize()
                / (float) board.width * scale;

        float minX = board.minPanX * r;
        float minY = board.minPanY * r;
        float maxX = board.maxPanX * r;
        float maxY = board.maxPanY * r;

        float screenWidth = board.panWidth * r;
        float screenHeight = board.panHeight * r;

        // Hard limit, applied at once.
        if (this.posX > -minX)
            posX = -minX;

        if (this.posY > -minY)
            posY = -minY;

        float clampedX = this.posX;
        float clampedY = this.posY;

        // Soft target; for example, with r 60, minPanX -1 and maxPanX 0, posX may reach 60 but
        // then slides back to 0.
        if (this.posX > -maxX)
            clampedX = -maxX;

        if (this.posY > -maxY)
            clampedY = -maxY;

        // When the pan area's far edge would leave a gap before the screen edge, the view snaps so
        // that edge lines up, but not past the soft limit.
        if (screenWidth != 0 && clampedX == this.posX && this.posX + screenWidth < AngleSurfaceView.screenWidth) {
            posX = AngleSurfaceView.screenWidth - screenWidth;
            if (posX > -maxX)
                posX = -maxX;
        }

        if (screenHeight != 0 && clampedY == this.posY && this.posY + screenHeight < AngleSurfaceView.screenHeight) {
            posY = AngleSurfaceView.screenHeight - screenHeight;
            if (posY > -maxY)
                posY = -maxY;
        }

        // No slide starts during fling, drag or an existing slide.
        if (!inertial && !dragging && (clampedX != posX || clampedY != posY) && slideFramesX == 0 && slideFramesY == 0) {
            slideTo(clampedX, clampedY, 5F);
        }

    }

    /**
     * Per frame, fling runs first, then just one of animated zoom, spring-back above 3, growth
     * below 0.7 or the pending slide; the board and children update last.
     */
    @Override
    public void update(float delta) {
        // Fling decays by 0.94 per frame and stops below 0.2 or when clampPan pins an axis; 8
        // pixels per frame drops below 0.2 after about 60 frames.
        if (!this.dragging && (Math.abs(flingVelocityX) > 0.2F ||
                Math.abs(flingVelocityY) > 0.2F)) {
            this.inertial = true;
            this.flingVelocityX = (this.flingVelocityX * 0.94F);
            this.flingVelocityY = (this.flingVelocityY * 0.94F);
            float previousPosX = this.posX;
            float previousPosY = this.posY;
            this.posX += this.flingVelocityX;
            this.posY += this.flingVelocityY;
            clampPan();
            if (previousPosX == this.posX) {
                this.flingVelocityX = 0;
            }
            if (previousPosY == this.posY) {
                this.flingVelocityY = 0;
            }
            if (!(Math.abs(this.flingVelocityX) > 0.2F) &&
                    !(Math.abs(this.flingVelocityY) > 0.2F)) {
                this.inertial = false;
                clampPan();
            }
            this.redraw = true;
        } else {
            this.inertial = false;
        }
        // Animated zoom waits while the user is panning.
        if ((this.zoomTarget != -1F) && (!this.panning)) {
            if (((this.zoomTarget < this.scale) && (this.zoomSpeed > 0F)) || ((this.zoomTarget > this.scale) && (this.zoomSpeed < 0F))) {
                this.zoomSpeed = -this.zoomSpeed;
            }
            this.scale += this.zoomSpeed;
            if (Math.abs(this.scale - this.zoomTarget) <= 0.01F) {
                this.zoomTarget = -1F;
            }
            clampPan();
            this.redraw = true;
        } else if (!this.dragging && this.scale > 3F && this.zoomStep != 0F) {
            this.scale -= zoomStep;
            this.posX = (this.zoomAnchor.x - this.panOffset.x * this.scale);
            this.posY = (this.zoomAnchor.y - this.panOffset.y * this.scale);
            clampPan();
        } else if (!dragging && this.scale < dampingFactor && this.zoomStep != 0) {
            this.scale += this.zoomStep;

            posX = (zoomAnchor.x - panOffset.x * scale);
            posY = (zoomAnchor.y - panOffset.y * scale);
            clampPan();
        } else if ((this.slideFramesX > 0 || this.slideFramesY > 0) && panning != true) {
            if (this.slideFramesX > 0) {
                this.posX += this.slideX;
                this.slideFramesX -= 1F;
            }
            if (this.slideFramesY > 0) {
                this.posY += this.slideY;
                this.slideFramesY -= 1F;
            }
            this.redraw = true;
        }
        if (board != null) {
            board.update(delta);
        }
        super.update(delta);
    }

    /**
     * A size change refits the board before the superclass handles it.
     */
    @Override
    public void onResized() {
        fitBoard();
        super.onResized();
    }

    /**
     * Busy while a redraw is pending, the user is panning, the superclass is busy, or the board
     * wants a redraw.
     */
    @Override
    public boolean isBusy() {
        if (redraw || panning || super.isBusy() ||
                (board != null && board.redraw)) {
            return true;
        }
        return false;
    }

    /**
     * Undoes pan then scale; for example, screen x 300 with posX 100 and scale 2 gives 100.
     */
    public float screenToWorldX(float screenX) {
        return (screenX - getPanX()) / scale;
    }

    public float screenToWorldY(float screenY) {
        return (screenY - getPanY()) / scale;
    }

    public float getPanX() {
        return posX;
    }

    public float getPanY() {
        return posY;
    }
}
