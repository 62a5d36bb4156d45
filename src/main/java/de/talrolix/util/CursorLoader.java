/*
 * Lazily creates and caches two custom hand cursors from image resources, each with hotspot (8,
 * 8). The first load call that receives a toolkit builds the cursor; later calls return the cached
 * one whatever toolkit they pass.
 */
package de.talrolix.util;

import de.talrolix.resource.Resource;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.image.BufferedImage;
import java.net.URL;

import javax.swing.ImageIcon;

public final class CursorLoader {

  private static Cursor handCursor;
  private static Cursor handHoldCursor;

  /**
   * Passes no toolkit, so this returns null unless loadHandCursor was already called with one.
   */
  public static Cursor getHandCursor() {
    return loadHandCursor(null);
  }
  
  public static Cursor loadHandCursor(Toolkit pToolkit) {
    if (handCursor == null) {
      if (pToolkit == null) {
        return null;
      }
      
      handCursor = createCursor(pToolkit, new Point(8, 8), "ico/curshand.png", "cHand");
    }
    return handCursor;
  }
  
  public static Cursor loadHandHoldCursor(Toolkit pToolkit) {
    if (handHoldCursor == null) {
      if (pToolkit == null) {
        return null;
      }
      
      handHoldCursor = createCursor(pToolkit, new Point(8, 8), "ico/curshandh.png", "cHandHold");
    }
    return handHoldCursor;
  }
  
  private static Cursor createCursor(Toolkit aToolkit, Point aHotspot, String aResourceLocation, String aCustomName) {
    URL url;
    Cursor cursor;

    // A missing resource falls back to the default cursor, and the load methods then cache that
    // fallback like a real cursor.
    if ((url = Resource.load(aResourceLocation)) != null) {
      ImageIcon i = new ImageIcon(url);
      Dimension d = aToolkit.getBestCursorSize(i.getIconWidth(), i.getIconHeight());
      Image img = i.getImage();

      // pad the icon onto a transparent image of the preferred cursor size
      if (d.width > i.getIconWidth() || d.height > i.getIconHeight()) {
        BufferedImage bi;
        Graphics2D g2;

        bi = new BufferedImage(d.width, d.height, BufferedImage.TYPE_INT_ARGB);
        g2 = bi.createGraphics();
        g2.setBackground(new Color(0x00000000, true));
        g2.drawImage(i.getImage(), 0, 0, null);
        g2.dispose();
        img = bi;
      }

      cursor = aToolkit.createCustomCursor(img, aHotspot, aCustomName);
    }
    else {
      new StringBuilder().append("Could not load cursor: ").append(aResourceLocation);
      cursor = Cursor.getDefaultCursor();
    }

    return cursor;
  }
}
