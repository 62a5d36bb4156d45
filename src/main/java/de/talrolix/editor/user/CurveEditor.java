package de.talrolix.editor.user;

import de.talrolix.editor.CoordinateMapper;
import de.talrolix.editor.Editor;
import de.talrolix.mesh.material.MaterialTexture;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.event.MouseEvent;
import java.awt.geom.AffineTransform;
import java.awt.geom.GeneralPath;
import java.awt.geom.PathIterator;
import java.awt.geom.Point2D;
import java.util.Iterator;
import java.util.Vector;

import app.ui.CircleHandle;
import app.ui.DoubleArrayProperties;
import app.ui.FillProperties;
import app.ui.Handle;
import app.ui.PacPolyMenu;
import app.ui.PacPolyPopup;

/**
 * Closed cubic Bézier outline. Stops hold the anchors, values the outgoing control point of each
 * anchor, and offsets the incoming control point of the next anchor. Segment k runs from stop k to
 * stop k+1 using values[k] and offsets[k], and the last segment closes back to stop 0. All three
 * arrays are indexed by the same x,y pairs.
 */
public class CurveEditor extends PolygonItem implements DoubleArrayProperties {
    private PacPolyPopup handler;
    
    @Override
    public final PacPolyPopup createPropertyEditor() {
        // The popup is created on first request and the same instance is returned afterwards.
        if (handler == null) {
            handler = new PacPolyMenu(this);
        }
        return handler;
    }
    
    // Handles of the control points.
    private final Vector handlePoints = new Vector();
    
    // The control point handle that is being dragged.
    private Handle activePoint;
    
    // Index of the dragged control point handle.
    private int activeIndex = -1;
    
    // Shape painted on the mesh.
    private final GeneralPath shape = new GeneralPath();
    
    // Shape on the canvas used for hit tests.
    private final GeneralPath hitShape = new GeneralPath();
    
    
    /**
     * Constructs the polygon state which holds the shape of the element.
     */
    public CurveEditor(Editor editor, DoubleArrayProperties ref) {
        super(editor, ref);
        // Defaults are built only when no outgoing control points exist. Stops and offsets are
        // overwritten as well.
        if (ref.getValues() == null) {
            double[] handle = new double[10];
            double[] controlPoint = new double[10];
            double[] controlPoint2 = new double[10];
            double length1, length2;
            Point2D p1 = new Point2D.Double();
            double th3, x3, y3; // point on the circle...
            
            // Integer arithmetic is exact here: i/2 runs 0..4, giving 0, 72, 144, 216 and 288
            // degrees. Anchor 1 lands near (0.0773, 0.2378).
            for(int i = 0; i < handle.length; i+=2) {
                // Place each point on the circle with a period of 72 degrees
                th3 = 360 * (i/2)/5;

                // Calculate the location of the point of origin (r=0.25)
                x3 = 0.25 * Math.cos(th3 * Math.PI/180); handle[i+0] = x3;
                y3 = 0.25 * Math.sin(th3 * Math.PI/180); handle[i+1] = y3;

                // Determine the control point of the Bézier curve

                // Alpha angle
                double th4 = th3 + 24.0;

                // P1: the point on the circle (r = 0.25)
                double xa =                   handle[i + 0];
                double ya =                   handle[i + 1];
                // P2: x and y coordinates of the point at the alpha angle (r = 0.25)
                double xb = 0.25 * Math.cos(th4 * Math.PI/180);
                double yb = 0.25 * Math.sin(th4 * Math.PI/180);

                // C1: first control point on the route P1-> P2 according to the control point length (0, 1)
                double cp = 0.75;
                // xc lies three quarters of the way from P1's x toward the x of the point 24
                // degrees further on. For i = 0 that is 0.25 + 0.75*(0.2284 - 0.25), about 0.2338.
                double xc = xa + cp*(xb-xa);
                double yc = ya + cp*(yb-ya);

                // P1 again
                double xk = x3;
                double yk = y3;
                
                // Distance from C1 to P1
                length1 = Math.sqrt((xk-xc)*(xk-xc) + (yk-yc)*(yk-yc));

                // The squared length of the vector P1 - C1
                length2 = ((xc-xa)*(xc-xa) + (yc-ya)*(yc-ya));
                p1.setLocation(xa + Math.sqrt(length1/length2)*(xc-xa), ya + Math.sqrt(length1/length2)*(yc-ya));

                // Outgoing control point
                controlPoint[i+0] = xc;
                controlPoint[i+1] = yc;
                
                // Incoming control point
                controlPoint2[i+0] = p1.getX();
                controlPoint2[i+1] = p1.getY();
            }
            
            // The three arrays are set between suspend and resume, the same pairing used by
            // insertPoint, removePoint and the mouse handlers.
            try {
                ref.suspend(); // pause...
                ref.setStops(handle);
                ref.setValues(controlPoint);
                ref.setOffsets(controlPoint2);
                ref.resume();
            } catch (InterruptedException ex) {}
        
        }
        // Runs whether or not defaults were created.
        refresh();
    }

