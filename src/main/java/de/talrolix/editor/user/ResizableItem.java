/*
 * Base for items resized by dragging one of four corner handles, storing scale and position in the
 * wrapped SizedElement. mousePressed snapshots the mouse position, handleBounds, the scales and
 * the position. mouseDragged turns the drag into scale ratios relative to that snapshot, writes
 * new scales and usually a shifted position to the target, then rebuilds and re-lays the handles.
 * clearHandles appends the four corners to the handle vector after the base class's clearHandles,
 * which is where PolygonItem expects them when it numbers its own handles.
 */
package de.talrolix.editor.user;

import de.talrolix.editor.Editor;
import de.talrolix.seife.bfw.util.Vec2;

import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

import app.ui.ArrowHandle;
import app.ui.Handle;
import app.ui.SizedElement;

/**
 * Resizing is delegated to the wrapped SizedElement: its scaleX value acts as the horizontal
 * scale and its scaleY as the vertical scale. Four corner handles, kept in handles2, drive the
 * resize.
 */
public abstract class ResizableItem extends BaseModifiable implements SizedElement {
    /**
     * All scale and position reads and writes go to this element, the one passed to the
     * constructor.
     */
    private SizedElement target;
    private Handle[] handles2;
    /**
     * bounds is the scaled extent used to place the corners, and handleBounds is the unscaled
     * extent copied at press time; both start as 1 by 1 so the first layout has a size.
     */
    protected Rectangle2D bounds;
    protected Rectangle2D handleBounds;
    /**
     * Drag-start state captured in mousePressed and read by mouseDragged.
     */
    private int dragStartX;
    private int dragStartY;
    private Rectangle2D startRect;
    private double startWidth;
    private double startHeight;
    private Vec2 startPoint;

    public ResizableItem(Editor editor, final SizedElement sizedElement) {
        super(editor, sizedElement);

        handles2 = new Handle[4];
        bounds = new Rectangle2D.Float(0, 0, 1, 1);
        handleBounds = new Rectangle2D.Float(0, 0, 1, 1);

        startRect = new Rectangle2D.Double();
        startPoint =  new Vec2();
        target = sizedElement;

        for (int i = 0; i < this.handles2.length; ++i) {
            // neighbouring corners alternate the arrow orientation
            this.handles2[i] = new ArrowHandle(this, i + 1 & 0x1);
            this.handles2[i].setEnabled(true);
        }
    }

    @Override
    public void rebuild() {
        // A zero scale is reset to 1, so scaled geometry does not collapse and later divisions by
        // the scale stay defined.
        if (target.getScaleX() == 0.0) {
            target.setScaleX(1.0);
        }
        if (target.getScaleY() == 0.0) {
            target.setScaleY(1.0);
        }
    }

    @Override
    protected final void updateTransforms() {
        super.updateTransforms();
    }

    public final double getScaleX() {
        return target.getScaleX();
    }

    public final double getScaleY() {
        return target.getScaleY();
    }

    public final void setScaleX(double n) {
        target.setScaleX(n);
    }

    public final void setScaleY(double n) {
        target.setScaleY(n);
    }

    @Override
    protected void clearHandles() {
        super.clearHandles();
        if (this.bounds == null) {
            return;
        }
        // Half the screen extent is mapped back to model units, and the corners sit at plus or
        // minus that offset: a 100 by 40 bounds gives screen half-extents of 50 and 20.
        Point2D.Double ptScreen = new Point2D.Double(this.bounds.getWidth() / 2.0, this.bounds.getHeight() / 2.0);
        Point2D pt = new Point2D.Double();
        getMapper().invmapExtent(ptScreen, pt);
        if (this instanceof UserFont) {
            double zoomFactor;
            // For UserFont the offset is multiplied back by the zoom factor, and a zero zoom is
            // treated as 1.
            if ((zoomFactor = getMapper().getZoomFactor()) == 0.0) {
                zoomFactor = 1.0;
            }
            pt.setLocation(pt.getX() * zoomFactor, pt.getY() * zoomFactor);
        }
        // Handle 0 gets (-x, -y), 3 gets (+x, -y), 1 gets (-x, +y) and 2 gets (+x, +y).
        this.handles2[0].setOffset(-pt.getX(), -pt.getY());
        this.handles2[3].setOffset(pt.getX(), -pt.getY());
        this.handles2[1].setOffset(-pt.getX(), pt.getY());
        this.handles2[2].setOffset(pt.getX(), pt.getY());
        for (int i = 0; i < 4; ++i) {
            this.handles.add(this.handles2[i]);
        }
    }

