/*
 * Receives one FontPropertyPanel item per call through a single accept method.
 */
package app.ui;

import de.talrolix.component.FontPropertyPanel;

public interface ItemCallback {

	void accept(FontPropertyPanel item);
}