    @Override
    public final void dispose() {
        super.dispose();
    }
    
    @Override
    public final void rebuild() {
        super.rebuild();
    }

    @Override
    protected final void clearHandles() {
        // Two handles are made per anchor, outgoing first, so handle 2j belongs to values pair j
        // and handle 2j+1 to offsets pair j. translatePoint relies on this order. Nothing is added
        // when either array is null. Positions are multiplied by the item scale, which
        // mouseDragged divides out again.
        super.clearHandles();
        
        // Generic control points...
        handlePoints.clear();
        
        // The source polygon of the mesh...
        final DoubleArrayProperties ref = (DoubleArrayProperties)getModifiable();
        final double[] cpolygon = ref.getValues();
        final double[] cpolygon2 = ref.getOffsets();
        final double factorX = getScaleX(), factorY = getScaleY();
        double cx, cy; // cache...
        
        if (cpolygon != null && cpolygon2 != null) {
            for(int i = 0; i < cpolygon.length; i+=2) {
                cx = cpolygon[i+0];
                cy = cpolygon[i+1];

                final CircleHandle icp = new CircleHandle(this);
                icp.setPosition(cx*factorX, cy*factorY);
                handlePoints.add(icp);
                
                cx = cpolygon2[i+0];
                cy = cpolygon2[i+1];

                final CircleHandle icp2 = new CircleHandle(this);
                icp2.setPosition(cx*factorX, cy*factorY);
                handlePoints.add(icp2);
            }
        }
    }
    
