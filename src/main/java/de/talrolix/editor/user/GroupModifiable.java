package de.talrolix.editor.user;

import de.talrolix.editor.CoordinateMapper;
import de.talrolix.editor.Editor;
import de.talrolix.mesh.material.MaterialTexture;
import de.talrolix.seife.bfw.util.Vec2;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.event.MouseEvent;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;

import app.ui.BoundedElement;
import app.ui.ChildListHolder;
import app.ui.Handle;

/**
 * Group wrapper. rebuild creates one child wrapper per element in the holder's list, and the
 * children are painted inside the group's local transform.
 */
public final class GroupModifiable extends ResizableItem
  implements ChildListHolder
{
  /**
   * These are wrappers rebuilt by rebuild. getChildren returns the holder's element list instead.
   */
  private final LinkedList children = new LinkedList();

  public final ArrayList getChildren()
  {
    return ((ChildListHolder)getModifiable()).getChildren();
  }
  
  /**
   * Sums the children's ratios rather than measuring a union, so overlapping children count twice.
   * An empty group gives 0.
   */
  public final double getAreaRatio(Vec2 scalef)
  {
    double sum = 0.0D;
    for (Iterator iterator = this.children.iterator(); iterator.hasNext(); ) { BaseModifiable child = (BaseModifiable)iterator.next();
      sum += child.getAreaRatio(scalef);
    }
    return sum;
  }

  public final Rectangle2D getBounds()
  {
    // Starting at Double.MAX_VALUE means any child coordinate replaces it.
    double left = (1.7976931348623157E+308D);
    double top = (1.7976931348623157E+308D);
    double right = -(1.7976931348623157E+308D);
    double bottom = -(1.7976931348623157E+308D);

    Rectangle2D bounds = null;

    // Union of the children's bounds; null when no child has bounds.
    for (Iterator iterator = this.children.iterator(); iterator.hasNext(); ) { BaseModifiable child = (BaseModifiable)iterator.next();
      Rectangle2D childBounds = child.getBounds();
      if (childBounds == null) {
        continue;
      }
      // A member's box is upright (of negative width when mirrored); the surface shows it turned
      // about the member's origin. A group member's box is already made of turned boxes.
      AffineTransform turn = child.getLocalTransform();
      Point2D origin = child.getMapper().mapCoordinate(new Point2D.Double(turn.getTranslateX(), turn.getTranslateY()), null);
      Rectangle2D upright = new Rectangle2D.Double();
      upright.setFrameFromDiagonal(childBounds.getX(), childBounds.getY(), childBounds.getMaxX(), childBounds.getMaxY());
      childBounds = child instanceof GroupModifiable ? upright : AffineTransform.getRotateInstance(turn.getScaleX(), turn.getShearY(), origin.getX(), origin.getY()).createTransformedShape(upright).getBounds2D();
      if (bounds == null) {
        bounds = new Rectangle2D.Double();
      }
      if (left > childBounds.getX())
        left = childBounds.getX();
      if (top > childBounds.getY())
        top = childBounds.getY();
      if (right < childBounds.getMaxX())
        right = childBounds.getMaxX();
      if (bottom < childBounds.getMaxY())
        bottom = childBounds.getMaxY();
    }
    if (bounds != null) {
      bounds.setRect(left, top, right - left, bottom - top);
    }
    return bounds;
  }

  public final void setMapper(CoordinateMapper map)
  {
    // super.setMapper runs first and computes bounds over the current children, before they
    // receive the new mapper.
    super.setMapper(map);
    for (Iterator iterator = this.children.iterator(); iterator.hasNext(); ) { BaseModifiable child = (BaseModifiable)iterator.next();
      child.setMapper(map);
    }
  }
  
  public GroupModifiable(Editor editor, ChildListHolder holder)
  {
    super(editor, holder);
    // Builds the child wrappers right away, so the group is usable after construction.
    refresh();
  }

  public final void rebuild()
  {
    Object localObject = null;
    // If the holder's list is null, the existing child wrappers are kept.
    if (((ChildListHolder)getModifiable()).getChildren() != null)
    {
      // All wrappers are replaced with new ones on each rebuild, and each is linked back to this
      // group.
      this.children.clear();
      for (Iterator iterator = ((ChildListHolder)getModifiable()).getChildren().iterator(); iterator.hasNext(); ) { BoundedElement modifiable = (BoundedElement)iterator.next();
        BaseModifiable child = ModifiableFactory.createModifiable(getEditor(), modifiable);
        this.children.add(child);
        child.setParent(this);
        child.setMapper(getMapper());
        child.refresh();
      }
    }

    this.bounds = getBounds();

    // A group keeps no resize handles, only the rotate and origin handles.
    clearHandles();
  }
  
  /**
   * The corners sit on the frame, which is around the members and need not be centred on the
   * group's origin: 0 top left, 1 bottom left, 2 bottom right, 3 top right.
   */
  protected final void clearHandles()
  {
    super.clearHandles();
    for (int i = 0; i < this.handles.size(); i++) {
      Point2D corner = new Point2D.Double(i < 2 ? this.bounds.getX() : this.bounds.getMaxX(), i % 3 == 0 ? this.bounds.getY() : this.bounds.getMaxY());
      getInverseViewTransform().transform(corner, corner);
      ((Handle) this.handles.get(i)).setOffset(corner.getX(), corner.getY());
    }
  }

  public final boolean hitTest(int x, int y)
  {
    Rectangle2D bounds = getBounds();
    return bounds != null && bounds.contains(new Point2D.Double(x, y));
  }

  public final void paint(Graphics2D g, CoordinateMapper map)
  {
    // Children draw with the group's transform pushed. Popping it before the frame keeps the frame
    // and handles in outer coordinates. A member group's frame is taken from its members' own
    // transforms, which include this group's, so it is drawn without the push.
    map.pushMatrix(getLocalTransform(), getInverseLocalTransform());
    for (Iterator iterator = this.children.iterator(); iterator.hasNext(); ) { BaseModifiable child = (BaseModifiable)iterator.next();
      if (child instanceof GroupModifiable) map.popMatrix();
      child.paint(g, map);
      if (child instanceof GroupModifiable) map.pushMatrix(getLocalTransform(), getInverseLocalTransform());
    }
    map.popMatrix();

    g.setColor(isSelected() ? Color.RED : Color.GRAY);

    Rectangle2D viewBounds = getBounds();

    // Coordinates are truncated to int for drawing.
    if (viewBounds != null) g.drawRect((int)viewBounds.getX(), (int)viewBounds.getY(), 
      (int)viewBounds.getWidth(), (int)viewBounds.getHeight());

    if (isSelected())
    {
      getRotateHandle().paint(g);
      getOriginHandle().paint(g);
      for (Iterator iterator = this.handles.iterator(); iterator.hasNext(); ) { Handle handle = (Handle)iterator.next();
        handle.paint(g);
      }
    }
  }

  public final void paintMesh(MaterialTexture target, CoordinateMapper map)
  {
    // A member's own transforms include the group's, so no group transform is pushed here.
    for (Iterator iterator = this.children.iterator(); iterator.hasNext(); ) { BaseModifiable child = (BaseModifiable)iterator.next();
      child.paintMesh(target, map);
    }
  }

  public final void mouseEntered(MouseEvent e)
  {
    super.mouseEntered(e);
  }

  public final void mouseExited(MouseEvent e)
  {
    super.mouseExited(e);
  }

  public final void mouseMoved(MouseEvent e)
  {
    super.mouseMoved(e);
  }
}
