/*
 * Handle drawn as a curved-arrow outline that the constructor builds once as a GeneralPath. When
 * painted, the outline is moved to center and turned by the modifiable's rotation. hitTest accepts
 * only a ring around the center and stores the result in hovered. paint uses that flag to choose
 * between filling and stroking the outline.
 */
package app.ui;

import de.talrolix.editor.user.BaseModifiable;

import java.awt.BasicStroke;
import java.awt.Graphics2D;
import java.awt.event.MouseEvent;
import java.awt.geom.AffineTransform;
import java.awt.geom.GeneralPath;

public final class PinHandle extends Handle {
  public PinHandle(BaseModifiable modifiable) {
    // Uses the one-argument Handle constructor, unlike the other handles, which pass a number.
    super(modifiable);
    outline = new GeneralPath();
    outline.moveTo(-0.124599f,-28.30459f);
    outline.curveTo(-1.99034f,-28.27409f,-3.862164f,-27.66468f,-5.450377f,-26.43575f);
    outline.curveTo(-8.88113f,-23.78114f,-9.853459f,-19.11981f,-7.995987f,-15.37657f);
    outline.lineTo(-6.534773f,-16.50711f);
    outline.curveTo(-7.806001f,-19.43697f,-6.987651f,-22.96569f,-4.346781f,-25.00913f);
    outline.curveTo(-1.223451f,-27.42588f,3.272794f,-26.85197f,5.689545f,-23.72864f);
    outline.curveTo(7.683609f,-21.15157f,7.638976f,-17.64144f,5.808677f,-15.13433f);
    outline.lineTo(3.055427f,-17.45306f);
    outline.lineTo(2.294056f,-13.16552f);
    outline.lineTo(1.528832f,-8.88182f);
    outline.lineTo(5.624105f,-10.36228f);
    outline.lineTo(9.715535f,-11.84658f);
    outline.lineTo(7.189161f,-13.97304f);
    outline.curveTo(9.552365f,-17.1171f,9.634695f,-21.57231f,7.112271f,-24.83225f);
    outline.curveTo(5.31615f,-27.1535f,2.602195f,-28.34909f,-0.12464f,-28.30459f);
    outline.lineTo(-0.124599f,-28.30459f);
    outline.closePath();
    // Scales by 1.5, then shifts down by 27. The start point's y of about -28.3 becomes about
    // -15.5, and the lowest point, about -8.9, becomes about 13.7.
    outline.transform(new AffineTransform(1.5f,0,0,1.5f,0,27.0f));
  }
  
  @Override
  public final void paint(Graphics2D g) {
    if(!isVisible()) {
      return;
    }
    g.setColor(getColor());
    AffineTransform old = g.getTransform();
    AffineTransform t = AffineTransform.getTranslateInstance(center.getX(), center.getY());
    // Only a rotation by getRotation() is applied, without the scaling ArrowHandle uses.
    t.concatenate(AffineTransform.getRotateInstance(getModifiable().getRotation()));
    g.transform(t);
    g.setStroke(new BasicStroke(0.5f));
    if(hovered) {
      g.fill(outline);
    } else {
      g.draw(outline);
    }
    // Restores the caller's transform so the translation and rotation do not affect later
    // painting.
    g.setTransform(old);
  }

  @Override
  public final boolean hitTest(MouseEvent e) {
    if(!isHittable()) {
      return false;
    }
    double dx = e.getX() - center.getX(), dy = e.getY() - center.getY();
    // Squared distance is compared with squared radii, so no square root is needed; a point 10
    // pixels away gives 100, which falls inside 36..156.25.
    double d = (dx * dx) + (dy * dy);
    // hit only on the ring between radius 6 and 12.5
    return ((hovered = (d <= (12.5f * 12.5f) && d >= (6.0f * 6.0f)))); 
  }
  
  private final GeneralPath outline;
}