    /**
     * Rebuilds the painted shape and the hit shape.
     */
    @Override
    protected final void rebuildPolygons() {
        super.rebuildPolygons();
        final DoubleArrayProperties ref = (DoubleArrayProperties)getModifiable();
        // Field initializers run only after the superclass constructor returns, so a call made
        // from there sees null shapes and builds nothing.
        if (shape != null && hitShape != null && ref != null) {
            shape.reset();
            hitShape.reset();
            final double[] cpolygon = ref.getStops();
            final double[] cpolygon2 = ref.getValues();
            final double[] cpolygon3 = ref.getOffsets();
        
            final double[] spolygon = new double[cpolygon.length];
            final double[] spolygon2 = new double[cpolygon2.length];
            final double[] spolygon3 = new double[cpolygon3.length];
            
            final double[] vpolygon = new double[cpolygon.length];
            final double[] vpolygon2 = new double[cpolygon2.length];
            final double[] vpolygon3 = new double[cpolygon3.length];
            
            // Additional transform by the scale of the item.
            final AffineTransform t2 = AffineTransform.getScaleInstance(getScaleX(), getScaleY());

            // 1st step: translate from control polygon to screen polygon...
            AffineTransform ts = getScreenTransform();
            // concatenate applies the item scale to the points first, then the texture transform.
            // The result feeds the shape painted on the mesh.
            ts.concatenate(t2);
            // The last argument is a point count, half the array length. values and offsets must
            // be at least as long as stops.
            ts.transform(cpolygon, 0, spolygon, 0, cpolygon.length >> 1);
            ts.transform(cpolygon2, 0, spolygon2, 0, cpolygon2.length >> 1);
            ts.transform(cpolygon3, 0, spolygon3, 0, cpolygon3.length >> 1);
            
            // 2nd step: translate from control polygon to virtual screen polygon...
            ts = getViewTransform();
            // Same points in view coordinates. These feed hitShape, which is used for hit tests
            // and screen painting.
            ts.concatenate(t2);
            ts.transform(cpolygon, 0, vpolygon, 0, cpolygon.length >> 1);
            ts.transform(cpolygon2, 0, vpolygon2, 0, cpolygon2.length >> 1);
            ts.transform(cpolygon3, 0, vpolygon3, 0, cpolygon3.length >> 1);
            
            // At least one stop is required.
            shape.moveTo((float)spolygon[0], (float)spolygon[1]);
            hitShape.moveTo((float)vpolygon[0], (float)vpolygon[1]);
            
            int k = 0;
            // The loop draws the open segments. It leaves k at stops.length - 2, the last anchor,
            // whose control points then close the shape back to stop 0. With five anchors, four
            // segments are drawn here and k ends at 8.
            for(k = 0; k < cpolygon.length-2; k+=2) {
                shape.curveTo(
                    (float)spolygon2[k+0], (float)spolygon2[k+1], // control point 0 (out)
                    (float)spolygon3[k+0], (float)spolygon3[k+1], // control point 1 (in)
                    (float)spolygon[k+2], (float)spolygon[k+3]);  // the location of the end point
                // The same segment on the hit shape...
                hitShape.curveTo(
                    (float)vpolygon2[k+0], (float)vpolygon2[k+1], // control point 0 (out)
                    (float)vpolygon3[k+0], (float)vpolygon3[k+1], // control point 1 (in)
                    (float)vpolygon[k+2], (float)vpolygon[k+3]);  // the location of the end point
            }
            
            shape.curveTo(
                    (float)spolygon2[k+0], (float)spolygon2[k+1], // control point 0 (out)
                    (float)spolygon3[k+0], (float)spolygon3[k+1], // control point 1 (in)
                    (float)spolygon[0], (float)spolygon[1]);  // the location of the end point
            hitShape.curveTo(
                    (float)vpolygon2[k+0], (float)vpolygon2[k+1], // control point 0 (out)
                    (float)vpolygon3[k+0], (float)vpolygon3[k+1], // control point 1 (in)
                    (float)vpolygon[0], (float)vpolygon[1]);  // the location of the end point
        }
    }
    
    

    /**
     * Test if the located point is inside of this polygon.
     */
    @Override
    public final boolean hitTest(int x, int y) {
        return hitShape.contains(x, y);
    }

    /**
     * Paints the polygon on the mesh.
     */
    @Override
    public final void paintMesh(MaterialTexture mesh, CoordinateMapper mapper) {
        final Graphics2D g = mesh.getOrCreateGraphics();
        Color filler = ((FillProperties)getModifiable()).getColor();
        if (isHovered()) {
            g.setColor(getHoverColor());
        } else {
            g.setColor(filler);
        }
        g.fill(shape);
        if (Editor.isColorNearBackground(filler) && ed.isOutlineEnabled()) {
            g.setColor(Editor.getContrastColor());
            g.draw(shape);
        }
    }

    @Override
    protected final boolean hasActiveHandle() {
        // True while either a base handle or a control point handle is being dragged.
        return super.hasActiveHandle() | activePoint != null;
    }
    
    /**
     * Light blue at 75 percent opacity, used for the control lines.
     */
    private final static Color highlightColor = new Color(0.5f, 0.5f, 1.0f, 0.75F);

