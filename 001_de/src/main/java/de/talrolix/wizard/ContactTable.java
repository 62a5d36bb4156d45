package de.talrolix.wizard;

import de.talrolix.data.entities.WeebOptionShipping;

import java.awt.Component;
import java.text.DecimalFormat;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

/**
 * Renderer of the order step's shipping choices: a shipping option shows its type and price, any
 * other entry (the "by post" default) its text.
 */
final class ContactTable extends DefaultListCellRenderer
{
  public Component getListCellRendererComponent (JList list, Object value, int index, boolean selected, boolean focus)
  {
    if (value instanceof WeebOptionShipping)
    {
      WeebOptionShipping option = (WeebOptionShipping) value;
      value = option.getType () + " (" + new DecimalFormat ("0.00").format (option.getPrice ()) + ")";
    }
    return super.getListCellRendererComponent (list, value, index, selected, focus);
  }
}
