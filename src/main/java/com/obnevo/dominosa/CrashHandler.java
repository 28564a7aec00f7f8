/*
 * Uncaught-exception handler that logs the throwable with the thread name in braces, or an empty
 * tag if the thread is null, then finishes the game.
 */
package com.obnevo.dominosa;

import app.launcher.LevelStore;

public class CrashHandler implements Thread.UncaughtExceptionHandler {
    public final Game game;

    public CrashHandler(Game game) {this.game = game;}

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        LevelStore.logError(throwable, thread != null ? ("{" + thread.getName() + "}") : "");
        game.finish();
    }
}
