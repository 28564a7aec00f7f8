/*
 * Base class for touchable, positioned scene nodes. onTouch routes each gesture: on ACTION_DOWN it
 * picks the visible Widget child whose box contains the point, scanning children last to first. It
 * stores that child as activeChild, passes every following event to it, and clears it after
 * delivering ACTION_UP. Subclasses override getWidth2 and getHeight to scale their size, and the
 * hit tests here go through those getters.
 */
package app.launcher;

import android.view.KeyEvent;
import android.view.MotionEvent;

import javax.microedition.khronos.opengles.GL10;

import engine.Node;

public class Widget extends Node {
	public float posX, posY;
	public float width, height;
	public boolean visible = true;
	/**
	 * The child that has captured the current gesture; while it is set, isBusy reports true.
	 */
	public Widget activeChild;

	public boolean onTouch(MotionEvent e) {
		if (activeChild != null) {
			if (e.getAction() == MotionEvent.ACTION_UP) {
				boolean res = activeChild.onTouch(e);
				activeChild = null;
				return res;
			}
			return activeChild.onTouch(e);
		}
		if (e.getAction() == MotionEvent.ACTION_DOWN) {
			Widget w;
			// Scanning from the end gives the last child priority where boxes overlap.
			for (int i = children.length - 1; i >= 0; i--) {
				if (children[i] instanceof Widget) {
					w = (Widget) (children[i]);
					if (w.isVisible() && e.getX() >= w.posX && e.getX() <= w.posX + w.getWidth2()
							&& e.getY() >= w.posY && e.getY() <= w.posY + w.getHeight()) {
						activeChild = w;
						return w.onTouch(e);
					}
				}
			}
		}
		return false;

	}

	public void setBounds(float x, float y, float width, float height){
		posX = x;
		posY = y;
		this.width = width;
		this.height = height;		
		redraw = true;
	}
	public void setPosition(float x, float y) {
		posX = x;
		posY = y;
		redraw = true;
	}

	public void setVisible(boolean v) {
		visible = v;
		redraw = true;
	};

	public boolean contains(float x, float y) {
		return x >= posX && x <= posX + getWidth2() && y >= posY && y <= posY + getHeight();
	}

	public boolean isVisible() {
		return visible;
	}

	@Override
	public void draw(GL10 gl) {
		super.draw(gl);
	}
	
	@Override
	public boolean isBusy() {
		// An invisible widget is never busy, even in the middle of a gesture.
		return visible && (activeChild != null || super.isBusy());
	}

	public boolean onKey(KeyEvent keyEvent) {
		return false;
	}

	public float getHeight() {
		return height;		
	}
	
	public float getWidth2() {
		return width;
	}
}
