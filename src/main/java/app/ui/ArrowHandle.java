/*
 * Draws and hit-tests an arrow-shaped handle at a center point. hitTest stores in hovered whether
 * the mouse lies within a circle of diameter size. paint reads that flag, so it shows the most
 * recent hitTest result, filling the polygon as well as outlining it while hovered.
 */
package app.ui;

import de.talrolix.editor.user.BaseModifiable;

import java.awt.BasicStroke;
import java.awt.Graphics2D;
import java.awt.Polygon;
import java.awt.event.MouseEvent;
import java.awt.geom.AffineTransform;

public final class ArrowHandle extends Handle {
  private final int rotated;
  private final Polygon polygon;
  
  public ArrowHandle(BaseModifiable modifiable, int rotated) {
    // Passes 12, where the circle and cross handles pass 6.
    super(modifiable, 12);
    this.rotated = rotated;
    polygon = new Polygon();
    for(int i = 0; i < arrowPoints.length; i += 2) {
      polygon.addPoint(arrowPoints[i], arrowPoints[i + 1]);
    }
  }
  
  @Override
  public final boolean hitTest(MouseEvent e) {
    if(!isHittable()) {
      return false;
    }
    double radius = 0.5 * size;
    double dx = e.getX() - center.getX(), dy = e.getY() - center.getY();
    // Assigns hovered as a side effect. Example: size 12 gives radius 6, and a mouse at dx 3, dy 4
    // gives 25 ≤ 36, a hit.
    return ((hovered = (((dx * dx) + (dy * dy)) <= (radius * radius)))); 
  }

  @Override
  public final void paint(Graphics2D g2) {
    if(!isVisible()) {
      return;
    }
    g2.setColor(getColor());
    // Restored at the end so the translation, rotation and scaling do not carry over into later
    // painting on g2.
    AffineTransform old = g2.getTransform();
    AffineTransform t = AffineTransform.getTranslateInstance(center.getX(), center.getY());
    if(rotated != 0) {
      t.concatenate(AffineTransform.getRotateInstance(Math.PI/2));
    }
    // Points take these transforms in reverse order: the modifiable's rotation first, then the
    // doubling, then the optional quarter turn, then the move to center.
    t.concatenate(AffineTransform.getScaleInstance(2,2));
    t.concatenate(AffineTransform.getRotateInstance(getModifiable().getRotation()));
    g2.transform(t);
    g2.setStroke(new BasicStroke(0.4f));
    if(hovered) {
      g2.fillPolygon(polygon);
    }
    g2.drawPolygon(polygon);
    g2.setTransform(old);
  }

  /**
   * Ten x,y pairs read two at a time by the constructor. The coordinates lie in -3..3, so the
   * scale of 2 gives a shape 12 units across.
   */
  private final static int arrowPoints[] = {0,-3, 3,-3, 3,0, 2,-1, -1,2, 0,3, -3,3, -3,0, -2,1, 1,-2};

}
