/*
 * Runnable that UpdateChecker posts to the UI thread; run does nothing.
 */
package app.launcher;

public class DeferredCheck implements Runnable
{
    public final UpdateChecker checker;
    public void run()
    {
    }

    public DeferredCheck(UpdateChecker checker)
    {
        this.checker = checker;
    }
}
