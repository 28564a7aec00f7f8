package engine;

import graphics.Scene;

import javax.microedition.khronos.opengles.GL10;

/**
 * Element of the scene graph: it updates and draws its children in the order they were added, so
 * the last added is drawn on top.
 */
public class Node {
	public Node[] children = new Node[0];
	public Node parent;
	/** Set when something changed and the next frame must be drawn. */
	public boolean redraw;
	/** A hidden node is neither drawn nor updated; show() clears it. */
	public boolean hidden;
	/** Set once the node is taken out of the graph. */
	public boolean destroyed;

	/**
	 * Moving a node from another parent removes it there first, so no node is listed by two
	 * parents; re-adding a current child moves it to the end, on top.
	 */
	public void addChild(Node child) {
		if (child.parent != null)
			child.parent.removeChild(child);
		// Children live in an exactly sized array, copied on every add and remove; update and draw
		// loop over the array they started with, so a child added or removed meanwhile counts from
		// the next pass.
		Node[] more = new Node[children.length + 1];
		System.arraycopy(children, 0, more, 0, children.length);
		more[children.length] = child;
		children = more;
		child.parent = this;
		child.destroyed = false;
		redraw = true;
		// onEnter runs after parent and flags are set, so it can already reach getRenderer.
		child.onEnter();
	}

	public Node addScene(Node scene) {
		addChild(scene);
		return scene;
	}

	/**
	 * A node that is not a child is ignored: nothing changes and onDetach is not called.
	 */
	public void removeChild(Node child) {
		for (int i = 0; i < children.length; i++) {
			if (children[i] == child) {
				Node[] less = new Node[children.length - 1];
				System.arraycopy(children, 0, less, 0, i);
				System.arraycopy(children, i + 1, less, i, less.length - i);
				children = less;
				child.parent = null;
				child.destroyed = true;
				redraw = true;
				child.onDetach();
				return;
			}
		}
	}

	public Node getParent() {
		return parent;
	}

	/** The root of the graph this node is in, or null while it is not attached to one. */
	public Scene getRenderer() {
		Node n = this;
		while (n.parent != null)
			n = n.parent;
		return n instanceof Scene ? (Scene) n : null;
	}

	/** A child asks to be closed, as BACK does. */
	public void onBack(Node child) {
		removeChild(child);
	}

	public void update(float dt) {
		for (Node c : children)
			if (!c.hidden)
				c.update(dt);
	}

	public void draw(GL10 gl) {
		for (Node c : children)
			if (!c.hidden)
				c.draw(gl);
	}

	public void show() {
		hidden = false;
		redraw = true;
	}

	public void onEnter() {
	}

	public void onDetach() {
	}

	/** The surface changed its size. */
	public void onResized() {
		// This node's own layout comes before its children's.
		layoutButtons();
		for (Node c : children)
			c.onResized();
	}

	public void onResume() {
		redraw = true;
		for (Node c : children)
			c.onResume();
	}

	/** Places the node's buttons for the current surface size. */
	public void layoutButtons() {
	}

	public void reset() {
		redraw = true;
	}

	/** True while this node or a child still needs frames. */
	public boolean isBusy() {
		if (redraw)
			return true;
		for (Node c : children)
			if (c.isBusy())
				return true;
		return false;
	}
}
