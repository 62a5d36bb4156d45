/*
 * Mouse gestures and the transforms behind them come together here. updateTransforms builds the
 * local transform and its inverse from left, top and rotation, and folds in the parent group's
 * pair. refresh runs that first, then updates both handles and calls the subclass's rebuild. A
 * rotate gesture is stateful: mousePressed stores the pointer angle and the current rotation, and
 * mouseDragged and mouseReleased read that state while the rotate handle is highlighted. Moving
 * goes through setDragOffset followed by moveBy, and a release clears the offset.
 */
package de.talrolix.editor.user;

import de.talrolix.editor.AppletCoordinateMapper;
import de.talrolix.editor.CoordinateMapper;
import de.talrolix.editor.Editor;
import de.talrolix.mesh.material.MaterialTexture;
import de.talrolix.seife.bfw.util.Vec2;

import java.awt.Graphics2D;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.Iterator;
import java.util.Vector;

import app.ui.BoundedElement;
import app.ui.CrossHandle;
import app.ui.Handle;
import app.ui.ModelObservable;
import app.ui.PinHandle;
import app.ui.SessionChangeEvent;
import app.ui.SessionListener;
import app.ui.UserHolder;

/**
 * Wraps a BoundedElement and forwards position, selection and suspend/resume to it. It adds mouse
 * handling, handles and transforms. The value from getRotation is used as the rotation angle in
 * radians.
 */
