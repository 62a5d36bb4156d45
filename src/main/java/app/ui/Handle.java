package app.ui;

import de.talrolix.editor.MapEditorPanel;
import de.talrolix.editor.user.BaseModifiable;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;

/**
 * A point of a modifiable that the mouse can grab. The position is given in the item's local
 * coordinates; center is that position mapped to the screen by the item's view transform.
 */
public abstract class Handle {
  private final BaseModifiable modifiable;
  private final Point2D position = new Point2D.Double();
  protected final Point2D center = new Point2D.Double();
  protected int size;
  protected boolean hovered;
  private boolean enabled = true;
  private boolean locked;

  public Handle(BaseModifiable modifiable) {
    this(modifiable, 0);
  }

  public Handle(BaseModifiable modifiable, int size) {
    this.modifiable = modifiable;
    this.size = size;
  }

  public abstract boolean hitTest(MouseEvent e);

  public abstract void paint(Graphics2D g);

  public final boolean isHit(MouseEvent e) {
    return hitTest(e);
  }

  /** Tests the pointer again and returns the new hover state. */
  public final boolean updateHighlight(MouseEvent e) {
    hitTest(e);
    return hovered;
  }

  public final boolean isHighlighted() {
    return hovered;
  }

  public final void release() {
    hovered = false;
  }

  public final void reset() {
    release();
  }

  public final boolean isHittable() {
    return enabled && modifiable.isSelected();
  }

  public final boolean isVisible() {
    return isHittable();
  }

  public final Color getColor() {
    return MapEditorPanel.getContrastColor();
  }

  public final BaseModifiable getModifiable() {
    return modifiable;
  }

  public final void setEnabled(boolean enabled) {
    this.enabled = enabled;
  }

  /** Keeps the handle at its present position. */
  public final void lock() {
    locked = true;
  }

  /** A handle being dragged is shown highlighted. */
  public final void setActive(boolean active) {
    hovered = active;
  }

  public final void setPosition(double x, double y) {
    if (!locked) {
      position.setLocation(x, y);
    }
    update();
  }

  public final void setOffset(double x, double y) {
    setPosition(x, y);
  }

  public final void update() {
    modifiable.getViewTransform().transform(position, center);
  }

  public final Point2D getCenter() {
    return center;
  }

  /** Angle in radians of the direction from (cx, cy) to (px, py). */
  public static double angle(double cx, double cy, double px, double py) {
    return Math.atan2(py - cy, px - cx);
  }

  public static Point2D scale(Point2D p, double f) {
    p.setLocation(p.getX() * f, p.getY() * f);
    return p;
  }

  public static Point2D scale(Point2D p, Point2D f) {
    p.setLocation(p.getX() * f.getX(), p.getY() * f.getY());
    return p;
  }
}
