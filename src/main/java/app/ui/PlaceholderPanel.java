/*
 * A ModelPropertiesPanel subclass that only calls the superclass constructor.
 */
package app.ui;

public final class PlaceholderPanel extends ModelPropertiesPanel {
	public PlaceholderPanel () { super(); }
}
