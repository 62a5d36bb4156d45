/*
 * Renders JList entries as a centred label. A Color or ColoredNamedValue gets a square icon filled
 * with its colour plus a name, any other object gets its toString text, and null gets a localized
 * unknown-colour message. One image backs the icon and is repainted on each call, so the returned
 * label shows the colour of the cell just requested.
 */
package de.talrolix.component.col;

import de.talrolix.seife.bfw.util.ColorCodecExtension;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.image.BufferedImage;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;
import javax.swing.SwingConstants;

import app.ui.ColoredNamedValue;
import app.ui.Messages;

/**
 * <code>ColorCellRenderer</code> erzeugt und zeichnet Zellen, die dem jeweils
 * dargestellten Farbwert entsprechen.
 */

final class ColorCellRenderer extends JLabel implements ListCellRenderer
{
   /**
    * Its font is set to the list's font each time a non-null entry is rendered.
    */
   private Component owner;
   private final ImageIcon swatchIcon;

   /**
    * Erzeugt einen <code>ColorCellRenderer</code>.
    * @param owner_  Komponente, deren Schrift angepasst wird
    * @param size_   Kachelgr&ouml;&szlig;e; Werte gr&ouml;&szlig;er <code>64</code> werden gekappt<br>
    * negative Werte verwenden <code>16</code> Pixel als Kachelgr&ouml;&szlig;e
    */

   public ColorCellRenderer(Component owner_, int size_)
   {
      owner = owner_;

      // Example: -5 becomes 16, 100 becomes 64 and 32 stays 32; 0 passes through unchanged.
      int size = size_;

      if (size < 0) {
         size = 16;
      }
      if (size > 64) {
         size = 64;
      }
      swatchIcon = new ImageIcon(new BufferedImage(size, size, BufferedImage.TYPE_INT_RGB));
      setHorizontalAlignment(SwingConstants.CENTER);
      setVerticalAlignment(SwingConstants.CENTER);
   }

   public final Component getListCellRendererComponent(JList list, Object e, int index, boolean selected, boolean focused)
   {
      // Null-Objekt: Text f&#252;r unbekannte Farbe

      if (e == null) {
         setText(Messages.getMessage("Color.Unknown"));
         setIcon(null);
         return this;
      }

      // Farbauswahl

      Color color = null;
      String logicalName = "";
      Font normalFont = list.getFont();
      Font boldFont = normalFont.deriveFont(Font.BOLD);
      Graphics g;

      setBackground(selected ? Color.LIGHT_GRAY : Color.WHITE);
      owner.setFont(list.getFont());

      if (e instanceof Color) {
         color = (Color) e;
      }
      else if (e instanceof ColoredNamedValue) {
         ColoredNamedValue tmpC = (ColoredNamedValue) e;

         color = tmpC.getColor();
         logicalName = tmpC.getName();
      }
      if (color != null) {
         // An entry that is also a ColorCodecExtension shows its description instead of its name.
         // A bare Color without it shows empty text.
         if (e instanceof ColorCodecExtension) {
            ColorCodecExtension tf = (ColorCodecExtension) e;

            logicalName = tf.getDescription();
         }
         setText(logicalName);
         // Selected colour entries get the bold font and a grey line border; the others get the
         // list font and no border.
         setFont(selected ? boldFont : normalFont);
         setBorder(selected ? BorderFactory.createLineBorder(Color.LIGHT_GRAY) : BorderFactory.createEmptyBorder());
         (g = swatchIcon.getImage().getGraphics()).setColor(Color.WHITE);
         // Each call overwrites the shared image, and the fill is inset by one pixel on every side
         // of the icon.
         g.drawRect(0, 0, swatchIcon.getIconWidth(), swatchIcon.getIconHeight());
         g.setColor(color);
         g.fillRect(1, 1, swatchIcon.getIconWidth() - 2, swatchIcon.getIconHeight() - 2);
         setIcon(swatchIcon);
      }
      else {
         setText(e.toString());
         setIcon(null);
      }
      return this;
   }
}
