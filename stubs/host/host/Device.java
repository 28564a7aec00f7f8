// Host: the device the game runs on, under Robolectric.
package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.angle.AngleSurfaceView;
import com.obnevo.dominosa.Game;
import com.obnevo.dominosa.PuzzleView;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.IOException;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Locale;

import app.input.GameScene;
import app.input.LinkedSprite;
import app.input.Sprite;
import app.launcher.Button;
import app.launcher.LevelStore;
import app.launcher.MessageDialog;
import app.launcher.Widget;
import engine.Node;
import engine.TextLabel;
import server.PuzzleServer;

/**
 * The device the game runs on under Robolectric: it starts the web-server stand-in and points the
 * game's server setting at it, starts the Game activity as Android would, hands it touches and
 * keys, lets its clock run, and tells what is on screen, read from the scene graph.
 */
public class Device {
	public final PuzzleServer server;
	public final ActivityController<Game> activity;

	/** Starts the game; message is what the server answers for its message, or "". */
	public Device(String message) throws IOException {
		server = new PuzzleServer(message, String.valueOf(Game.version), System.out);
		LevelStore.serverUrl = server.url();
		ShadowMediaPlayer.setMediaInfoProvider((DataSource ds) -> new ShadowMediaPlayer.MediaInfo(600000, 0));
		PuzzleView.soundList.clear();
		activity = Robolectric.buildActivity(Game.class).setup();
	}

	public Game game() {
		return activity.get();
	}

	/** Lets the game's clock run, frames and posted work included. */
	public void waitFor(double seconds) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis((long) (seconds * 1000)));
	}

	/** The Android dialog on screen, if any; touches and keys go to it then. */
	public AlertDialog androidDialog() {
		Dialog d = ShadowDialog.getLatestDialog();
		return d instanceof AlertDialog && d.isShowing() ? (AlertDialog) d : null;
	}

	public void touch(int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		MotionEvent e = MotionEvent.obtain(now, now, action, x, y, 0);
		if (androidDialog() != null)
			androidDialog().getWindow().getDecorView().dispatchTouchEvent(e);
		else
			game().view.dispatchTouchEvent(e);
		e.recycle();
		waitFor(0.05);
	}

	public void tap(float x, float y) {
		touch(MotionEvent.ACTION_DOWN, x, y);
		touch(MotionEvent.ACTION_UP, x, y);
	}

	public void drag(float x1, float y1, float x2, float y2) {
		touch(MotionEvent.ACTION_DOWN, x1, y1);
		for (int i = 1; i <= 5; i++)
			touch(MotionEvent.ACTION_MOVE, x1 + (x2 - x1) * i / 5, y1 + (y2 - y1) * i / 5);
		touch(MotionEvent.ACTION_UP, x2, y2);
	}

	/** A key; while an Android dialog is up with nothing focused, its first field takes the focus, as when a key leaves touch mode on a device. */
	public void key(int keyCode) {
		AlertDialog d = androidDialog();
		android.view.Window.Callback target = d != null ? d : game();
		if (d != null && d.getCurrentFocus() == null)
			d.getWindow().getDecorView().restoreDefaultFocus();
		target.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
		target.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
		waitFor(0.05);
	}

	public void stop() {
		if (!game().isFinishing())
			activity.pause().stop().destroy();
		else
			game().view.onPause();
		server.stop();
	}

	/** The sprite's rectangle on the surface, in pixels: x, y, width, height. */
	public static float[] rect(Sprite sp) {
		GameScene board = sp.owner;
		float s = board.getWorldScale();
		return new float[] { board.originX + Game.controller.scene.posX + (sp.x + sp.offsetX) * s,
				board.originY + Game.controller.scene.posY + (sp.y + sp.offsetY) * s, sp.width * sp.scale * s, sp.height * sp.scale * s };
	}

	/** What is on screen: the board, each sprite drawn, each text drawn, and any Android dialog. */
	public String screen() {
		StringBuilder out = new StringBuilder();
		if (game().isFinishing())
			return "activity finished\n";
		GameScene board = Game.controller.scene.board;
		if (board != null) {
			out.append("board ").append(board.getClass().getSimpleName()).append('\n');
			for (int i = 0; i <= board.spriteCount; i++) {
				Sprite sp = board.sprites[i];
				if (sp == null || !sp.enabled)
					continue;
				float[] r = rect(sp);
				boolean blank = sp instanceof LinkedSprite && ((LinkedSprite) sp).frame < 0;
				out.append(String.format(Locale.ROOT, "  %s %s %s at %.0f,%.0f size %.0fx%.0f%s%n", sp.getClass().getSimpleName(),
						sp.label, blank ? "blank" : "frame " + sp.currentFrame, r[0], r[1], r[2], r[3],
						sp.opacity < 1 ? String.format(Locale.ROOT, " alpha %.2f", sp.opacity) : "")
						.replace("\n", sp instanceof LinkedSprite && ((LinkedSprite) sp).hasLink ? " selected\n" : "\n"));
				texts(sp, out);
			}
		}
		for (Node n : Game.controller.children)
			if (!(n instanceof PuzzleView))
				widgets(n, out);
		AlertDialog d = androidDialog();
		if (d != null) {
			out.append("android dialog \"").append(shadowOf(d).getTitle()).append("\": ").append(shadowOf(d).getMessage()).append('\n');
			for (int which : new int[] { AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEGATIVE }) {
				android.widget.Button b = d.getButton(which);
				out.append("  button \"").append(b.getText()).append("\" ").append(place(b)).append('\n');
			}
			View field = ((ViewGroup) d.findViewById(android.R.id.custom)).getChildAt(0);
			if (field instanceof EditText)
				out.append("  text field \"").append(((EditText) field).getText()).append("\" ").append(place(field))
						.append(field.isFocused() ? " focused\n" : "\n");
		}
		return out.toString();
	}

	/** A view's place in its window: "at X,Y size WxH". */
	static String place(View v) {
		int[] at = new int[2];
		v.getLocationInWindow(at);
		return String.format(Locale.ROOT, "at %d,%d size %dx%d", at[0], at[1], v.getWidth(), v.getHeight());
	}

	void widgets(Node n, StringBuilder out) {
		if (n.hidden || (n instanceof Widget && !((Widget) n).isVisible()) || (n instanceof MessageDialog && !((MessageDialog) n).visible2))
			return;
		if (n instanceof Button) {
			Button b = (Button) n;
			out.append(String.format(Locale.ROOT, "  button %d at %.0f,%.0f size %.0fx%.0f%n", b.buttonId, b.posX, b.posY, b.getWidth2(), b.getHeight()));
		} else {
			out.append("  ").append(n.getClass().getName()).append('\n');
		}
		texts(n, out);
		for (Node c : n.children)
			widgets(c, out);
	}

	/** The object's labels that have text. */
	static void texts(Object o, StringBuilder out) {
		for (Class<?> c = o.getClass(); c != Object.class; c = c.getSuperclass()) {
			for (Field f : c.getDeclaredFields()) {
				if (f.getType() != TextLabel.class)
					continue;
				try {
					f.setAccessible(true);
					TextLabel t = (TextLabel) f.get(o);
					if (t != null && t.text.length() > 0)
						out.append(String.format(Locale.ROOT, "    text \"%s\" at %.0f,%.0f%n", t.text, t.position.x, t.position.y));
				} catch (IllegalAccessException e) {
					throw new IllegalStateException(e);
				}
			}
		}
	}
}