    /**
     * Draw on the canvas the stroked element here...
     */
    @Override
    public final void paint(Graphics2D g, CoordinateMapper mapper) {
        // While any handle is dragged, the hit shape is filled in the hover color.
        if (hasActiveHandle()) {
            g.setColor(getHoverColor());
            g.fill(hitShape);
        }

        final AffineTransform t2 = new AffineTransform(); // no transform at all
        if (isSelected()) {
            g.setColor(highlightColor);
        
            // The identity transform reads hitShape in its own canvas coordinates.
            final PathIterator i = hitShape.getPathIterator(t2);
            final double[] value = new double[6];
            // last end point of the path
            double jx=0,jy=0;
        
            while (!i.isDone()) {
                switch(i.currentSegment(value)) {
                    case PathIterator.SEG_MOVETO:
                        jx = value[0]; jy = value[1]; break;
                    // For each cubic segment, one line joins the previous end point to the first
                    // control point and another joins the second control point to the new end
                    // point. jx, jy carry the end point on to the next segment. Coordinates are
                    // truncated to int.
                    case PathIterator.SEG_CUBICTO:
                        // line from the last point to the first control point...
                        g.drawLine((int)value[0],(int)value[1],(int)jx,(int)jy);
                        // handle for last control point...
                        double cx = value[2], cy = value[3];
                        jx = value[4]; jy = value[5];
                        g.drawLine((int)cx,(int)cy,(int)jx,(int)jy);
                        break;
                }
                i.next();
            }

            // The additional point handlers are drawn additionally...
            for (final Handle i2 : (Vector<Handle>) handlePoints) i2.paint(g);

            getRotateHandle().paint(g);
            getOriginHandle().paint(g);
        
            // Next paint the extra handles from the item context itself
            for (final Handle h : (Vector<Handle>)getChildren()) h.paint(g);
        }
    }
    
    /**
     * Also fine when nothing is active. The index is reset to -1 either way.
     */
    private void clearActivePoint() {
        if (activePoint != null) {
            activePoint.setActive(false);
        }
        activePoint = null;
        activeIndex = -1;
    }

    /*
     * Handles the mouse pressed event.
     */
    @Override
    public void mousePressed(MouseEvent e) {
        super.mousePressed(e);
        if (!isSelected()) return;
        
        Point2D.Double ps = new Point2D.Double();
        getMapper().invmapMouseEvent(e, ps);
        // Test the control point handles...
        int index = 0;
        final Iterator<Handle> i = handlePoints.iterator();
        // Clear such event that is still active...
        clearActivePoint();
        while(i.hasNext()) {
            Handle h;
            
            // The search does not stop at the first hit, so among overlapping handles the last one
            // in the list wins. A right-button press never grabs a handle.
            if ((h = i.next()).hitTest(e) && e.getButton() != MouseEvent.BUTTON3) {
                activePoint = h;
                activePoint.setActive(true);
                activeIndex = index;
            }
            ++index;
        }
        
        // Suspended only when a handle was grabbed. mouseReleased resumes under the same
        // condition, so each suspend gets one resume.
        if (activePoint != null && e.getButton() != MouseEvent.BUTTON3) {
            try {
                // This is completed at mouseup event...
                ((DoubleArrayProperties)getModifiable()).suspend();
            } catch (InterruptedException ex) {}
        }
    }
    
    
    /**
     * Translates move handle...
     */
    @Override
    protected final void setPointCoords(int index, double locX, double locY) {
        // Moving an anchor carries its two control points along: the outgoing one at the same
        // index in values, and the incoming one at the preceding index in offsets. The delta is
        // old minus new and is subtracted. An anchor moved from x 0.2 to 0.3 gives delX -0.1, so
        // both control points shift by +0.1. Stops are read before super.setPointCoords runs.
        final double[] ref = ((FillProperties)getModifiable()).getStops();
        
        // Calculate delta...
        final double delX = ref[index*2+0] - locX;
        final double delY = ref[index*2+1] - locY;
        
        // Here add the delta coordinates to the control point location...
        double[] ref2 = ((DoubleArrayProperties)getModifiable()).getValues();
        ref2[2*index+0] -= delX;
        ref2[2*index+1] -= delY;
    
        // The incoming control point is stored at the opposite index
        double[] ref3 = ((DoubleArrayProperties)getModifiable()).getOffsets();
        final int opposite = oppositeIndex(index);
        ref3[2*opposite+0] -= delX;
        ref3[2*opposite+1] -= delY;

        // Submit the location to the parent...
        super.setPointCoords(index, locX, locY);
    }
    
