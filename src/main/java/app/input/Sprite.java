/*
 * Describes one textured quad in a scene: its position, size, tint and which cell of a texture
 * sheet it shows. The constructor slices frameRect into a grid of cells, and draw binds the scene
 * or shared game texture and hands the current cell to DrawHelper. Each tick, update advances
 * three independent animations: a linear move, a linear scale change, and frame stepping toward
 * targetFrame, setting changed so the scene knows to redraw. Touches are forwarded to a single
 * TouchHandler along with the sprite itself.
 */
package app.input;

import app.core.Point;
import app.graphics.Texture;

import app.events.TouchHandler;
import app.launcher.DrawHelper;

import com.obnevo.dominosa.Game;

import javax.microedition.khronos.opengles.GL10;

/** Позиционируемое и рисуемое изображение */
public class Sprite {
    /**
     * Holds the texture last chosen by any sprite's loadTexture; it is static, so all sprites
     * share it.
     */
    public static Texture sharedTexture;
    /**
     * Id of the texture last bound through loadTexture, or -1 before the first bind.
     */
    public static int boundTextureId = -1;
    public int[] frameRect=null;/** {x, y, ширина, высота} в пикселях текстуры */
    public GameScene owner;
    public float x;/** разположение  */
    public float y;/** разположение  */
    public float width=1;
    public float height=1;
    public float offsetX;
    public float offsetY;
    public float red, green, blue, opacity;
    public int textureIndex;
    public float pivotX;
    public float rotation;
    /**
     * Multiplies width and height at draw time; setAlpha and startFade both drive this value.
     */
    public float scale;
    public float tweenTotal = 0; public float fadeTotal = 0;
    public float tweenLeft; public float fadeLeft;
    public int columns;
    public int rows;
    public int[][] cells;
    public boolean additive;
    public boolean moving;
    public boolean fading;
    public Point moveTarget;
    public Point moveStart;
    public float fadeTarget, fadeStart;
    /** 0 - текстура сцены / 1 - общая текстура игры */
    public int sourceType;
    /**
     * changed is reset at the start of each update and set when that update moved, rescaled or
     * stepped the frame.
     */
    public boolean visible, changed, selected, enabled;
    public int currentFrame, startFrame, targetFrame, slot;
    public float stepDelay, stepTimer;
    public boolean loop;
    public int repeatsLeft;
    public String label;
    public TouchHandler touchHandler;

