/*
 * A board tile sprite tied to two LinkedSprite partners that fade, enable and shake with it.
 * startPulse and startFlash arm timers that update counts down by dt. The pulse takes priority
 * over the flash, and the base Sprite update runs only when neither timer is active. setPartners
 * must run before setOpacity or setEnabled, because those dereference both partners without a null
 * check.
 */
package app.input;

import com.obnevo.dominosa.PuzzleView;

public class FlashingSprite extends Sprite {
    public LinkedSprite partnerA, partnerB;
    public final PuzzleScene board;
    public boolean vertical;
    public float pulseTime;
    /**
     * The amount subtracted from blue and green on each pulse update; its sign flips at 0 and 1 so
     * the tint bounces.
     */
    public float shakeStep = 0.25f;
    public int partnerAIndex = -1, partnerBIndex = -1;
    public int tileX, tileY;
    public float baseX, baseY;
    public float flashTime;

    /**
     * Here width and height are the pixel position, while x and y are the tile coordinates.
     */
    public FlashingSprite(PuzzleScene board, Sprite so, GameScene gScene, int frame, float width, float height, int x, int y, boolean vertical) {
        super(so.frameRect, so.label, so.columns, so.rows, so.width, so.height, frame, so.sourceType, gScene);
        this.board = board;
        this.x = width;
        this.y = height;
        this.tileX = x;
        this.tileY = y;
        this.vertical = vertical;
        setVisible(true);
    }

    public void setPartners(LinkedSprite partnerA, LinkedSprite partnerB) {
        this.partnerA = partnerA;
        this.partnerB = partnerB;
        // Stores the partners' frame values, which are -1 until this is called.
        partnerAIndex = partnerA.frame;
        partnerBIndex = partnerB.frame;
    }

    public void setOpacity(float alpha) {
        opacity = alpha;
        partnerA.opacity = alpha;
        partnerB.opacity = alpha;
    }

    public void setEnabled(boolean isEnabled) {
        enabled = isEnabled;
        partnerA.enabled = isEnabled;
        partnerB.enabled = isEnabled;
    }

    /**
     * Records the current position as the rest point that the jitter is added to and restored to.
     * Each partner uses its own baseX and baseY.
     */
    public void startFlash() {
        PuzzleView.playIfEnabled(PuzzleView.clickSound);
        flashTime = .6f;
        baseX = x;
        baseY = y;
    }

    @Override
    public boolean update(float dt) {
        // Starting from blue 1 with step 0.25, successive updates give 0.75, 0.5, 0.25, 0 and then
        // -0.25, which is clamped to 0 and reverses the step.
        if (pulseTime > 0) {
            pulseTime -= dt;
            blue -= shakeStep;
            green -= shakeStep;
            if (blue < 0 || green < 0) {
                blue = 0;
                green = 0;
                shakeStep = -shakeStep;
            } else if (blue > 1.0f || green > 1.0f) {
                blue = 1;
                green = 1;
                shakeStep = -shakeStep;
            }
            // On expiry the tint is reset to opaque white. shakeStep keeps whatever sign it had,
            // so the next pulse may start by brightening.
            if (pulseTime <= 0) {
                setTint(1, 1, 1, 1);
            }
            // Returning true while an effect runs skips the base Sprite update for that frame.
            return true;
        } else if (flashTime > 0) {
            flashTime -= dt;
            // Each axis gets an offset in [-2, 2). The tile and both partners share it, so they
            // shake as one piece.
            float sx = (float) (Math.random() * 4 - 2);
            float sy = (float) (Math.random() * 4 - 2);
            this.x = baseX + sx;
            this.y = baseY + sy;
            if (partnerA != null && partnerB != null) {
                partnerA.x = partnerA.baseX + sx;
                partnerA.y = partnerA.baseY + sy;
                partnerB.x = partnerB.baseX + sx;
                partnerB.y = partnerB.baseY + sy;
            }
            // The last flash update snaps everything back to its rest point, so no jitter is left
            // behind.
            if (flashTime <= 0) {
                this.x = baseX;
                this.y = baseY;
                if (partnerA != null && partnerB != null) {
                    partnerA.x = partnerA.baseX;
                    partnerA.y = partnerA.baseY;
                    partnerB.x = partnerB.baseX;
                    partnerB.y = partnerB.baseY;
                }
            }
            return true;
        }
        return super.update(dt);
    }

    public void startPulse() {
        pulseTime = 0.3f;
    }
}
