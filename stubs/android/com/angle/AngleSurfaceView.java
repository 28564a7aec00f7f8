// Stand-in for the GL engine's surface view: a frame loop with a GL that draws nothing.
package com.angle;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11;
import javax.microedition.khronos.opengles.GL11Ext;

import graphics.Scene;

/**
 * Stand-in for the engine's GL surface view: a plain view whose frame loop runs on the main looper,
 * about 60 times a second, updating and drawing the root scene with a GL that draws nothing and
 * only hands out texture names. Touches go to the root scene.
 */
public class AngleSurfaceView extends View {
	/** Surface width and height in pixels, their scale against 1024 by 600, and width over height. */
	public static int screenWidth, screenHeight;
	public static float widthScale, heightScale, aspect;

	public Scene root;
	public final GL10 gl = noOpGl();
	public final AngleTextureEngine textures = new AngleTextureEngine();
	public final Handler handler = new Handler(Looper.getMainLooper());
	public boolean running;
	public long lastFrame;

	public final Runnable frame = new Runnable() {
		@Override
		public void run() {
			if (!running)
				return;
			long now = SystemClock.uptimeMillis();
			float dt = (now - lastFrame) / 1000f;
			lastFrame = now;
			if (root != null) {
				root.update(dt);
				root.draw(gl);
			}
			handler.postDelayed(this, 16);
		}
	};

	public AngleSurfaceView(Context context) {
		super(context);
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		setSize(metrics.widthPixels, metrics.heightPixels);
	}

	public static void setSize(int width, int height) {
		screenWidth = width;
		screenHeight = height;
		widthScale = width / 1024f;
		heightScale = height / 600f;
		aspect = width / (float) height;
	}

	public AngleTextureEngine getTextures() {
		return textures;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		setSize(w, h);
		if (root != null)
			root.onResized();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return root != null && root.onTouchEvent(event);
	}

	public void onResume() {
		if (root != null)
			root.onResume();
		if (!running) {
			running = true;
			lastFrame = SystemClock.uptimeMillis();
			handler.post(frame);
		}
	}

	public void onPause() {
		running = false;
		handler.removeCallbacks(frame);
	}

	/** A GL10, GL11 and GL11Ext whose calls do nothing, but for glGenTextures, which counts names up. */
	public static GL10 noOpGl() {
		return (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[] { GL10.class, GL11.class, GL11Ext.class },
				new InvocationHandler() {
					int nextName = 1;

					@Override
					public Object invoke(Object proxy, Method method, Object[] args) {
						// An IntBuffer passed to glGenTextures gets no names here, unlike GL,
						// which fills both the array and the buffer form.
						if (method.getName().equals("glGenTextures") && args[1] instanceof int[]) {
							int[] names = (int[]) args[1];
							for (int i = 0; i < (Integer) args[0]; i++)
								names[(Integer) args[2] + i] = nextName++;
						}
						Class<?> type = method.getReturnType();
						if (type == boolean.class)
							return false;
						if (type == int.class)
							return 0;
						if (type == float.class)
							return 0f;
						// glGetString gives null here, unlike a real GL, which names its vendor,
						// renderer and version.
						return null;
					}
				});
	}
}
