/*
 * Kinds of request that GameController.update acts on, each with a fixed number; all returns a new
 * array in declaration order.
 */
package com.obnevo.dominosa;

public enum GameState {
    None(0),
    LoadLevel(1),
    CloseLevel(2),
    FadeOut(3);
    public int value;
    private GameState(int value)
    {
        this.value = value;
    }
    public static GameState[] all() {
        return new GameState[]{None, LoadLevel, CloseLevel, FadeOut};
    }
}
