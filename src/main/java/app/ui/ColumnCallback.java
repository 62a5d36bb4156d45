/*
 * Receives one ColorPalette item per call through a single accept method.
 */
package app.ui;

import de.talrolix.component.col.ColorPalette;

public interface ColumnCallback {

	void accept(ColorPalette item);
}