public abstract class BaseModifiable extends ModelObservable.ModelObservableBase
  implements MouseListener, MouseMotionListener, SessionListener, BoundedElement
{
  private final BoundedElement element;
  /**
   * Maps local points into the parent's space: translate to left/top after rotating, then any
   * parent group's transform.
   */
  private AffineTransform cT = new AffineTransform();
  /**
   * Inverse of cT, kept in step with it by updateTransforms.
   */
  private final AffineTransform dT = new AffineTransform();
  private Handle originHandle;
  private CoordinateMapper map;
  protected final Editor ed;
  private final Point2D position = new Point2D.Double();
  private GroupModifiable parentModifiable;
  protected final Vector handles = new Vector();
  private Point2D dragOffset;
  private double pressAngle;
  private Handle rotateHandle;
  /**
   * Values 0 to 3 name a corner, 4 and up a side offset by 4, and -1 means none.
   */
  private int activeSide;
  private Handle currentHandle;
  private ShapeContextMenu contextMenu;
  private double pressRotation;
  
  public final double getLeft() {
	    return element.getLeft();
	  }

	  public final double getTop() {
	    return element.getTop();
	  }

	  public final void setLeft(double value) {
	    element.setLeft(value);
	  }

	  public final void setTop(double value) {
	    element.setTop(value);
	  }

	  public final double getRotation() {
	    return element.getRotation();
	  }

	  public final void setRotation(double value) {
	    element.setRotation(value);
	  }

	  public final boolean isSelected() {
	    return element.isSelected();
	  }

	  public final void setSelected(boolean value) {
	    element.setSelected(value);
	  }

	  public final void suspend() throws InterruptedException {
	    this.element.suspend();
	  }

	  public final void resume() {
	    this.element.resume();
	  }
	  
	  public final CoordinateMapper getMapper() {
		    return this.map;
		  }
	  
	  public void setMapper(CoordinateMapper newMap) {
		    this.map = newMap;

		    getBounds();
		  }

  protected void clearHandles() {
    this.handles.clear();
  }
  
  public abstract boolean hitTest(int paramInt1, int paramInt2);

  public abstract void paintMesh(MaterialTexture texture, CoordinateMapper paramCoordinateMapper);

  public abstract void paint(Graphics2D paramGraphics2D, CoordinateMapper paramCoordinateMapper);
  
  public double getAreaRatio(Vec2 scalef)
  {
    // Width and height are taken as absolute values because a mirrored box has negative width.
    // Example: a 20 by -10 box with scale (100, 50) gives 20/100 times 10/50, which is 0.04.
    Rectangle2D r2d = getBounds();
    double f1 = Math.abs(r2d.getWidth());
    double f2 = Math.abs(r2d.getHeight());
    return f1 / scalef.x * (f2 / scalef.y);
  }

  public abstract Rectangle2D getBounds();

  protected final Handle getRotateHandle()
  {
    return this.rotateHandle;
  }

  protected final Handle getOriginHandle()
  {
    return this.originHandle;
  }

  protected boolean hasActiveHandle() {
    return this.currentHandle != null;
  }

  protected final void clearActiveHandle() {
    this.currentHandle = null;
    this.activeSide = -1;
  }

  protected final void setActiveHandle(Handle handle, int side) {
    this.currentHandle = handle;
    this.activeSide = side;
  }

  protected final Handle getActiveHandle() {
    return this.currentHandle;
  }

  protected final int getSideIndex() {
    // Example: a stored value of 5 gives side 1, while 2 or -1 gives -1 here.
    return this.activeSide >= 4 ? this.activeSide - 4 : -1;
  }

  protected final int getCornerIndex() {
    return this.activeSide < 4 ? this.activeSide : -1;
  }

  /**
   * ed may be null, in which case a 512x512 mapper at the origin is used. element must not be
   * null. The origin handle starts locked at the origin and disabled.
   */
  public BaseModifiable(Editor ed, BoundedElement element) {
    this.activeSide = -1;
    this.currentHandle = null;

    this.contextMenu = null;

    if (element == null)
      throw new IllegalArgumentException("severe: " + "xModifiable" + " is null");
    this.ed = ed;
    this.element = element;
    // An element that holds a user is pointed back at this wrapper.
    if ((element != null) && ((element instanceof UserHolder)))
    {
      ((UserHolder)element).setUser(this);
    }
    this.rotateHandle = new PinHandle(this);
    this.originHandle = new CrossHandle(this);
    if (this.ed != null)
      this.map = ed.getMapper();
    else {
      this.map = new AppletCoordinateMapper(0, 0, 512, 512);
    }
    this.rotateHandle.setEnabled(true);
    this.originHandle.setPosition(0.0D, 0.0D);
    this.originHandle.lock();
    this.originHandle.setEnabled(false);

    // Model changes from an observable element reach onSessionChanged; dispose undoes this
    // registration.
    if ((element instanceof ModelObservable))
      ((ModelObservable)element).addModelChangeListener(this);
  }

  public void dispose()
  {
    if ((this.element instanceof ModelObservable))
      ((ModelObservable)this.element).removeModelChangeListener(this);
  }

  public final void onSessionChanged(SessionChangeEvent event)
  {
    // Only "xmodelchanged" events trigger a refresh; every other type is ignored.
    if ("xmodelchanged".equals(event.getType()))
      refresh();
  }

  public final BoundedElement getModifiable()
  {
    return this.element;
  }

  public final void refresh()
  {
    // Transforms are rebuilt first so the handle updates and rebuild that follow see the current
    // left, top and rotation.
    updateTransforms();
    this.rotateHandle.update();
    this.originHandle.update();
    rebuild();
  }

  public abstract void rebuild();

  protected void updateTransforms()
  {
    this.cT.setToIdentity();
    this.dT.setToIdentity();
    double d1 = getLeft();
    double d2 = getTop();

    // Concatenation applies the rotation first and the translation second. Example: left 10, top
    // 20, rotation pi/2 sends local (1,0) to (0,1), then to (10,21).
    this.cT.concatenate(AffineTransform.getTranslateInstance(d1, d2));
    this.cT.concatenate(AffineTransform.getRotateInstance(getRotation()));

    // Reverse order: undo the translation, then the rotation, so (10,21) goes back to (1,0).
    this.dT.concatenate(AffineTransform.getRotateInstance(-getRotation()));
    this.dT.concatenate(AffineTransform.getTranslateInstance(-d1, -d2));
    // A group member sits in its group's local coordinates.
    if (this.parentModifiable != null) {
      // The parent's transforms are read as they stand, so a parent must be updated before its
      // members.
      this.cT.preConcatenate(this.parentModifiable.getLocalTransform());
      this.dT.concatenate(this.parentModifiable.getInverseLocalTransform());
    }
  }

  public void mouseClicked(MouseEvent e)
  {
    if (e.isConsumed())
      return;

    if (hitTest(e.getX(), e.getY()))
    {
      // Clicks act on the outermost group that contains this element.
      BaseModifiable y = this;
      while (y.parentModifiable != null) {
        y = y.parentModifiable;
      }

      // A plain left click on an unselected element selects the outermost group through the
      // editor.
      if ((!e.isShiftDown()) && (!isSelected()))
      {
        switch (e.getButton())
        {
        case 1:
          this.ed.select(y);
          e.consume();
        }

      }

      // Right click opens the outermost group's menu, created on first use, at the click point; a
      // shifted left click toggles that group's selection.
      switch (e.getButton())
      {
      case 3:
        if (y.contextMenu == null) {
          y.contextMenu = new ShapeContextMenu(y.ed);
        }
        if (y.contextMenu != null) {
          y.contextMenu.showAt(e.getX(), e.getY());
          e.consume();
        }break;
      case 1:
        if (e.isShiftDown())
        {
          y.setSelected(!y.isSelected());
          e.consume();
        }break;
      }
    }
  }

  public void mouseEntered(MouseEvent e)
  {
  }

  public void mouseExited(MouseEvent e) {
  }

  /**
   * Repaints only when some handle's highlight changed. The rotate handle is checked on its own.
   */
  public void mouseMoved(MouseEvent e) {
    boolean flag = false;
    for (Iterator iterator = this.handles.iterator(); iterator.hasNext(); ) { Handle handle = (Handle)iterator.next();
      boolean flag1 = handle.isHighlighted();
      boolean flag2 = handle.updateHighlight(e);
      // A single handle whose highlight flips is enough to request a repaint.
      flag |= flag1 != flag2;
    }
    boolean flag3 = this.rotateHandle.isHighlighted();
    boolean flag4 = this.rotateHandle.updateHighlight(e);
    flag |= flag3 != flag4;
    if (flag)
      this.ed.repaint();
  }

  public void mousePressed(MouseEvent e)
  {
    if (!isSelected()) return;
    new StringBuilder().append("MousePressed ").append(getClass().getName()).append(" ").append(e.getX()).append("/").append(e.getY());

    Point2D x1p = new Point2D.Double();
    // The press point is turned from screen into model coordinates, the same space as left and
    // top.
    this.map.invmapMouseEvent(e, x1p);

    // The angle from the element's origin to the press point, and the rotation at press time, are
    // the base for mouseDragged.
    this.pressAngle = Handle.angle(this.element.getLeft(), this.element.getTop(), x1p.getX(), x1p.getY());
    this.pressRotation = this.element.getRotation();
  }

  public final void moveBy(double dx, double dy)
  {
    if (this.dragOffset == null) return;
    // The offset is the position when the drag began, so dx and dy are the total displacement.
    // Example: offset (5,5) with moveBy(3,-2) sets left 8 and top 3.
    double d2 = dx + this.dragOffset.getX();
    double d3 = dy + this.dragOffset.getY();
    try {
      // Both coordinates change while the element is suspended; resume runs in finally on every
      // path.
      this.element.suspend();
      this.element.setLeft(d2);
      this.element.setTop(d3);
      updateTransforms();
    } catch (InterruptedException ex) {
      return;
    } finally {
      this.element.resume();
    }
  }

  public final boolean isDragging() {
    return this.dragOffset != null;
  }

  public final void setDragOffset(Point2D dragOffset) {
    this.dragOffset = dragOffset;
  }

  public void mouseDragged(MouseEvent e)
  {
    if (!isSelected()) return;

    Point2D v2 = new Point2D.Double();

    this.map.invmapMouseEvent(e, v2);
    boolean flag = this.rotateHandle.isHighlighted();

    if (flag) {
      // Rotation follows the change in pointer angle, not its absolute angle. Example: press
      // rotation 0.5, press angle 0.2 and current angle 0.6 give 0.9, so the shape does not jump
      // when the drag begins.
      double d1 = Handle.angle(this.element.getLeft(), this.element.getTop(), v2.getX(), v2.getY()) - this.pressAngle;

      this.element.setRotation(this.pressRotation + d1);

      e.consume();
    }
  }

  public void mouseReleased(MouseEvent e) {
    if (!isSelected()) return;

    // The drag state is cleared even when the rotate handle is not highlighted.
    if (this.dragOffset != null) {
      this.dragOffset = null;
    }
    boolean flag = this.rotateHandle.isHighlighted();

    if (flag) {
      // Release the handle and repaint so the handle's released state shows.
      this.rotateHandle.release();
      this.ed.repaint();
      e.consume();
    }
  }

  public final Editor getEditor() {
    return this.ed;
  }

  public Point2D getPosition() {
    // The same Point2D instance comes back on every call and is overwritten each time, so a caller
    // that keeps it should copy it.
    position.setLocation(this.element.getLeft(), this.element.getTop());
    return position;
  }

  public final void setParent(GroupModifiable parent) {
    this.parentModifiable = parent;
  }

  public AffineTransform getViewTransform() {
    // The result is a new transform: the local transform applies first, then the mapper's, taking
    // local points to the view.
    AffineTransform t1 = new AffineTransform(this.map.getAffineTransform());
    t1.concatenate(this.cT);
    return t1;
  }

  public final AffineTransform getInverseViewTransform()
  {
    // Reverse chain: the mapper's inverse applies first, then dT, taking view points back to local
    // ones.
    AffineTransform t1 = new AffineTransform(this.dT);
    t1.concatenate(this.map.getInverseTransform());

    return t1;
  }

  public final AffineTransform getLocalTransform() {
    // Returns the live field and not a copy; updateTransforms overwrites it in place.
    return this.cT;
  }

  protected final AffineTransform getInverseLocalTransform() {
    return this.dT;
  }

  public final AffineTransform getScreenTransform() {
    // Uses the editor's screen mapper when there is an editor, and otherwise this object's own
    // mapper.
    AffineTransform localAffineTransform = new AffineTransform((this.ed != null ? this.ed.getScreenMapper() : this.map).getAffineTransform());

    localAffineTransform.concatenate(this.cT);
    return localAffineTransform;
  }
}
