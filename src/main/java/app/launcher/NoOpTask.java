package app.launcher;

/**
 * Runnable that does nothing, for callers that require a task.
 */
public class NoOpTask implements Runnable {

    @Override
    public void run() {

    }
}
