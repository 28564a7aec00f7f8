/*
 * A tile sprite that can draw a second, linked sprite at its own position. Its frame depends on
 * whether the board's link grid marks its tile, and setAlpha is passed on to the linked sprite.
 */
package app.input;

import javax.microedition.khronos.opengles.GL10;

public class LinkedSprite extends Sprite {
    public boolean hasLink;
    public Sprite linked;
    public final PuzzleScene board;
    public float baseX, baseY;
    public int frame;
    public int tileX;
    public int tileY;

    /**
     * The width and height parameters become both the position and the rest point (baseX, baseY)
     * used by FlashingSprite jitter. x and y are tile coordinates. A negative frame2 means the
     * sprite itself is never drawn.
     */
    public LinkedSprite(PuzzleScene board, Sprite so, Sprite so2, GameScene gScene, int frame, float width, float height, int x, int y, int frame2) {
        super(so.frameRect, so.label, so.columns, so.rows, so.width, so.height, frame, so.sourceType, gScene);
        this.board = board;
        this.x = width;
        this.y = height;
        baseX = width;
        baseY = height;
        linked = so2;
        tileX = x;
        tileY = y;
        this.frame = frame2;
        if (frame2 >= 0)
            setFrame(frame2);
        setVisible(true);
    }

    @Override
    public void draw(GL10 gl) {
        if (frame >= 0) {
            // A negative tile coordinate, or a nonzero link-grid entry, selects the base frame.
            // Otherwise the frame six places later is used. For example, frame 2 becomes 8 when
            // the grid entry is 0.
            if (tileX < 0 || tileY < 0 || board.linkGrid[tileX][tileY] != 0)

                setFrame(frame);
            else
                setFrame(frame + 6);
            super.draw(gl);
        }

        // The linked sprite is moved to this sprite's position before drawing, so it follows any
        // jitter.
        if (hasLink) {
            linked.x = this.x;
            linked.y = this.y;
            linked.draw(gl);
        }
    }

    @Override
    public void setAlpha(float alpha) {
        super.setAlpha(alpha);
        linked.setAlpha(alpha);
    }
}
