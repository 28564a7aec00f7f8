package app.graphics;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLUtils;

import com.obnevo.dominosa.Game;

import javax.microedition.khronos.opengles.GL10;

/**
 * Image given to GL: a drawable resource, or a bitmap that a subclass draws. It is handed to GL on
 * the first draw that needs it, since that needs the GL thread.
 */
public class Texture {
	public final int resId;
	/** GL texture name; 0 until loaded, and again once released. */
	public int id;
	public int width, height;
	/** Below 0 until the image is in GL. */
	public int loaded = -1;

	public Texture(int resId) {
		this.resId = resId;
	}

	/** The image to upload; a resource unless a subclass draws its own. */
	public Bitmap createBitmap() {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// Without scaling, width and height are the resource's own pixels rather than scaled for
		// screen density.
		options.inScaled = false;
		return BitmapFactory.decodeResource(Game.instance.getResources(), resId, options);
	}

	public void load(GL10 gl) {
		Bitmap bitmap = createBitmap();
		int[] names = new int[1];
		gl.glGenTextures(1, names, 0);
		gl.glBindTexture(GL10.GL_TEXTURE_2D, names[0]);
		GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, bitmap, 0);
		// The size is read before recycle, which frees the bitmap's pixels once GL holds a copy.
		width = bitmap.getWidth();
		height = bitmap.getHeight();
		bitmap.recycle();
		// id and loaded are set only after the upload, so a texture that fails to decode stays
		// unloaded.
		id = names[0];
		loaded = 1;
	}

	/** Loads the next part of the texture; this one loads whole in one step. */
	public void loadStep(GL10 gl) {
		load(gl);
	}
}
