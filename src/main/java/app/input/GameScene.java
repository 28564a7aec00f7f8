package app.input;

import android.view.KeyEvent;
import android.view.MotionEvent;

import com.angle.AngleSurfaceView;
import com.obnevo.dominosa.PuzzleView;

import app.graphics.Texture;
import app.launcher.DrawHelper;

import java.util.Arrays;
import java.util.Properties;

import javax.microedition.khronos.opengles.GL10;

/**
 * A board that PuzzleView hosts: its sprites, made from the level's properties and kept in slots
 * that are drawn in order, the touches handed to the sprite pressed, and the size in board units
 * that the board is laid out in.
 *
 * A sprite entry in the properties is "x,y,w,h,cols,rows,width,height[,source]": its rectangle in
 * the texture (h negative, y at the bottom edge, as DrawHelper crops), how it is cut into frames,
 * its size in board units, and the texture (0 the scene's, 1 the game's common one).
 */
public class GameScene {
    /** Tints that DominoSprite's colour indices pick from, as red, green, blue, alpha. */
    public static float[][] palette = {
            {1, 1, 1, 1}, {1, .4f, .4f, 1}, {.4f, 1, .4f, 1}, {.4f, .6f, 1, 1}, {1, 1, .4f, 1},
            {1, .6f, .2f, 1}, {.8f, .4f, 1, 1}, {.4f, 1, 1, 1}, {.6f, .6f, .6f, 1}};

    public final Properties properties;
    /** The view that shows this board. */
    public final PuzzleView board;
    public final int category;
    public final int level;
    /** Size of the board in its own units; the width is fitted to the surface. */
    public int width = 1920, height = 1080;
    public float originX, originY;
    /** Offset of the board in units, kept when PuzzleView fits it. */
    public float fitOffsetX, fitOffsetY;
    public float scale = 1, zoom = 1;
    /** How PuzzleView fits the board: 0 whole, 1 by width, 2 by height. */
    public int frame;
    public Texture resources;
    /** A texture PuzzleView tiles behind the board, cropped by selection; none here. */
    public Texture background;
    public int[] selection;
    /** Limits PuzzleView.clampPan keeps the pan in, in units; none here, as every scene fixes the screen. */
    public float minPanX, minPanY, maxPanX, maxPanY, panWidth, panHeight;
    public boolean scrolling;
    public int moveCount;
    public String levelInfo = "";
    /** PuzzleView draws the board once it is loaded. */
    public boolean loaded;
    public boolean redraw;
    public Sprite[] sprites = new Sprite[64];
    /** Highest slot in use, -1 when none is. */
    public int spriteCount = -1;
    public Sprite pressedSprite;

    public GameScene(int category, int level, int type, PuzzleView board, Properties properties) {
        this.category = category;
        this.level = level;
        this.board = board;
        this.properties = properties;
    }

    public boolean loadConfig() {
        // Missing keys fall back to 1920 by 1080; a value that is not a number throws
        // NumberFormatException.
        width = Integer.parseInt(properties.getProperty("width", "1920"));
        height = Integer.parseInt(properties.getProperty("height", "1080"));
        levelInfo = "level " + category + "/" + level;
        loaded = true;
        redraw = true;
        return true;
    }

    public Sprite getSprite(String name) {
        // A missing entry throws NullPointerException, fewer than eight fields throw
        // ArrayIndexOutOfBoundsException, and the ninth field, the source, defaults to 0.
        String[] v = properties.getProperty(name).split(",");
        int[] rect = {Integer.parseInt(v[0].trim()), Integer.parseInt(v[1].trim()), Integer.parseInt(v[2].trim()), Integer.parseInt(v[3].trim())};
        return new Sprite(rect, name, Integer.parseInt(v[4].trim()), Integer.parseInt(v[5].trim()), Float.parseFloat(v[6].trim()),
                Float.parseFloat(v[7].trim()), 0, v.length > 8 ? Integer.parseInt(v[8].trim()) : 0, this);
    }

    public void addSpriteToFreeSlot(Sprite sprite) {
        int i = 0;
        // Takes the first empty slot; when every slot is full, i equals the length and putSprite
        // grows the array.
        while (i < sprites.length && sprites[i] != null)
            i++;
        putSprite(sprite, i);
    }