    /**
     * Insert the control points at the specified index and at its opposite index.
     */
    @Override
    protected final void insertPoint(Vector ref, double[] poly, int beforeIndex, int atIndex, boolean toend) {
        // The new anchor gets (0,0) placeholders for its outgoing control point at atIndex and for
        // its incoming control point at the preceding index. Each is shifted one slot further when
        // toend is set. Both arrays grow by one pair.
        try {
            final Vector first = new Vector(), second = new Vector();
        
            double[] ref2 = ((DoubleArrayProperties)getModifiable()).getValues();
            double[] ref3 = ((DoubleArrayProperties)getModifiable()).getOffsets();
            for(int i = 0; i < ref2.length; i+=2) {
                first.add(new Point2D.Double(ref2[i+0], ref2[i+1]));
                second.add(new Point2D.Double(ref3[i+0], ref3[i+1]));
            }
            // opposite index...
            int index = oppositeIndex(atIndex);
        
            // Insert the two points...
            first.insertElementAt(new Point2D.Double(0.0,0.0),atIndex + (toend?1:0));
            second.insertElementAt(new Point2D.Double(0.0,0.0),index + (toend?1:0));
        
            // then translate back to the flat structure
            double[] ref4 = new double[ref2.length+2];
            double[] ref5 = new double[ref3.length+2];
        
            {
                int i = 0;
                for(Point2D p: (Vector<Point2D>)first) {
                    ref4[i++] = p.getX();
                    ref4[i++] = p.getY();
                }
            }
            {
                int i = 0;
                for(Point2D p: (Vector<Point2D>)second) {
                    ref5[i++] = p.getX(); 
                    ref5[i++] = p.getY();
                }
            }
        
            // Set both...
            getModifiable().suspend(); {
                ((DoubleArrayProperties)getModifiable()).setValues(ref4);
                ((DoubleArrayProperties)getModifiable()).setOffsets(ref5);
            
                // Set the polygon itself...
                super.insertPoint(ref, poly, beforeIndex, atIndex, toend);
            }
        } catch (InterruptedException ex) {
        } finally {
            // resume sits in finally, so it runs even when suspend was interrupted.
            getModifiable().resume();
        }
    }
    
    /**
     * Removes the specified point from the list...
     */
    @Override
    protected final void removePoint(int index) {
        // Negative indices are ignored without touching the model.
        if (index < 0) return;

        try {
            getModifiable().suspend(); {
                // Remove the original point...
                super.removePoint(index);

                // The control points must also be removed
                double[] ref2 = ((DoubleArrayProperties)getModifiable()).getValues();
                double[] ref3 = ((DoubleArrayProperties)getModifiable()).getOffsets();
                // The control arrays shrink only when at least four anchors, eight doubles,
                // existed; otherwise they keep their length. One pass drops the pair at index from
                // values and the pair at the preceding index from offsets. For anchor 0 of five,
                // offsets lose pair 4.
                if (ref2.length > 7) { // at least three control points remain
                    double[] ref4 = new double[ref2.length-2];
                    double[] ref5 = new double[ref3.length-2];

                    int k = 0;
                     int f = 0;
                    for(int i = 0; i < ref2.length; i+=2) {
                        if ((i>>1) != index) {
                            ref4[k+0] = ref2[i+0];
                            ref4[k+1] = ref2[i+1];
                            k+=2;
                        }
                        if ((i>>1) != oppositeIndex(index)) {
                            ref5[f+0] = ref3[i+0];
                            ref5[f+1] = ref3[i+1];
                            f+=2;
                        }
                    }

                    // now copy the array with n-x values
                    ((DoubleArrayProperties)getModifiable()).setValues(ref4);
                    ((DoubleArrayProperties)getModifiable()).setOffsets(ref5);
                }
            }
        } catch (InterruptedException ex) {
        } finally {
            getModifiable().resume();
        }
    }
    
