/*
 * Draws the entries of the variant combo box. A variant shows its name and icon, or a localized
 * placeholder when it has no name; null, strings and other values get plain text. The renderer
 * returns itself as the cell component and copies the default list look for colours, enabled state
 * and focus border.
 */
package de.talrolix.des.settings.article;

import de.talrolix.data.entities.WeebArticleVariant;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;
import javax.swing.ListCellRenderer;
import javax.swing.UIManager;
import javax.swing.border.Border;

import app.ui.Messages;
import app.ui.SvgImporter;

final class VariantCellRenderer extends DefaultListCellRenderer implements
        ListCellRenderer<Object> {

    @Override
    public final Component getListCellRendererComponent(
            JList list, Object value, int index,
            boolean isSelected, boolean cellHasFocus) {
        // Colours and orientation are reset on every call because the same renderer instance draws
        // every row.
        setComponentOrientation(list.getComponentOrientation());
        if (isSelected) {
            setBackground(list.getSelectionBackground());
            setForeground(list.getSelectionForeground());
        } else {
            setBackground(list.getBackground());
            setForeground(list.getForeground());
        }
        // Cleared first, so an icon left from a previously drawn variant does not show on a row
        // that has none.
        setIcon(null);
        if (value == null) {
            setText("--");
        } else if (value instanceof String) {
            setText((String) value);
        } else if (value instanceof WeebArticleVariant) {

            WeebArticleVariant v = (WeebArticleVariant) value;
            String name = v.getName();
            // An empty or missing name falls back to the localized "not named" text, with no icon.
            if (!SvgImporter.isNullOrEmpty(name)) {
                setText(name);
                setIcon(v.getIcon());
            } else {
                setText(Messages.getMessage("ModelProperties.NotNamed"));
            }
        } else {
            setText(value.toString());
            setFont(list.getFont());
        }
        setEnabled(list.isEnabled());
        setBorder(null);
        if (cellHasFocus) {
            // Prefers the selected-focus border, and falls back to the plain focus border when the
            // look and feel supplies none.
            Border b = null;
            if (isSelected) {
                b = UIManager.getBorder(
                        "List.focusSelectedCellHighlightBorder");
            }
            if (b == null) {
                b = UIManager.getBorder("List.focusCellHighlightBorder");
            }
            setBorder(b);
        }
        return this;
    }
}