    public void putSprite(Sprite sprite, int slot) {
        // The array is doubled only once, so the slot must stay below twice the current length.
        if (slot >= sprites.length)
            sprites = Arrays.copyOf(sprites, sprites.length * 2);
        sprites[slot] = sprite;
        sprite.slot = slot;
        // spriteCount only grows here; removeSprite trims it back over trailing empty slots.
        spriteCount = Math.max(spriteCount, slot);
        redraw = true;
    }

    public void removeSprite(Sprite sprite) {
        // Clears every slot that holds the sprite, not only the one named by sprite.slot, which
        // keeps its old value.
        for (int i = 0; i <= spriteCount; i++)
            if (sprites[i] == sprite)
                sprites[i] = null;
        // Drops trailing empty slots so that draw and update loops stop at the last sprite in use.
        while (spriteCount >= 0 && sprites[spriteCount] == null)
            spriteCount--;
        // Later moves and the lift are then not delivered to a sprite that has left the board.
        if (pressedSprite == sprite)
            pressedSprite = null;
        redraw = true;
    }

    /** Moves the sprite to the last slot, so it is drawn over all the others. */
    public void pushSprite(Sprite sprite) {
        // Removing first trims spriteCount. For example, with slots 0 to 5 filled and this sprite
        // in 5, it goes back into 5; from slot 2 it goes to 6.
        removeSprite(sprite);
        putSprite(sprite, spriteCount + 1);
    }

    /** The last drawn visible sprite under the point, in board units, or null. */
    public Sprite findTopSprite(float x, float y) {
        // Searches from the last slot down, so where sprites overlap the one drawn on top wins.
        for (int i = spriteCount; i >= 0; i--) {
            Sprite s = sprites[i];
            // The box takes in offset and scale; hitTest can then narrow it, and by default it
            // accepts the whole box.
            if (s != null && s.isDrawable() && x >= s.x + s.offsetX && x <= s.x + s.offsetX + s.width * s.scale
                    && y >= s.y + s.offsetY && y <= s.y + s.offsetY + s.height * s.scale && s.hitTest(x, y))
                return s;
        }
        return null;
    }

    /**
     * Hands the touch to the sprite it went down on, until it is lifted. The point is in board
     * units; returns what that sprite's handler returns.
     */
    public boolean handleTouch(int event, float x, float y, float x2, float y2, int pointers) {
        // Only a press picks the sprite; moves go to that sprite even when they leave it.
        if (event == MotionEvent.ACTION_DOWN)
            pressedSprite = findTopSprite(x, y);
        Sprite sprite = pressedSprite;
        // The lift or cancel is still delivered to the pressed sprite before the press is
        // forgotten.
        if (event == MotionEvent.ACTION_UP || event == MotionEvent.ACTION_CANCEL)
            pressedSprite = null;
        if (sprite == null)
            return false;
        redraw = true;
        // The second point and the pointer count arrive in dispatchTouch's force, time and pid
        // parameters.
        return sprite.dispatchTouch(event, x, y, x2, y2, pointers);
    }

    public boolean onKeyDown(KeyEvent event, Sprite target) {
        return false;
    }

    public void update(float dt) {
        for (int i = 0; i <= spriteCount; i++)
            if (sprites[i] != null && sprites[i].update(dt))
                redraw = true;
    }

    public void draw(GL10 gl) {
        DrawHelper.bindTexture(resources, gl, GL10.GL_LINEAR);
        for (int i = 0; i <= spriteCount; i++)
            if (sprites[i] != null)
                sprites[i].draw(gl);
        // Cleared after each draw; update and touches set it again when something changes.
        redraw = false;
    }

    /** Width of the board in units, which fitting by width spreads over the surface. */
    public float getScreenSize() {
        return width;
    }

    public float getRatio() {
        return height;
    }

    /** Pixels per board unit. */
    public float getWorldScale() {
        // getScreenSize returns width, so this comes to board.scale.
        return getScreenSize() / width * board.scale;
    }

    /** The part of the board on screen, in units, when it is fitted by width. */
    public float getVisibleWidth() {
        return width;
    }

    public float getVisibleHeight() {
        // For example, a width of 1920 with an aspect of 1.7778 gives about 1080.
        return width / AngleSurfaceView.aspect;
    }

    public String getTitle() {
        return properties.getProperty("title");
    }

    public String getDescription() {
        return properties.getProperty("description");
    }

    public void onStart() {
    }

    /** Releases what the board holds, before another board takes its place. */
    public void init() {
    }

    public void layout() {
    }

    public void onResize() {
    }

    public void onDestroy() {
    }
}
