/*
 * Checked exception whose instances also serve as lock tokens passed to Game.monitor.notifyLock.
 */
package app.events;

public class AppException extends Exception {
	// -- Constants
	private static final long serialVersionUID = 1;

	// -- Constructors
	public AppException() {
		super();
	}

	public AppException(String message) {
		super(message);
	}
}
