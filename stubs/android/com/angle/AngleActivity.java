// Stand-in for the GL engine's activity (the engine cannot run here).
package com.angle;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;

/**
 * Stand-in for the engine's activity: it shows the engine's surface view, runs it while the
 * activity is resumed, and hands the keys to the scene that the view runs.
 */
public class AngleActivity extends Activity {
	public AngleSurfaceView view;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		view = new AngleSurfaceView(this);
		setContentView(view);
	}

	@Override
	public void onResume() {
		super.onResume();
		view.onResume();
	}

	@Override
	public void onPause() {
		view.onPause();
		super.onPause();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return (view.root != null && view.root.onKeyEvent(event)) || super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		return (view.root != null && view.root.onKeyEvent(event)) || super.onKeyUp(keyCode, event);
	}
}
