/*
 * Wraps text to a fixed pixel width with StaticLayout, then draws that layout into a bitmap, which
 * Texture uploads to GL.
 */
package graphics;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;

import com.angle.AngleTextureEngine;

import app.graphics.Texture;

/** A page of text wrapped to a width and drawn in white into its own texture. */
public class TextTexture extends Texture {
	public final StaticLayout layout;

	public TextTexture(AngleTextureEngine engine, String text, float size, int width) {
		super(0);
		TextPaint paint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
		paint.setTextSize(size);
		paint.setColor(Color.WHITE);
		layout = StaticLayout.Builder.obtain(text, 0, text.length(), paint, width).setAlignment(Layout.Alignment.ALIGN_NORMAL).build();
		this.width = width;
		// The floor of 1 keeps the bitmap at least one pixel high, because Bitmap.createBitmap
		// rejects a height of 0.
		this.height = Math.max(1, layout.getHeight());
	}

	@Override
	public Bitmap createBitmap() {
		// Sized from the fields the constructor sets; load later reads the same size back from the
		// bitmap.
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		layout.draw(new Canvas(bitmap));
		return bitmap;
	}
}
