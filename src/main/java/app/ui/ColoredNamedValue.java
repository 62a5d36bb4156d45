/*
 * A NamedValue that adds a final Color; only the title argument reaches NamedValue as its name.
 */
package app.ui;

import java.awt.Color;

public final class ColoredNamedValue extends NamedValue {
	private final Color color;

	public ColoredNamedValue(String name, String title, Color color) {
		super(name, title);
		this.color = color;
	}

	public final Color getColor() {
		return color;
	}

}
