/*
 * A plain rectangle record with padding and an index. index stays zero unless it is set directly.
 */
package app.input;

public class Slot {
    public int top, left, width, height, padding, index;

    public Slot() {
    }

    public Slot(int left, int top, int width, int height, int padding) {
        this.top = top;
        this.left = left;
        this.width = width;
        this.height = height;
        this.padding = padding;
    }
}
