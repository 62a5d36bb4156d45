/*
 * Circular handle: hitTest marks hovered when the mouse is within half of size from center, and
 * paint fills the circle while hovered and otherwise draws only its outline.
 */
package app.ui;

import de.talrolix.editor.user.BaseModifiable;

import java.awt.Graphics2D;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;

public final class CircleHandle extends Handle {
    public CircleHandle(BaseModifiable circle) {
      super(circle,6);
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
      // Half the size by shift; size 6 gives adv 3, so the oval spans x-3 to x+3.
      int adv = size >> 1;
      Point2D.Double w2dpoint = new Point2D.Double();
      w2dpoint.setLocation(center.getX(), center.getY());
      int x = (int)w2dpoint.getX();
      int y = (int)w2dpoint.getY();
      g.setColor(getColor());
      if(hovered) {
        // fillOval covers one pixel less than drawOval on the same bounds, so size+1 makes the
        // filled disc match the outline.
        g.fillOval(x - adv, y - adv, size+1, size+1);
      } else {
        g.drawOval(x - adv, y - adv, size, size);
      }
    }
}
