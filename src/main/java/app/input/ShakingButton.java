/*
 * A menu button with a two-layer text label. Touch sets a pressed state that picks frame 1 and
 * nudges the label. update occasionally starts a shimmer timer that fades an overlay of frame 1 in
 * and out. draw renders the base frame, then any shimmer overlay, then a dark offset copy of the
 * label and finally the white label.
 */
package app.input;

import android.view.MotionEvent;

import engine.TextLabel;

import com.angle.AngleSurfaceView;
import com.obnevo.dominosa.Game;
import com.obnevo.dominosa.PuzzleView;

import javax.microedition.khronos.opengles.GL10;

public class ShakingButton extends Sprite {
    public String levelKey;
    public Sprite parent;
    public TextLabel label2;
    public boolean pressed;
    /**
     * Shimmer overlay opacity, kept between 0 and 0.5 while shakeTime is positive.
     */
    public float shakeOffset = 0.0f;
    public float shakeTime = 0;
    /**
     * Per-update change in shakeOffset; its sign flips at the bounds.
     */
    public float shakeStep = 0.1f;

    public ShakingButton(Sprite so, GameScene gScene, int frame, float x, float y, Sprite parent, String title) {
        super(so.frameRect, so.label, so.columns, so.rows, so.width, so.height, frame, so.sourceType, gScene);
        this.x = x;
        this.y = y;
        this.parent = parent;
        label2 = new TextLabel(Game.font, title, 0, 0, 1);
        // Scales the label with the surface dimension `AngleSurfaceView.screenWidth`, so 1920 gives 1.2 and
        // 960 gives 0.6.
        label2.scale = AngleSurfaceView.screenWidth / 1920f * 1.2f;
    }

    @Override
    public void draw(GL10 gl) {

        if (!enabled) return;

        loadTexture(gl, true);
        // Opacity and blending are reset on every draw call because the shimmer pass below changes
        // opacity.
        opacity = 1;
        additive = false;
        setFrame(pressed ? 1 : 0);
        super.draw(gl);
        if (shakeOffset > 0) {
            opacity = shakeOffset;
            setFrame(1);
            super.draw(gl);
        }
        // The label height is converted to world units so the label can be centred vertically in
        // the button.
        float labelHeight = label2.getHeight() / owner.getWorldScale();
        label2.setColor(0, 0, .2f, 0.7f);
        // The first pass is a translucent dark copy offset by 4, which acts as a shadow. Pressing
        // moves both copies by 2.
        label2.position.set(
                (owner.originX + x + width / 2 + (pressed ? +2 : 0) + 4) * owner.getWorldScale(),
                (owner.originY + y + height / 2 - labelHeight / 2 + (pressed ? +2 : 0) + 4) * owner.getWorldScale());
        label2.draw(gl);
        label2.setColor(1, 1, 1, 1);
        // The white pass sits 4 scaled units back from the shadow.
        label2.position.x -= 4 * owner.getWorldScale();
        label2.position.y -= 4 * owner.getWorldScale();
        label2.draw(gl);
        // Binds the sprite's texture again after the label has been drawn.
        loadTexture(gl, true);
    }

    @Override
    public boolean dispatchTouch(int action, float x, float y, float distX, float distY, int pid) {
        // Release clears the pressed state and plays the sound; press sets it. Any action marks
        // the button changed.
        if (action == MotionEvent.ACTION_UP) {
            pressed = false;
            PuzzleView.playIfEnabled(PuzzleView.winSound);
        } else if (action == MotionEvent.ACTION_DOWN) {
            pressed = true;
        }
        changed = true;
        super.dispatchTouch(action, x, y, distX, distY, pid);

        // Always reports the touch as handled.
        return true;
    }

    @Override
    public boolean update(float dt) {
        if (!enabled) return false;

        boolean changed = false;
        if (shakeTime > 0) {
            changed = true;
            shakeTime -= dt;
            // Starting from 0 with step 0.1, the offset climbs to 0.5. It then reaches the bound,
            // the step flips, and the offset falls back to 0.4 on the same update.
            shakeOffset += shakeStep;
            if (shakeOffset >= 0.5f || shakeOffset <= 0) {
                shakeStep = -shakeStep;
                shakeOffset += shakeStep;
            }
            // When the timer runs out, the offset is zeroed, which hides the overlay.
            if (shakeTime < 0)
                shakeOffset = 0;
        } else if ((Math.random() < 0.00005)) {
            // Rarely start a short shimmer on its own
            shakeTime = 1f;
            PuzzleView.playIfEnabled(PuzzleView.flipSound);
        }
        boolean updated = super.update(dt);
        // The shimmer marks the button changed only after the base update, so the base update
        // cannot clear the flag.
        if (changed)
            this.changed = true;
        return updated;
    }
}
