/*
 * Three alignment modes, each holding an integer code 0 to 2; getAll returns a new array of them
 * in code order.
 */
package app.launcher;

public enum Alignment {
	Default(0),
	FixedScreen(1),
	Magnetic(2);

	private Alignment(int value) {
		this.value = value;
	}

	public int value;

	public static Alignment[] getAll() {
		return new Alignment[] { Default, FixedScreen, Magnetic };
	}
}
