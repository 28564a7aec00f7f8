package engine;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;

import app.graphics.Texture;

/**
 * Glyphs of one typeface and size, drawn in white into one texture, 16 to a row: printable ASCII
 * and Cyrillic. A character outside them is drawn as '?'.
 */
public class Font {
	public static final int COLUMNS = 16;
	public static final String CHARS;

	static {
		StringBuilder chars = new StringBuilder();
		for (char c = ' '; c <= '~'; c++)
			chars.append(c);
		// Adds 81 Cyrillic characters to the 95 printable ASCII ones: 176 glyphs, 11 rows of 16.
		for (char c = '\u0401'; c <= '\u0451'; c++)
			chars.append(c);
		CHARS = chars.toString();
	}

	public final Paint paint;
	/** Width and height of a glyph's cell, in texture pixels. */
	public final int width, height;
	public final float ascent, descent;
	public final float[] advances = new float[CHARS.length()];
	/** Each glyph's rectangle in the texture, as DrawHelper crops: x, bottom, width, -height. */
	public final int[][] glyphs = new int[CHARS.length()][];
	public final Texture texture;

	public Font(Typeface typeface, float size) {
		paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setTypeface(typeface);
		paint.setTextSize(size);
		paint.setColor(Color.WHITE);
		Paint.FontMetrics metrics = paint.getFontMetrics();
		// FontMetrics gives ascent as negative above the baseline; negating it makes a positive
		// height above.
		ascent = -metrics.ascent;
		descent = metrics.descent;
		height = (int) Math.ceil(ascent + descent);
		float widest = 0;
		for (int i = 0; i < advances.length; i++) {
			advances[i] = paint.measureText(CHARS, i, i + 1);
			widest = Math.max(widest, advances[i]);
		}
		// Every cell is as wide as the widest glyph, so glyphs sit on a fixed grid.
		width = (int) Math.ceil(widest);
		for (int i = 0; i < glyphs.length; i++)
			glyphs[i] = new int[] { (i % COLUMNS) * width, (i / COLUMNS + 1) * height, (int) Math.ceil(advances[i]), -height };
		texture = new Texture(0) {
			@Override
			public Bitmap createBitmap() {
				// Rows round up so that a partial last row still fits.
				int w = Font.this.width, h = Font.this.height, rows = (CHARS.length() + COLUMNS - 1) / COLUMNS;
				Bitmap bitmap = Bitmap.createBitmap(COLUMNS * w, rows * h, Bitmap.Config.ARGB_8888);
				Canvas canvas = new Canvas(bitmap);
				for (int i = 0; i < CHARS.length(); i++)
					canvas.drawText(CHARS, i, i + 1, (i % COLUMNS) * w, (i / COLUMNS) * h + ascent, paint);
				return bitmap;
			}
		};
	}

	public int indexOf(char c) {
		int i = CHARS.indexOf(c);
		// '?' is in CHARS, so the fallback index is never negative.
		return i < 0 ? CHARS.indexOf('?') : i;
	}

	public float advance(char c) {
		return advances[indexOf(c)];
	}

	public int[] glyph(char c) {
		return glyphs[indexOf(c)];
	}
}
