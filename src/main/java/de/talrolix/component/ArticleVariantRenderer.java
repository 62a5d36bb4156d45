/*
 * List cell renderer for article variants. It takes its colors from the list's selection state and
 * shows "-" for null. A variant shows its looked-up name with a signed price suffix, and focus
 * gets the list's focus border as in the default renderer.
 */
package de.talrolix.component;

import de.talrolix.data.entities.WeebArticleVariant;
import de.talrolix.editor.AppletCoordinateMapper;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;
import javax.swing.ListCellRenderer;
import javax.swing.UIManager;
import javax.swing.border.Border;

import app.ui.AreaFormatter;
import app.ui.SvgImporter;

final class ArticleVariantRenderer extends DefaultListCellRenderer {

  public ArticleVariantRenderer() {
  }

  @Override
  public final Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
    setComponentOrientation(list.getComponentOrientation());
    if(isSelected) {
      setBackground(list.getSelectionBackground());
      setForeground(list.getSelectionForeground());
    } else {
      setBackground(list.getBackground());
      setForeground(list.getForeground());
    }

    // Null returns early, so the enabled state and the border are left as the previous cell set
    // them.
    if(value == null) {
      setText("-");
      return this;
    }
    if(value instanceof String) {
      String menuText = AppletCoordinateMapper.MatrixEntry.lookupMenuText((String) value);
      setText(menuText);
    }

    if(value instanceof WeebArticleVariant) {
      WeebArticleVariant variant = (WeebArticleVariant) value;
      String text = AppletCoordinateMapper.MatrixEntry.lookupText(variant.getName());
      if(!SvgImporter.isNullOrEmpty(text)) {
        double price = variant.getPrice();
        // A zero price adds no suffix. A positive price gets an explicit "+" and a negative one
        // gets none, so its sign comes from formatCurrency. Example: price 2.5 gives text + " (+"
        // + formatCurrency(2.5) + ")". The suffix is also skipped when the looked-up text is null
        // or empty.
        if(price != 0) {
          text = text + " (" + ((price > 0) ? "+" : "") + AreaFormatter.formatCurrency(variant.getPrice()) + ")";
        }
      }
      setText(text);
    } else {
      setText(value.toString());
      setFont(list.getFont());
    }

    setEnabled(list.isEnabled());

    Border border = null;
    // Without focus the border is null. With focus, a selected cell prefers the focus-selected
    // border and falls back to the plain focus border when the look and feel defines none.
    if(cellHasFocus) {
      if(isSelected) {
        border = UIManager.getBorder("List.focusSelectedCellHighlightBorder");
      }
      if(border == null) {
        border = UIManager.getBorder("List.focusCellHighlightBorder");
      }
    }
    setBorder(border);
    return this;
  }
}
