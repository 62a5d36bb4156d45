/*
 * Diamond-shaped handle: hitTest uses the same circular test as the circle handle and sets
 * hovered. paint draws a diamond whose corners lie size/2 from center and, while hovered, a second
 * diamond one pixel further in.
 */
package app.ui;

import de.talrolix.editor.user.BaseModifiable;

import java.awt.Graphics2D;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;

public final class CrossHandle extends Handle {
    public CrossHandle(BaseModifiable modifiable) {
      super(modifiable,6);
    }
    
    @Override
    public final boolean hitTest(MouseEvent e) {
      if(!isHittable()) {
        return false;
      }
      double radius = 0.5 * size;
      double dx = e.getX() - center.getX(), dy = e.getY() - center.getY();
      return ((hovered = (((dx * dx) + (dy * dy)) <= (radius * radius)))); 
    }

    @Override
    public final void paint(Graphics2D g) {
      if(!isVisible()) {
        return;
      }
      int adv = size >> 1;
      Point2D.Double w2dpoint = new Point2D.Double();
      w2dpoint.setLocation(center.getX(), center.getY());
      // Casting truncates the center to whole pixel coordinates.
      int x = (int)w2dpoint.getX();
      int y = (int)w2dpoint.getY();
      g.setColor(getColor());
      // diamond outline
      g.drawLine(x - adv, y, x, y - adv);
      g.drawLine(x, y - adv, x + adv, y);
      g.drawLine(x + adv, y, x, y + adv);
      g.drawLine(x, y + adv, x - adv, y);
      if(hovered) {
        // Inner diamond with each corner pulled one pixel toward center; with adv 3 its corners
        // sit 2 pixels out.
        g.drawLine(x - adv + 1, y, x, y - adv + 1);
        g.drawLine(x, y - adv + 1, x + adv - 1, y);
        g.drawLine(x + adv - 1, y, x, y + adv - 1);
        g.drawLine(x, y + adv - 1, x - adv + 1, y);
        
      }
    }
}