    // Index of the preceding point, wrapping around at the first point.
    private int oppositeIndex(int index) {
        // Anchor 0 wraps to the last anchor, counted from the offsets length. With five anchors,
        // index 0 gives 4 and index 3 gives 2.
        final int offindex = (index > 0) ? index
                : (((DoubleArrayProperties)getModifiable()).getOffsets().length >> 1);
        final int out = offindex - 1;
        return out;
    }

    /**
     *  Handles the drag event of the handler.
     */
    @Override
    public void mouseDragged(MouseEvent e) {
        if (!isSelected()) return;
        
        Point2D pe = new Point2D.Double(e.getX(), e.getY());
        if (activePoint != null) {
            // Translate the mouse location into the virtual document system...
            getInverseViewTransform().transform(pe, pe);
            
            // Divide by scale...
            final double factorX = getScaleX(), factorY = getScaleY();
            // Handles are drawn scaled by the item scale, so the mouse location is divided by it
            // to get back to model coordinates.
            pe.setLocation(pe.getX()/factorX, pe.getY()/factorY);
            translatePoint(pe, activeIndex);
            
            // Refresh the view(polygons/control points)
            rebuildPolygons();
            // Handles are recreated from the updated arrays after every drag step.
            clearHandles();
            
            e.consume();
            ed.repaint();
        } else {
            super.mouseDragged(e);
        }
    }
    
    // Odd handle indices are incoming control points, even ones outgoing control points.
    private void translatePoint(Point2D pe, int index) {
        // Handle 2j+1 writes offsets pair j and handle 2j writes values pair j. Clearing the low
        // bit turns the handle index into the x slot: handle 7 writes offsets[6] and offsets[7].
        DoubleArrayProperties ref = (DoubleArrayProperties)getModifiable();
        double[] ref2 = ((index & 1) > 0)?ref.getOffsets():ref.getValues();

        int baseIndex = index & 0xfffffffe;
        ref2[baseIndex+0] = pe.getX();
        ref2[baseIndex+1] = pe.getY();
    }

    @Override
    public void mouseReleased(MouseEvent e) {
        // Resumes the suspend made in mousePressed.
        if (activePoint != null) {
            clearActivePoint();
            ((DoubleArrayProperties)getModifiable()).resume();
        }
        super.mouseReleased(e);
    }

    @Override
    public void mouseEntered(MouseEvent e) {
        super.mouseEntered(e);
    }

    @Override
    public void mouseExited(MouseEvent e) {
        super.mouseExited(e);
    }

    /**
     * Handles the mouse moved event.
     */
    @Override
    public void mouseMoved(MouseEvent e) {
        super.mouseMoved(e);
    }

    @Override
    public final double[] getValues() {
        return ((DoubleArrayProperties)getModifiable()).getValues();
    }

    @Override
    public final double[] getOffsets() {
        return ((DoubleArrayProperties)getModifiable()).getOffsets();
    }

    @Override
    public final void setValues(double[] controlPoints) {
        ((DoubleArrayProperties)getModifiable()).setValues(controlPoints);
    }

    @Override
    public final void setOffsets(double[] controlPoints) {
        ((DoubleArrayProperties)getModifiable()).setOffsets(controlPoints);
    }
}