    public Sprite(int[] rect, String name, int cols, int rows, float width, float height, int atex, GameScene owner) {
        this(rect, name, cols, rows, width, height, atex, 0, owner);
    }
    public Sprite(int[] rect, String name, int cols, int rows, float width, float height, int atex, int type, GameScene owner) {
        this.width = 1;
        this.height = 1;
        visible = true;
        moving = false;
        fading = false;
        enabled = true;
        additive = false;
        fadeTarget = 1;
        fadeStart = 1;
        moveTarget = new Point();
        moveStart = new Point();
        this.red = 1;
        this.green = 1;
        this.blue = 1;
        this.opacity = 1;
        changed = false;
        tweenTotal = 0;
        fadeTotal = 0;
        scale = 1;
        frameRect = null;
        currentFrame = 0;
        this.frameRect = rect;
        this.label = name;
        this.columns = cols;
        this.rows = rows;
        this.textureIndex = atex;
        this.owner = owner;
        this.width = width;
        this.height = height;
        sourceType = type;
        /** Нарезка прямоугольника на кадры cols x rows */
        int cellWidth = rect[2] / rows;
        int cellHeight = -rect[3] / cols;
        cells = new int[cols*rows][4];
        for (int col=0; col<cols; col++) {
            for (int row=0; row<rows; row++) {
                cells[col*rows + row] = new int[]
                {rect[0] + row*cellWidth, rect[1] + rect[3] + (col+1)*cellHeight, cellWidth, -cellHeight};
            } // row
        } // col
    }
    public void setPosition(float x, float y) {
        this.x=x;
        this.y=y;
    }
    public Sprite cloneAtCurrent(int atex) {
        return cloneAt(atex, x, y);
    }
    public Sprite cloneAt(int atex, float ax, float ay) {
        return copyWith(atex, ax, ay, true);
    }
    public Sprite copyWith(int atex, float ax, float ay, boolean visible) {
        // Copies position, tint, opacity, pivot, rotation and blend mode; scale, offsets and
        // animation state start from the constructor defaults.
        Sprite obj = new Sprite(frameRect, label, columns, rows, width, height, atex, sourceType, owner);
        obj.setVisible(visible);
        obj.x=ax;
        obj.y=ay;
        obj.opacity=opacity;
        obj.red=red;
        obj.green=green;
        obj.blue=blue;
        obj.pivotX=pivotX;
        obj.rotation=rotation;
        obj.additive=additive;
        return obj;
    }
    /**
     * Setting both frames stops any frame animation started by startMove.
     */
    public void setFrame(int frame) {
        currentFrame = frame;
        targetFrame = frame;
    }
    public void setVisible(boolean vis) {
        this.visible = vis;
    }
    public void setAlpha(float a) {
        scale = a;
    }
    public void setTint(float r, float g, float b, float a) {
        this.red = r;
        this.green = g;
        this.blue = b;
        this.opacity = a;
    }
    public void setListener(TouchHandler listener) {
        touchHandler = listener;
    }
    public boolean loadTexture(GL10 gl, boolean force) {
        switch (sourceType) {
            case 0:
                // Any other sourceType keeps whichever texture the previous call chose.
                sharedTexture = owner.resources;
                break;
            case 1:
                sharedTexture = Game.commonTexture;
                break;
        }
        // Rebinding is skipped when the texture is already bound, unless force is set; false is
        // returned when no texture is available, so draw skips the sprite.
        if (null != sharedTexture && (boundTextureId!=sharedTexture.id || force)) {
            DrawHelper.bindTexture(sharedTexture, gl, GL10.GL_LINEAR);
            boundTextureId=sharedTexture.id;
        }
        return ( null != sharedTexture );
    }
    public void draw(GL10 gl) {
        if (!enabled) return;
        if (!loadTexture(gl, false)) return;
        // Additive mode swaps the blend function for this draw only, and standard alpha blending
        // is restored afterwards.
        if (additive) gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_COLOR);
        gl.glColor4f(red, green, blue, opacity);
        try {
            // An exception from the draw call is swallowed, so the blend function below is still
            // restored.
            DrawHelper.drawScaledScreen(gl, owner, cells[currentFrame], x+offsetX, y+offsetY, scale*width, scale*height);
        }
        catch (Exception e) {}
        if (additive) gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
    }
    public boolean dispatchTouch(int action, float x, float y, float force, float time, int pid) {
        if (null != touchHandler)
            return touchHandler.onTouch(action, x, y, force, time, pid, this);
        return false;
    }
    /**
     * Frames step one at a time every delay seconds in update; repeat counts extra runs when loop
     * is false.
     */
    public void startMove(int startFrame, int targetFrame, float delay, boolean loop, int repeat) {
        this.startFrame = startFrame;
        this.targetFrame = targetFrame;
        stepDelay = delay;
        stepTimer = delay;
        currentFrame = startFrame;
        repeatsLeft = repeat;
        this.loop = loop;
    }
    public void moveTo(int startFrame, int targetFrame, float delay) {
        startMove(startFrame, targetFrame, delay, false, 0);
    }
    public void moveToLooped(int startFrame, int targetFrame, float delay, boolean loop) {
        startMove(startFrame, targetFrame, delay, loop, 0);
    }
    public void onFinish() {
        /** Вызывается по окончании перемещения или масштабирования */
    }
    public void startMoveTween(float toX, float toY, float duration) {
        moving = true;
        moveTarget.set(toX, toY);
        moveStart.set(x, y);
        tweenTotal = duration;
        tweenLeft = duration;
    }
    /**
     * Interpolates scale from its current value to targetAlpha over duration seconds, with update
     * doing the stepping.
     */
    public void startFade(float targetAlpha, float duration) {
        fading = true;
        fadeTarget = targetAlpha;
        fadeStart = scale;
        fadeTotal = duration;
        fadeLeft = duration;
    }
    public void setBounds(float x, float y, float w, float h) {
        this.x = x;
        this.y = y;
        this.width = w;
        this.height = h;
    }

    /** Возвращает true, пока идёт перемещение, масштабирование или сменился кадр */
    public boolean update(float dt) {
        changed = false;
        boolean res = false;
        if (moving) {
            // Linear in time: t = 1 - left/total, so with a duration of 1 and 0.25 s left the
            // sprite is 75% of the way there; on expiry it snaps to the target and calls onFinish.
            tweenLeft -= dt;
            if (tweenLeft <= 0) {
                x = moveTarget.x;
                y = moveTarget.y;
                moving = false;
                onFinish();
                changed = true;
            } else {
                float t = 1 - tweenLeft / tweenTotal;
                x = moveStart.x + (moveTarget.x - moveStart.x) * t;
                y = moveStart.y + (moveTarget.y - moveStart.y) * t;
                changed = true;
            }
            res = true;
        }
        if (fading) {
            fadeLeft -= dt;
            if (fadeLeft <= 0) {
                scale = fadeTarget;
                fading = false;
                onFinish();
                changed = true;
            } else {
                float t = 1 - fadeLeft / fadeTotal;
                scale = fadeStart + (fadeTarget - fadeStart) * t;
                changed = true;
            }
            res = true;
        }
        // Each expiry steps one frame toward the target. Reaching the target, frame 0 or the cell
        // count snaps to targetFrame and, if looping or repeats remain, restarts at startFrame
        // within the same tick. Example: start 2, target 5, repeat 1 shows 2, 3, 4, 2, 3, 4, 5 and
        // stops at 5.
        if (currentFrame != targetFrame) {
            stepTimer -= dt;
            if (stepTimer <= 0) {
                if (startFrame > targetFrame) currentFrame--;
                else currentFrame++;
                stepTimer = stepDelay;
                if (currentFrame == columns*rows || currentFrame == 0 || currentFrame == targetFrame) {
                    currentFrame = targetFrame;
                    if (loop || repeatsLeft-- > 0)
                        currentFrame = startFrame;
                }
                changed = true;
                res = true;
            }
        }
        return res;
    }
    public boolean hitTest(float x, float y) {
        return true;
    }
    public boolean isMoving() {
        // Unlike isTweening, this also counts a running frame animation.
        return moving || fading || currentFrame != targetFrame;
    }
    public boolean isDrawable() {
        return visible && enabled;
    }
    public boolean isTweening() {
        return moving || fading;
    }
    @Override
    public String toString() {
        return label;
    }
}
