package engine;

import java.util.ArrayList;
import java.util.List;

import app.core.Point;
import app.launcher.DrawHelper;

import javax.microedition.khronos.opengles.GL10;

/**
 * Text drawn glyph by glyph from a font, line under line. Align 0 starts the lines at position.x,
 * 1 centres them on it, 2 ends them there; position.y is the top of the first line, in pixels.
 */
public class TextLabel {
	/** The font the label draws with. */
	public Font widget;
	public String text = "";
	public Point position = new Point();
	public int align;
	public float scale = 1;
	public float red = 1, green = 1, blue = 1, alpha = 1;
	/** Lines wider than these many pixels wrap at a space; 0 means no limit. */
	public int maxWidth, wrapWidth;

	public TextLabel(Font font, String text, float x, float y, int align) {
		widget = font;
		position.set(x, y);
		this.align = align;
		setText(text);
	}

	public void setText(String text) {
		this.text = text != null ? text : "";
	}

	public void setColor(float r, float g, float b, float a) {
		red = r;
		green = g;
		blue = b;
		alpha = a;
	}

	public void setScale(float scale) {
		this.scale = scale;
	}

	public float lineWidth(String line) {
		float w = 0;
		for (int i = 0; i < line.length(); i++)
			w += widget.advance(line.charAt(i));
		return w * scale;
	}

	public List<String> lines() {
		// wrapWidth wins when positive, otherwise maxWidth is used; 0 in both turns wrapping off.
		int limit = wrapWidth > 0 ? wrapWidth : maxWidth;
		List<String> lines = new ArrayList<String>();
		// The limit -1 keeps empty pieces, so "a\n" gives two lines and two spaces in a row keep
		// an empty word between them.
		for (String paragraph : text.split("\n", -1)) {
			String line = "";
			for (String word : paragraph.split(" ", -1)) {
				String longer = line.length() == 0 ? word : line + " " + word;
				// A word is never split: the first word of a line stays on it even when wider than
				// the limit.
				if (limit > 0 && line.length() > 0 && lineWidth(longer) > limit) {
					lines.add(line);
					line = word;
				} else {
					line = longer;
				}
			}
			lines.add(line);
		}
		return lines;
	}

	public float getWidth() {
		float w = 0;
		for (String line : lines())
			w = Math.max(w, lineWidth(line));
		return w;
	}

	public float getHeight() {
		// Empty text still counts as one line, since split returns one empty piece for it.
		return lines().size() * widget.height * scale;
	}

	public float getTextWidth() {
		return getWidth();
	}

	public float getTextHeight() {
		return getHeight();
	}

	public float getBottomMargin() {
		return widget.descent * scale;
	}

	public void draw(GL10 gl) {
		// Empty text binds and draws nothing.
		if (text.length() == 0)
			return;
		DrawHelper.bindTexture(widget.texture, gl, GL10.GL_LINEAR);
		gl.glColor4f(red, green, blue, alpha);
		float y = position.y;
		for (String line : lines()) {
			// align scales the offset: a 100 pixel line at x 300 starts at 300, 250 or 200 for
			// align 0, 1 or 2.
			float x = position.x - lineWidth(line) * align / 2f;
			for (int i = 0; i < line.length(); i++) {
				char c = line.charAt(i);
				float w = widget.advance(c) * scale;
				DrawHelper.drawWithCrop(gl, widget.glyph(c), x, y, w, widget.height * scale);
				x += w;
			}
			y += widget.height * scale;
		}
	}
}
