/*
 * Sorts flashing sprites by screen y, ascending, and casts every argument to FlashingSprite.
 */
package app.input;

import java.util.Comparator;

public class CellYComparator implements Comparator {
    public final PuzzleScene owner;

    public CellYComparator(PuzzleScene scene) {
        this.owner = scene;
    }

    @Override
    public int compare(Object first, Object second) {
        return compareByY((FlashingSprite) first, (FlashingSprite) second);
    }

    public int compareByY(FlashingSprite fs1, FlashingSprite fs2) {
        // Float.compare gives a consistent order even for NaN and signed zero, which plain
        // subtraction would not.
        return Float.compare(fs1.y, fs2.y);
    }
}
