/*
 * Orders int arrays by their first element, largest first, for use as a raw Comparator.
 */
package app.input;

import java.util.Comparator;

public class CellRowComparator implements Comparator {
    public final PuzzleScene owner;

    public CellRowComparator(PuzzleScene scene) {
        this.owner = scene;
    }

    @Override
    public int compare(Object first, Object second) {
        return compareByFirst((int[]) first, (int[]) second);
    }

    public int compareByFirst(int[] first, int[] second) {
        // Subtracting in reverse gives descending order: [5] against [2] yields -3, so [5] sorts
        // first.
        return second[0] - first[0];
    }
}
