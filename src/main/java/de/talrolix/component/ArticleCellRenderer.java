/*
 * Renders each list entry on this one reused label: it copies the list's orientation, selection
 * colours, enabled state and focus border, and chooses the text from the value's type.
 */
package de.talrolix.component;

import de.talrolix.data.entities.WeebArticle;
import de.talrolix.editor.AppletCoordinateMapper;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;
import javax.swing.ListCellRenderer;
import javax.swing.UIManager;
import javax.swing.border.Border;

import app.ui.Messages;
import app.ui.SvgImporter;

final class ArticleCellRenderer extends DefaultListCellRenderer implements ListCellRenderer<Object> {

	@Override
	public final Component getListCellRendererComponent(final JList list, final Object value, final int index,
			final boolean isSelected, final boolean cellHasFocus) {
		setComponentOrientation(list.getComponentOrientation());
		if (isSelected) {
			setBackground(list.getSelectionBackground());
			setForeground(list.getSelectionForeground());
		} else {
			setBackground(list.getBackground());
			setForeground(list.getForeground());
		}

		// A null entry shows the localized user-defined caption and returns before the enabled
		// state and border are set, so those keep what the previous cell left.
		if (value == null) {
			setText(Messages.getMessage("Menu.Model.UserDefined"));
			return this;
		}

		if (value instanceof String) {
			setText(AppletCoordinateMapper.MatrixEntry.lookupMenuText((String) value));
		}

		if (value instanceof WeebArticle) {
			final WeebArticle article = (WeebArticle) value;
			final String articleName = article.getName();
			// A null or empty article name falls back to the menu text looked up from the
			// article's model.
			if (!SvgImporter.isNullOrEmpty(articleName))
				setText(articleName);
			else
				setText(AppletCoordinateMapper.MatrixEntry.lookupMenuText(article.getModel()));
		} else {
			setText(value.toString());
			setFont(list.getFont());
		}

		setEnabled(list.isEnabled());

		Border border = null;
		// Focused selected cells prefer the selected-focus border and fall back to the plain focus
		// border when the look-and-feel lacks it; unfocused cells get no border.
		if (cellHasFocus) {
			if (isSelected) {
				border = UIManager.getBorder("List.focusSelectedCellHighlightBorder");
			}
			if (border == null) {
				border = UIManager.getBorder("List.focusCellHighlightBorder");
			}
		}
		setBorder(border);

		return this;
	}
}
