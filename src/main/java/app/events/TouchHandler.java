/*
 * Single-method callback taking an event type, two coordinate pairs, a pointer id and a Sprite,
 * and returning a boolean.
 */
package app.events;

import app.input.Sprite;

public interface TouchHandler {
	boolean onTouch(int eventType, float x, float y, float dx, float dy, int pointerId,
		Sprite sprite);
}
