package app.ui;

import java.awt.Color;

import javax.swing.ListModel;

/**
 * interface for a selectable list that highlights a selection
 */
public interface SelectableListModel extends ListModel, CallbackSource {

	/**
	 * Colours used for drawing the list; how they apply is left to implementations.
	 */
	void setHighlightColor(Color c);

	void setColor(Color c);

	/**
	 * @return the selected index
	 */
	int getSelectedIndex();

	boolean hasSelection();

	/**
	 * @param value the value to select
	 */
	void setSelectedValue(String value);

	void clearSelection();
}
