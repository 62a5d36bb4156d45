/*
 * A polygon item that gives a shape with no points a default star. Its property editor is created
 * on first request and reused afterwards.
 */
package de.talrolix.editor.user;

import de.talrolix.editor.Editor;

import java.awt.event.MouseEvent;

import app.ui.ColumnCallback;
import app.ui.PacPolyMenuAlt;
import app.ui.PacPolyPopup;
import app.ui.ShapeMarker;

public class StarModifiable extends PolygonItem
  implements ColumnCallback, ShapeMarker
{
  private PacPolyMenuAlt helper;

  public final PacPolyPopup createPropertyEditor()
  {
    if (this.helper == null) {
      this.helper = new PacPolyMenuAlt(this);
    }
    return this.helper;
  }
  
  public StarModifiable(Editor editor, ShapeMarker element)
  {
    super(editor, element);

    // Without points, start with a ten-point star alternating between two radii.
    if (element.getStops() == null) {
    // Ten x,y pairs, 36 degrees apart, alternating radius 0.15 and 0.30. Example: i = 1 gives
    // angle 36 and radius 0.30, so x is about 0.243 and y about 0.176.
    double[] points = new double[20];
    for (int i = 0; i < 10; i++) {
      double angle=i*360./10;
     int radius=(1+(i%2));
      double x=0.15*radius*Math.cos(angle*Math.PI/180);
      double y=0.15*radius*Math.sin(angle*Math.PI/180);
      points[i * 2] = x;
      points[i * 2 + 1] = y;
    }
    element.setStops(points);
    }
    // Refresh runs after the points are set, so rebuild sees them.
    refresh();
  }
  public void mouseMoved(MouseEvent e)
  {
    super.mouseMoved(e);
  }

  public void mouseEntered(MouseEvent e)
  {
    super.mouseEntered(e);
  }

  public void mouseExited(MouseEvent e)
  {
    super.mouseExited(e);
  }
}
