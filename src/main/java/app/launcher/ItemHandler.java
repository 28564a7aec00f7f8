/*
 * Callback that receives an int index and the Button it concerns.
 */
package app.launcher;

public interface ItemHandler {
    void handle(int i, Button button);
}