    @Override
    public void mouseDragged(MouseEvent event) {
        // Only a selected item with an active corner resizes; other drags go to the base class.
        if (!this.isSelected() || !this.hasActiveHandle() || this.getCornerIndex() < 0) {
            super.mouseDragged(event);
            return;
        }
        double deltaX = event.getX() - this.dragStartX;
        // deltaY is start minus current, the opposite sense of deltaX.
        double deltaY = this.dragStartY - event.getY();
        // rotate the drag delta into the item's local frame
        double cos = Math.cos(-this.getRotation());
        double sin = Math.sin(-this.getRotation());
        double localX = deltaX * cos + deltaY * sin;
        double localY = deltaX * -sin + deltaY * cos;
        double width = this.startRect.getWidth();
        double height = this.startRect.getHeight();
        // sign is -1 for corners 1 and 3 and flips the derived offset component in the Shift case.
        double sign = 1.0;
        // Each corner turns the local drag into width and height ratios of the press-time
        // handleBounds: at corner 2, a width of 50 and a localX of 10 give 1.2.
        switch (this.getCornerIndex()) {
            case 0: {
                width = (width - localX) / this.startRect.getWidth();
                height = (height + localY) / this.startRect.getHeight();
                break;
            }
            case 2: {
                width = (width + localX) / this.startRect.getWidth();
                height = (height - localY) / this.startRect.getHeight();
                break;
            }
            case 1: {
                width = (width - localX) / this.startRect.getWidth();
                height = (height - localY) / this.startRect.getHeight();
                sign = -1.0;
                break;
            }
            case 3: {
                width = (width + localX) / this.startRect.getWidth();
                height = (height + localY) / this.startRect.getHeight();
                sign = -1.0;
                break;
            }
        }
        Point2D offset = this.getMapper().invmapMouseEvent(event, new Point2D.Double());
        Point2D invmapCoordinate = this.getMapper().invmapCoordinate(new Point2D.Double(this.dragStartX, this.dragStartY), new Point2D.Double());
        // offset becomes the drag distance in model units.
        offset.setLocation(offset.getX() - invmapCoordinate.getX(), offset.getY() - invmapCoordinate.getY());
        double zoomFactor = this.getMapper().getZoomFactor();
        double x = this.startPoint.x;
        double y = this.startPoint.y;
        // Meta doubles the scale change and, further down, leaves the position unchanged.
        double factor = event.isMetaDown() ? 2.0 : 1.0;
        if (this instanceof UserFont) {
            factor /= zoomFactor;
        }
        // The ratio change is added to the press-time scale: startWidth 1 with ratio 1.2 gives
        // 1.2, or 1.4 with Meta.
        double newWidth = this.startWidth + factor * (width - 1.0);
        double newHeight = this.startHeight + factor * (height - 1.0);
        // Shift, except for UserFont, keeps the press-time aspect ratio: the smaller new dimension
        // sets the other one, and the offset is matched to it.
        if (event.isShiftDown() && !(this instanceof UserFont)) {
            if (newWidth < newHeight) {
                double ratio = this.startHeight / this.startWidth;
                newHeight = newWidth * ratio;
                offset.setLocation(offset.getX(), sign * offset.getX() * ratio);
            }
            else {
                double ratio = this.startWidth / this.startHeight;
                newWidth = newHeight * ratio;
                offset.setLocation(sign * offset.getY() * ratio, offset.getY());
            }
        }
        if (!event.isMetaDown()) {
            // Without Meta, the position moves by half the model-space drag.
            x += 0.5 * offset.getX();
            y += 0.5 * offset.getY();
        }
        try {
            this.target.setScaleX(newWidth);
            this.target.setScaleY(newHeight);
            if (!event.isMetaDown()) {
                this.target.setLeft(x);
                this.target.setTop(y);
                super.updateTransforms();
            }
        }
        finally {
        }
        // rebuild is overridden, so in PolygonItem it also rebuilds the handles and polygons
        // before the corners are placed again.
        this.rebuild();
        this.clearHandles();
        event.consume();
        this.ed.repaint();
    }

    @Override
    public void mousePressed(MouseEvent event) {
        super.mousePressed(event);
        if (!this.isSelected()) {
            return;
        }
        // The snapshot is taken on every press of a selected item, before any handle is
        // hit-tested.
        this.dragStartX = event.getX();
        this.dragStartY = event.getY();
        this.startRect.setRect(this.handleBounds);
        this.startWidth = this.getScaleX();
        this.startHeight = this.getScaleY();
        this.startPoint = new Vec2(this.getLeft(), this.getTop());
        // Only the first four handles, the corners, are tested; a right-button hit ends the search
        // without activating anything.
        for (int i = 0; i < 4 && i < this.handles.size(); ++i) {
            Handle handle;
            if ((handle = (Handle)this.handles.elementAt(i)).isHit(event)) {
                new StringBuilder().append("PAC hit (").append(i).append(")");
                if (event.getButton() == MouseEvent.BUTTON3) {
                    break;
                }
                this.setActiveHandle(handle, i);
                return;
            }
        }
    }

    @Override
    public void mouseReleased(MouseEvent event) {
        if (this.hasActiveHandle()) {
            this.clearActiveHandle();
        }
        super.mouseReleased(event);
    }

    @Override
    public void mouseEntered(MouseEvent event) {
    }

    @Override
    public void mouseExited(MouseEvent event) {
    }

    @Override
    public void mouseMoved(MouseEvent event) {
        super.mouseMoved(event);
    }
}
