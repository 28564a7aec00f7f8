/*
 * Nine-slice sprite for the level-select screen. On each draw call it shows frame 1 with additive
 * blending as a glow and then frame 0 normally over it.
 */
package app.input;

import javax.microedition.khronos.opengles.GL10;

public class GlowSprite extends FramedSprite {
    public final LevelSelect screen;

    public GlowSprite(LevelSelect levelSelect, Sprite so, GameScene sController, int frame, float width, float height, float x, float y, float ww, float hh) {
        super(so, sController, frame, width, height, x, y, ww, hh);
        this.screen = levelSelect;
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
