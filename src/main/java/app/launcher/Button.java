/*
 * A tappable widget drawn from a cropped texture region, a text label, or both, with press
 * feedback and timed fades. onTouch marks a press on ACTION_DOWN inside its bounds and calls the
 * ItemHandler on an ACTION_UP inside them. update animates pressScale between 1.0 and 1.1 as
 * pressVelocity directs, and advances a fade, a hold timer or a pulse. An expired fade-out or hold
 * removes the button from its parent. draw sizes everything from getWidth2/getHeight times
 * pressScale, with fade as alpha.
 */
package app.launcher;

import android.view.MotionEvent;

import com.angle.AngleSurfaceView;
import com.obnevo.dominosa.Game;

import javax.microedition.khronos.opengles.GL10;

import engine.Font;
import engine.TextLabel;

public class Button extends Widget {

	/**
	 * recomputeSize takes the absolute values of entries 2 and 3 as width and height, so the
	 * negative heights still give a positive size (frameNormal gives 127 by 128).
	 */
	public static int[] frameNormal = { 0, 128, 127, -128 };
	public static int[] framePressed = { 128, 128, 128, -128 };
	public static int[] frameHover = { 256, 128, 128, -128 };
	public static int[] frameAlternate = { 384, 128, 127, -127 };
	public static int[] rectPortrait = { 0, 687, 335, -95 };
	public static int[] rectLandscape = { 0, 799, 335, -95 };

	public int[] rect;
	public int buttonId;
	public boolean pressed;
	public int[] flipSigns = { 1, 1, 1, -1 };
	/**
	 * Time of the last release inside the button; a release within 100 ms of it does not call the
	 * listener.
	 */
	public long lastPressTime;

	public boolean blendEnabled;
	public TextLabel label;
	public ItemHandler listener;
	public float scale = 1;
	/**
	 * Starts at 0.8 with velocity 0.2, so the first update reaches 1.0 and the second is clamped
	 * to 1.1, where it stays. Later touches move it by ±0.02 per update between 1.0 and 1.1.
	 */
	public float pressScale = 0.8f;
	public float pressVelocity = 0.2f;
	/**
	 * Remaining delta time before the button removes itself; while above zero it also blocks the
	 * listener.
	 */
	public float holdTimer = 0.0f;
	public float baseScale = 1.0f;
	/**
	 * fade multiplies the alpha. fadeSpeed is added to fade on each update: positive to fade in,
	 * negative to fade out. Any non-zero fadeSpeed blocks the listener.
	 */
	public float fade = 1;
	public float fadeSpeed;
	public float pulseStep = 0.05f;
	public boolean pulsing;

	public float opacity = 1.0f;

	public boolean fixedSize = false;

	/**
	 * 0 puts the label at posY, 1 centres it vertically and 2 puts it at posY plus the height; any
	 * other value leaves its y unchanged.
	 */
	public int labelAlign = 1;
	public int style = 0;

	public Button(int[] rect, int id, ItemHandler listener) {
		pressed = false;
		this.listener = listener;
		this.blendEnabled = true;
		this.buttonId = id;
		this.rect = rect;
		recomputeSize();
	}

	public Button(int[] rect, int id, ItemHandler listener, int style) {
		pressed = false;
		this.style = style;
		this.listener = listener;
		this.blendEnabled = true;
		this.buttonId = id;
		this.rect = rect;
		recomputeSize();
	}

	public Button(int[] rect, int id, String text, int align, ItemHandler listener) {
		pressed = false;

		this.listener = listener;
		this.blendEnabled = true;
		this.buttonId = id;
		this.rect = rect;
		this.labelAlign = align;
		if (text != null) {
			label = new TextLabel(Game.font, text, 0, 0, 1);
			label.setColor(0.0f, 0.0f, 0.0f, 0.8f);
			label.setScale(0.8f);
		}
		recomputeSize();
	}

