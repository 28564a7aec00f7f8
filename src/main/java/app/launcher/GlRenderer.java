/*
 * GLSurfaceView renderer that sets up fixed-function state once for each surface and rebuilds a
 * perspective projection on every resize; each frame it only clears the buffers and resets the
 * model-view transform.
 */
package app.launcher;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.opengl.GLU;
import android.util.Log;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class GlRenderer implements GLSurfaceView.Renderer {
	public Context context;
	
	public GlRenderer(Context context) {
		this.context = context;
	}

	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		Log.v("Tutorial", "onSurfaceCreated Triggered");

		gl.glEnable(GL10.GL_TEXTURE_2D);
		gl.glShadeModel(GL10.GL_SMOOTH);
		
		gl.glClearColor(0.0f, 0.0f, 0.0f, 0.0f);
		
		gl.glClearDepthf(1.0f);
		gl.glEnable(GL10.GL_DEPTH_TEST);
		gl.glDepthFunc(GL10.GL_LEQUAL);
		
		gl.glHint(GL10.GL_PERSPECTIVE_CORRECTION_HINT, GL10.GL_NICEST);
	}

	@Override
	public void onSurfaceChanged(GL10 gl, int width, int height) {
		Log.v("Tutorial", "onSurfaceChanged Triggered");
		
		// A zero height would divide by zero in the aspect ratio given to gluPerspective, so it is
		// raised to 1.
		if (height == 0) {
			height = 1;
		}

		gl.glViewport(0, 0, width, height);

		gl.glMatrixMode(GL10.GL_PROJECTION);
		gl.glLoadIdentity();
		GLU.gluPerspective(gl, 45.0f, (float) width / (float) height, 0.1f, 100.0f);

		gl.glMatrixMode(GL10.GL_MODELVIEW);

		gl.glLoadIdentity();

	}

	@Override
	public void onDrawFrame(GL10 gl) {
		gl.glClear(GL10.GL_COLOR_BUFFER_BIT | GL10.GL_DEPTH_BUFFER_BIT);
		gl.glLoadIdentity();

		// The two translations add up, so the model-view matrix ends up moved by (1, 1, -6).
		gl.glTranslatef(0.0f, 0.0f, -5.0f);
		gl.glTranslatef(1.0f, 1.0f, -1.0f);
	}
}
