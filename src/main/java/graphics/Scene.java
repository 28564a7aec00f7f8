package graphics;

import android.content.Context;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.obnevo.dominosa.Game;

import app.launcher.DrawHelper;
import engine.Node;

import javax.microedition.khronos.opengles.GL10;

/**
 * Root of the scene graph that the surface view runs: it is handed the touches and keys, and draws
 * each top-level child with the game's common texture bound.
 */
public class Scene extends Node {
	public Context context;
	/** Gets touches before anything else when set. */
	public Node focus;
	/** The dialog on screen, if any. */
	public Node activeDialog;

	public Scene(Context context) {
		this.context = context;
	}

	public boolean onTouchEvent(MotionEvent e) {
		return false;
	}

	public boolean onKeyEvent(KeyEvent e) {
		return false;
	}

	@Override
	public void draw(GL10 gl) {
		gl.glClear(GL10.GL_COLOR_BUFFER_BIT);
		for (Node c : children) {
			if (c.hidden)
				continue;
			// Bound again before each child, since a child's drawing can bind another texture, as
			// a font label does; one bind before the loop would leave later children on the wrong
			// texture.
			DrawHelper.bindTexture(Game.commonTexture, gl, GL10.GL_LINEAR);
			c.draw(gl);
		}
	}
}