	// Create button with label and fade
	public Button(int ignored, int id, String text, ItemHandler listener, boolean blending, int fadeTime,
			float scale, Font font, boolean fixedSize) {
		pressScale = 0.8f;
		pressVelocity = 0.2f;
		pressed = false;

		this.listener = listener;
		this.blendEnabled = blending;
		this.buttonId = id;
		this.fixedSize = fixedSize;

        this.baseScale = scale;

		if (text != null) {
			this.label = new TextLabel(font, text, 0, 0, 1);
		}

		// fadeTime counts update calls: 20 gives fadeSpeed 0.05, so fade climbs from 0 to 1 over
		// 20 updates. The first constructor parameter is not read.
		if (fadeTime != 0) {
			this.fade = 0;
			this.fadeSpeed = 1.0f / fadeTime;
		}

		recomputeSize();
	}

	public void setPulsing(boolean pulsing) {
		this.pulsing = pulsing;
	}

	public boolean onTouch(MotionEvent e) {
		// A fade of exactly 0 ignores touches, which covers the start of a fade-in and the low
		// point of a pulse.
		if (!isVisible() || fade == 0) {
			return false;
		}
		if (e.getAction() == MotionEvent.ACTION_DOWN) {
			// pressed becomes true only here, so MOVE and UP events are acted on only after a
			// press that began inside the button.
			if (listener != null && e.getX() >= posX && e.getX() <= posX + getWidth2() && e.getY() >= posY
					&& e.getY() <= posY + getHeight()) {
				pressVelocity = 0.02f;
				pressed = true;

				return true;
			} else {
				return false;
			}
		} else if (pressed && e.getAction() == MotionEvent.ACTION_UP) {
			pressVelocity = -0.02f;
			pressed = false;
			if (listener != null && contains(e.getX(), e.getY())) {
				// The listener fires only when 100 ms have passed since the last release inside,
				// no fade or hold is running, and the button is still attached. logHeader is set
				// just before the call.
				if (System.currentTimeMillis() - lastPressTime > 100 && fadeSpeed == 0 && holdTimer == 0f && getParent() != null) {
					LevelStore.logHeader = "SButton Press: " + (label != null ? label.text : buttonId);
					listener.handle(buttonId, this);
				}
				lastPressTime = System.currentTimeMillis();
			}
			return true;
		} else if (pressed && e.getAction() == MotionEvent.ACTION_MOVE) {
			// Dragging back inside grows the button again and dragging out shrinks it, but only
			// once the previous animation has stopped at its end.
			if (contains(e.getX(), e.getY()) && pressScale <= 1 && pressVelocity == 0) {
				pressVelocity = 0.02f;
			} else if (!contains(e.getX(), e.getY()) && pressScale >= 1.1f && pressVelocity == 0) {
				pressVelocity = -0.02f;
			}
			return pressed;
		}
		return pressed;
	}

	public void recomputeSize() {
		if (rect != null) {
			width = Math.abs(rect[2]);
			height = Math.abs(rect[3]);
		} else if (label != null) {
            // getWidth2 multiplies width by widthScale again, so with fixedSize the hit width
            // equals the label's own width.
            width = label.getWidth() / (fixedSize ? AngleSurfaceView.widthScale : 1);
            height = label.getHeight() / (fixedSize ? AngleSurfaceView.widthScale : 1);
		}
	}

	/**
	 * Fade-out: fade falls from 1 by 1/sw per update, and update removes the button when fade
	 * reaches 0. For example, sw = 10 takes 10 updates. Does nothing on a detached button.
	 */
	public void fadeIn(int sw) {
		if (getParent() == null)
			return;
		fadeSpeed = -1.0f / sw;
		fade = 1;
	}

	/**
	 * Keeps the button fully opaque for holdTime of update's delta, then update removes it from
	 * its parent.
	 */
	public void holdFor(float holdTime) {
		if (getParent() == null)
			return;
		holdTimer = holdTime;
		fade = 1;
	}

