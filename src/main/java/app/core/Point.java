/*
 * Mutable float point, with its straight-line distance to another point.
 */
package app.core;

public class Point {
	public float x, y;

	public Point() {
	}

	public void set(float x, float y) {
		this.x = x;
		this.y = y;
	}

	public float distanceTo(float x, float y) {
		return (float) Math.hypot(this.x - x, this.y - y);
	}
}
