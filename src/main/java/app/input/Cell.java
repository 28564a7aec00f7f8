/*
 * Holds a grid coordinate and an orientation flag. Two cells match when x and y are equal,
 * whatever their orientation.
 */
package app.input;

public class Cell {
    public int x, y;
    public boolean horizontal;
    public final PuzzleScene board;

    public Cell(PuzzleScene board, int x, int y, boolean horiz) {
        this.board = board;
        this.x = x;
        this.y = y;
        this.horizontal = horiz;
    }

    public boolean isSameCell(Cell cell) {
        return (x == cell.x) && (y == cell.y);
    }
}