	public void setText(String text) {
		if (label != null) {
			label.setText(text);
			recomputeSize();
			redraw = true;
		}
	}

	/**
	 * Stops any fade, hold or press animation, leaving the button at full size and opacity.
	 */
	public void reset() {
		pressScale = 1f;
		pressVelocity = 0.0f;
		fade = 1;
		fadeSpeed = 0;
		holdTimer = 0;
		super.reset();
	}

	/**
	 * Both getters apply the global screen factors, so posX/posY are screen coordinates while
	 * width/height are unscaled units.
	 */
	public float getHeight() {
		return height * (scale / 1) * AngleSurfaceView.heightScale;
	}

	public float getWidth2() {
		return width * (scale / 1) * AngleSurfaceView.widthScale;
	}

	@Override
	public void draw(GL10 gl) {
		if (!isVisible()) {
			super.draw(gl);
			return;
		}
		// The pressed size is centred on the normal box: at pressScale 1.1, a box 100 wide draws
		// 110 wide, starting 5 further left.
		float width2 = getWidth2() * pressScale;
		float height = getHeight() * pressScale;
		float relX = getWidth2() / 2 - width2 / 2;
		float relY = getHeight() / 2 - height / 2;

		gl.glColor4f(1.0f, 1.0f, 1.0f, fade * opacity);

		// Premultiplied-alpha blending applies only while fully opaque; the matching block after
		// the label restores the SRC_ALPHA function for later drawing.
		if (blendEnabled && fade == 1) {
			gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);
		}

		if (rect != null) {
			DrawHelper.drawWithCrop(gl, rect, posX + relX, posY + relY, width2, height);
		}
		if (this.label != null) {
			label.alpha = fade * opacity;
			label.position.x = posX + this.getWidth2() / 2;
			switch (labelAlign) {
			case 0:
				label.position.y = posY;
				break;
			case 1:
				label.position.y = posY + (this.getHeight() / 2 - label.getHeight() / 2);
				break;
			case 2:
				label.position.y = posY + this.getHeight();
				break;
			}
			label.draw(gl);
		}

		if (blendEnabled & fade == 1) {
			gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
		}

		redraw = false;
		super.draw(gl);
	}

	@Override
	public void update(float delta) {

		if (!isVisible()) {
			super.update(delta);
			return;
		}

		// A width of zero is recomputed on every update, so a size that was zero at construction
		// is picked up later.
		if (width == 0)
			recomputeSize();

		// Only one of fade, hold and pulse advances per update, in that priority order. The fade
		// step ignores delta.
		if (fadeSpeed != 0) {
			fade += fadeSpeed;
			if (fade <= 0 && fadeSpeed < 0) {
				if (getParent() != null)
					getParent().removeChild(this);

			} else if (fade >= 1 && fade > 0) {
				fadeSpeed = 0.0f;
			}
			redraw = true;
		} else if (holdTimer > 0.0f) {
			holdTimer -= delta;
			if (holdTimer <= 0.0f) {
				holdTimer = 0;
				getParent().removeChild(this);
			}
		} else if (pulsing) {
			// Bounces fade between 0 and 1 by pulseStep, reversing at each end; at 0.05 a full
			// cycle takes about 40 updates.
			fade += pulseStep;
			if (fade > 1) {
				fade = 1;
				pulseStep = -pulseStep;
			} else if (fade < 0) {
				fade = 0;
				pulseStep = -pulseStep;
			}
			redraw = true;
		}

		if (pressVelocity == 0) {
			super.update(delta);
			return;
		}

		pressScale += pressVelocity;
		// Clamping at 1.1 or 1.0 ends the press animation.
		if (pressScale > 1.1) {
			pressVelocity = 0.0f;
			pressScale = 1.1f;
		}

		if (pressScale < 1) {
			pressVelocity = 0.0f;
			pressScale = 1.0f;
		}

		redraw = true;

		super.update(delta);

	}

}
