/*
 * Draws the framed sprite twice on each draw call. Frame 1 goes first with additive blending as a
 * glow layer, then frame 0 goes on top with normal blending.
 */
package app.input;

import javax.microedition.khronos.opengles.GL10;

public class BlendedSprite extends FramedSprite {
    public final PuzzleScene board;

    public BlendedSprite(PuzzleScene board, Sprite so, GameScene gScene, int frame, float width, float height, float x, float y, float ww, float hh) {
        super(so, gScene, frame, width, height, x, y, ww, hh);
        this.board = board;
    }

    @Override
    public void draw(GL10 gl) {
        additive = true;
        setFrame(1);
        super.draw(gl);
        additive = false;
        setFrame(0);
        super.draw(gl);
    }
}
