package app.launcher;

import com.obnevo.dominosa.Game;

/**
 * Runnable wrapper that passes a message and throwable to Game.reportError when posted to a thread.
 */
public class ErrorReporter implements Runnable {
    public final String message;
    public final Throwable throwable;

    public ErrorReporter(String message, Throwable throwable) {
        super();
        this.message = message;
        this.throwable = throwable;
    }
    @Override
    public void run() {
        Game.reportError(message, throwable);
    }
}
