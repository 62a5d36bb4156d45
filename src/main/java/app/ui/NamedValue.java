package app.ui;

public class NamedValue {
	private String name;

	// only the display name is kept
	public NamedValue(String name, String displayName) {
		super();
		this.name = displayName;
	}

	public final String getName() {
		return name;
	}

	/**
	 * Returns the display name, so Swing lists and combo boxes show it.
	 */
	public final String toString() {
		return name;
	}
}
