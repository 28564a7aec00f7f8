/*
 * Runnable that builds a board for the given category and level on its PuzzleView, then records
 * the index, loads the board's config and fits the board to the view.
 */
package com.obnevo.dominosa;

public class LevelLoader implements Runnable {
    public final PuzzleView owner;
    public final int categoryId;
    public final int levelId;

    public LevelLoader(PuzzleView owner, int categoryId, int levelId) {
        this.owner = owner;
        this.categoryId = categoryId;
        this.levelId = levelId;
    }

    @Override
    public void run() {
        owner.board = owner.createBoard(categoryId, levelId);
        // A null board stops here, leaving lastLevelIndex unchanged.
        if (owner.board == null) return;
        // The category also serves as the level index when loading by index.
        owner.lastLevelIndex = categoryId;
        owner.board.loadConfig();
        owner.fitBoard();
    }
}
