package app.input;

import java.util.Comparator;

/**
 * Orders FlashingSprite by y, from smallest to largest.
 */
public class CellYComparator implements Comparator {
    public final PuzzleScene owner;

    public CellYComparator(PuzzleScene PuzzleScene) {
        this.owner = PuzzleScene;
    }

    @Override
    public int compare(Object first, Object second) {
        return compareByY((FlashingSprite) first, (FlashingSprite) second);
    }

    public int compareByY(FlashingSprite fs1, FlashingSprite fs2) {
        // Cutting to int makes y gaps under 1 compare as equal, for example 3.2 against 3.9 gives
        // 0.
        return (int) (fs1.y - fs2.y);
    }
}

/* Custom Comparator class */
