package com.obnevo.dominosa;

public class LevelLoader implements Runnable {
    public final PuzzleView owner;
    public final int levelWidth;
    public final int levelHeight;

    public LevelLoader(PuzzleView owner, int levelWidth, int levelHeight) {
        this.owner = owner;
        this.levelWidth = levelWidth;
        this.levelHeight = levelHeight;
    }

    @Override
    public void run() {
        // Runs off the render thread; a null board leaves the previous level index and config
        // untouched.
        owner.board = PuzzleView.buildBoard(owner, levelWidth, levelHeight);
        if (owner.board == null) return;
        // The width argument also serves as the level index when loading by index.
        owner.lastLevelIndex = levelWidth;
        owner.board.loadConfig();
        owner.fitBoard();
    }
}
