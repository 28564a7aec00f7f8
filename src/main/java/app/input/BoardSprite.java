/*
 * Takes its sheet layout and size from a template sprite and starts hidden. When drawn, it shows
 * frame 1 additively and then frame 0 normally, like the framed glow sprites.
 */
package app.input;

import javax.microedition.khronos.opengles.GL10;

public class BoardSprite extends Sprite {
    public final PuzzleScene board;

    public BoardSprite(PuzzleScene board, Sprite so, GameScene gScene, int frame, float width, float height) {
        super(so.frameRect, so.label, so.columns, so.rows, so.width, so.height, frame, so.sourceType, gScene);
        this.board = board;
        // The width and height parameters are used as the position, not the size; the size comes
        // from the template.
        this.x = width;
        this.y = height;
        setVisible(false);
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
