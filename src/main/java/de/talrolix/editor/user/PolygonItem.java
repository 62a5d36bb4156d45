/*
 * Editable filled polygon whose points live as a flat coordinate array in the wrapped
 * FillProperties model. rebuild first lets the resize base class normalise the scales, then places
 * one arrow handle per point after the four corner handles, and finally rebuilds two integer
 * polygons from the scaled points, which also refreshes bounds and handleBounds. Corner drags go
 * to ResizableItem's resize code. A dragged point handle is mapped back into unscaled model
 * coordinates and written into the array, and the model is suspended while a handle is held and
 * resumed on release. A right-click on a point handle records its point index for the popup, whose
 * insert and remove actions rewrite the array.
 */
package de.talrolix.editor.user;

import de.talrolix.component.col.ColorPalette;
import de.talrolix.editor.CoordinateMapper;
import de.talrolix.editor.Editor;
import de.talrolix.mesh.material.MaterialTexture;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Polygon;
import java.awt.event.MouseEvent;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.Vector;

import app.ui.ArrowHandle;
import app.ui.ColumnCallback;
import app.ui.Handle;
import app.ui.ModelChangeNotifier;
import app.ui.PacPolyPopup;
import app.ui.FillProperties;

/**
 * The shape is the flat stops array [x0, y0, x1, y1, ...], scaled by scaleX and scaleY. polygon is
 * built with the screen transform and used for mesh painting. hitPolygon is built with the view
 * transform and used for hit tests and the overlay.
 */
public abstract class PolygonItem extends ResizableItem implements ColumnCallback, FillProperties {
    /**
     * Integer outlines built by rebuildPolygons, in screen and view coordinates respectively.
     */
    private Polygon polygon;
    private Polygon hitPolygon;
    /**
     * Translucent fill shown while the item is hover-dragged; replaced on each such press from the
     * model colour.
     */
    private Color hoverColor;
    private boolean hovered;
    /**
     * Point index set by the last right-click on a handle; -1 initially, and -4 to -1 when a
     * corner was clicked, both of which leave insert and remove inert.
     */
    private int selectedIndex;

    public abstract PacPolyPopup createPropertyEditor();

    public PolygonItem(Editor editor, final FillProperties fillProperties) {
        super(editor, fillProperties);
        this.polygon = null;
        this.hitPolygon = null;
        this.hoverColor = new Color(95, 63, 63, 128);
        this.hovered = false;
        this.selectedIndex = -1;
    }

    /**
     * The model returned by getModifiable is cast to FillProperties here and throughout, so it
     * must implement that interface.
     */
    public final double[] getStops() {
        return ((FillProperties) getModifiable()).getStops();
    }

    public final void setStops(double[] stops) {
        ((FillProperties) getModifiable()).setStops(stops);
    }

    @Override
    public boolean hitTest(int x, int y) {
        // hitPolygon stays null until rebuildPolygons has run (through rebuild or getPolygon), so
        // one of those must precede the first hit test; the test is in view coordinates.
        return this.hitPolygon.contains(x, y);
    }

    protected final boolean isHovered() {
        return this.hovered;
    }

    /**
     * stops must be non-null with an even length. An empty array leaves the extremes at
     * ±MAX_VALUE. The scale multiplies the mapped span: a span mapped to 50 pixels with scaleX 2
     * gives width 100. The span's first corner is scaled about the item's origin (in its group, if
     * any), where the polygon is drawn. This method also replaces this.bounds.
     */
    @Override
    public final Rectangle2D getBounds() {
        CoordinateMapper mapper = this.getMapper();
        FillProperties fillProperties;
        double[] stops = (fillProperties = (FillProperties) getModifiable()).getStops();
        // The extremes start at opposite limits so the first point sets all four.
        double x = Double.MAX_VALUE;
        double y = Double.MAX_VALUE;
        double x2 = -Double.MAX_VALUE;
        double y2 = -Double.MAX_VALUE;
        for (int i = 0; i < stops.length; i += 2) {
            double px = stops[i];
            double py = stops[i + 1];
            if (px < x) {
                x = px;
            }
            if (py < y) {
                y = py;
            }
            if (px > x2) {
                x2 = px;
            }
            if (py > y2) {
                y2 = py;
            }
        }
        // The local translation shifts both corners before they are mapped.
        final double tx = getLocalTransform().getTranslateX(), ty = getLocalTransform().getTranslateY();
        Point2D topLeft = mapper.mapCoordinate(new Point2D.Double(x + tx, y + ty), new Point2D.Double());
        Point2D bottomRight;
        // The span is measured between the mapped unscaled corners and only then multiplied by the
        // scales.
        double width = (bottomRight = mapper.mapCoordinate(new Point2D.Double(x2 + tx, y2 + ty), new Point2D.Double())).getX() - topLeft.getX();
        double height = bottomRight.getY() - topLeft.getY();
        width *= fillProperties.getScaleX();
        height *= fillProperties.getScaleY();
        // topLeft is overwritten in place with the mapped scaled minimum: with x 10, scaleX 2 and
        // tx 5, the point mapped has x 25.
        mapper.mapCoordinate(new Point2D.Double(x * fillProperties.getScaleX() + tx, y * fillProperties.getScaleY() + ty), topLeft);
        return this.bounds = new Rectangle2D.Double(topLeft.getX(), topLeft.getY(), width, height);
    }

    @Override
    public void paintMesh(MaterialTexture texture, CoordinateMapper mapper) {
        FillProperties fillProperties = (FillProperties) this.getModifiable();
        Graphics2D graphics = texture.getOrCreateGraphics();
        Color color = fillProperties.getColor();
        // While a drag hovers the item, the translucent hoverColor replaces the model colour.
        if (this.hovered) {
            graphics.setColor(this.hoverColor);
        }
        else {
            graphics.setColor(color);
        }
        graphics.fillPolygon(this.polygon);
        // An outline in the contrast colour is added only when an editor is present, the fill is
        // close to the background and outlines are switched on, so such fills stay visible.
        if (this.ed != null && Editor.isColorNearBackground(color) && this.ed.isOutlineEnabled()) {
            graphics.setColor(Editor.getContrastColor());
            graphics.drawPolygon(this.polygon);
        }
    }

    @Override
    public void paint(Graphics2D graphics, CoordinateMapper mapper) {
        // While a handle is held, the view-space hitPolygon is filled translucently as drag
        // feedback.
        if (this.hasActiveHandle()) {
            graphics.setColor(this.hoverColor);
            graphics.fillPolygon(this.hitPolygon);
        }
        // Handles are drawn only for a selected item: rotate and origin first, then the corner and
        // point handles.
        if (this.isSelected()) {
            this.getRotateHandle().paint(graphics);
            this.getOriginHandle().paint(graphics);
            for (final Handle handle : (Vector<Handle>) this.handles) {
                handle.paint(graphics);
            }
        }
    }

    @Override
    protected void clearHandles() {
        super.clearHandles();
        final double[] stops = ((FillProperties) this.getModifiable()).getStops();
        if (stops == null) {
            return;
        }
        // one handle per point after the four corners, at the point times the scale
        for (int i = 0; i < stops.length; i += 2) {
            // The arrow orientation alternates per point, so point 0 gets 1 and point 1 gets 0;
            // positions are in scaled local units, matching the scale rebuildPolygons applies.
            final ArrowHandle handle = new ArrowHandle(this, (1 + (i >> 1)) & 1);
            handle.setPosition(stops[i] * getScaleX(), stops[i + 1] * getScaleY());
            this.handles.add(handle);
        }
    }

    protected void rebuildPolygons() {
        // Existing Polygon objects are reset and reused; with null stops both stay empty, so
        // hitTest returns false and nothing is filled.
        if (this.polygon == null) {
            this.polygon = new Polygon();
        }
        else {
            this.polygon.reset();
        }
        if (this.hitPolygon == null) {
            this.hitPolygon = new Polygon();
        }
        else {
            this.hitPolygon.reset();
        }
        double[] stops;
        if ((stops = ((FillProperties) this.getModifiable()).getStops()) == null) {
            return;
        }
        final double[] transformed = new double[stops.length];
        // concatenate applies the scale to the points before the screen transform, so a point (10,
        // 5) with scales 2 and 3 enters it as (20, 15).
        final AffineTransform scaleInstance = AffineTransform.getScaleInstance(this.getScaleX(), this.getScaleY());
        final AffineTransform screenTransform;
        (screenTransform = this.getScreenTransform()).concatenate(scaleInstance);
        // The last argument counts points, which is half the array length.
        screenTransform.transform(stops, 0, transformed, 0, stops.length >> 1);
        for (int i = 0; i < stops.length >> 1; ++i) {
            // Polygon holds ints, so coordinates are rounded: 12.5 becomes 13 and 12.4 becomes 12.
            int x = (int) Math.round(transformed[i << 1]);
            int y = (int) Math.round(transformed[(i << 1) + 1]);
            this.polygon.addPoint(x, y);
        }
        final AffineTransform viewTransform;
        (viewTransform = this.getViewTransform()).concatenate(scaleInstance);
        // The same scaled points through the view transform give the hit-test outline.
        viewTransform.transform(stops, 0, transformed, 0, stops.length >> 1);
        for (int j = 0; j < stops.length >> 1; ++j) {
            int x = (int) Math.round(transformed[j << 1]);
            int y = (int) Math.round(transformed[(j << 1) + 1]);
            this.hitPolygon.addPoint(x, y);
        }
        // Bounds are recomputed from the current model points on every rebuild.
        this.getValues();
    }

    /**
     * handleBounds is the unscaled view extent of the points, and bounds is that extent multiplied
     * by the scales. For example, points spanning 10..60 with scaleX 2 give a width of 50 and a
     * bounds width of 100. An empty stops array fails at transformed[0].
     */
    private void getValues() {
        double[] stops;
        if ((stops = ((FillProperties) this.getModifiable()).getStops()) == null) {
            return;
        }
        final double[] transformed = new double[stops.length];
        // Unlike rebuildPolygons, the points go through the view transform unscaled; the scales
        // are applied to the extents afterwards.
        this.getViewTransform().transform(stops, 0, transformed, 0, stops.length >> 1);
        // The extremes are seeded from the first point.
        double maxX = transformed[0];
        double maxY = transformed[1];
        double minX = maxX;
        double minY = maxY;
        final double scaleX = this.getScaleX();
        final double scaleY = this.getScaleY();
        for (int i = 0; i < transformed.length >> 1; ++i) {
            final double px = transformed[i << 1];
            final double py = transformed[(i << 1) + 1];
            if (px > maxX) {
                maxX = px;
            }
            if (px < minX) {
                minX = px;
            }
            if (py > maxY) {
                maxY = py;
            }
            if (py < minY) {
                minY = py;
            }
        }
        this.handleBounds.setRect(minX, minY, maxX - minX, maxY - minY);
        this.bounds = new Rectangle2D.Double(this.handleBounds.getX(), this.handleBounds.getY(), this.handleBounds.getWidth() * scaleX, this.handleBounds.getHeight() * scaleY);
    }

    @Override
    public void rebuild() {
        super.rebuild();
        this.clearHandles();
        this.rebuildPolygons();
    }

    /**
     * vector holds the current points, neighbourOffset is the array offset of the neighbour, and
     * index is the selected point. The new array is rebuilt from the vector, so it grows by
     * exactly one point. Example: neighbour (0, 0) and selected (10, 4) give (5, 2), placed at
     * index or index + 1.
     */
    protected void insertPoint(final Vector vector, final double[] stops, final int neighbourOffset, final int index, final boolean after) {
        final double x = stops[neighbourOffset];
        final double y = stops[neighbourOffset + 1];
        final double x2 = stops[index << 1];
        final double y2 = stops[(index << 1) + 1];
        // the new point lies halfway between the selected point and its neighbour
        vector.insertElementAt(new Point2D.Double(x + (x2 - x) / 2.0, y + (y2 - y) / 2.0), index + (after ? 1 : 0));
        final double[] newStops = new double[stops.length + 2];
        int n = 0;
        for (final Point2D point2D : (Vector<Point2D>) vector) {
            newStops[n++] = point2D.getX();
            newStops[n++] = point2D.getY();
        }
        ((FillProperties) this.getModifiable()).setStops(newStops);
    }

    /**
     * The neighbour is the previous point, wrapping to the last one when the first is selected:
     * with 5 points and index 0 the neighbour is point 4 at offset 8, and the new point becomes
     * point 0.
     */
    public final void insertPointBefore() {
        if (this.selectedIndex < 0) {
            return;
        }
        final double[] stops = ((FillProperties) this.getModifiable()).getStops();
        final Vector vector = new Vector();
        for (int i = 0; i < stops.length; i += 2) {
            vector.add(new Point2D.Double(stops[i], stops[i + 1]));
        }
        this.insertPoint(vector, stops, (((this.selectedIndex > 0) ? this.selectedIndex : (stops.length >> 1)) - 1) << 1, this.selectedIndex, false);
    }

    /**
     * The neighbour is the next point, wrapping to point 0 after the last: with 4 points and index
     * 3, the midpoint of points 3 and 0 is appended as point 4.
     */
    public final void insertPointAfter() {
        if (this.selectedIndex < 0) {
            return;
        }
        final double[] stops = ((FillProperties) this.getModifiable()).getStops();
        final Vector vector = new Vector();
        for (int i = 0; i < stops.length; i += 2) {
            vector.add(new Point2D.Double(stops[i], stops[i + 1]));
        }
        this.insertPoint(vector, stops, (((this.selectedIndex < (stops.length >> 1) - 1) ? (this.selectedIndex + 1) : 0) << 1), this.selectedIndex, true);
    }

    public final void removeSelectedPoint() {
        this.removePoint(this.selectedIndex);
    }

    /**
     * Copies every point except the one at index into an array two values shorter; a negative
     * index, as left by no selection or a corner click, is ignored.
     */
    protected void removePoint(final int index) {
        if (index < 0) {
            return;
        }
        final double[] stops;
        // keep at least three points
        if ((stops = ((FillProperties) this.getModifiable()).getStops()).length <= 7) {
            return;
        }
        final double[] newStops = new double[stops.length - 2];
        int n = 0;
        for (int i = 0; i < stops.length; i += 2) {
            if (i >> 1 != index) {
                newStops[n++] = stops[i];
                newStops[n++] = stops[i + 1];
            }
        }
        ((FillProperties) this.getModifiable()).setStops(newStops);
    }

    public final Color getColor() {
        return ((FillProperties) this.getModifiable()).getColor();
    }

    public final void setColor(final Color color) {
        ((FillProperties) this.getModifiable()).setColor(color);
    }

    protected final Color getHoverColor() {
        return this.hoverColor;
    }

    protected final Polygon getPolygon() {
        // Builds the polygons on first use so callers never receive null.
        if (this.polygon == null) {
            this.rebuildPolygons();
        }
        return this.polygon;
    }

    protected final Vector getChildren() {
        // Returns the handle vector itself, so changes made by a caller alter this item's handles.
        return this.handles;
    }

    public final void accept(final ColorPalette colorPalette) {
        // Receives a palette pick and makes it the model's fill colour.
        this.setColor(colorPalette.getSelectedColor());
    }

    protected void setPointCoords(final int index, final double x, final double y) {
        // index counts points, so the offset into the flat array is twice it.
        final int offset = index << 1;
        final double[] stops = ((FillProperties) this.getModifiable()).getStops();
        stops[offset] = x;
        stops[offset + 1] = y;
        // The new values are written into the array that getStops returned; rebuildPolygons runs
        // before clearHandles so that the refreshed bounds place the corner handles.
        this.rebuildPolygons();
        this.clearHandles();
        this.ed.repaint();
    }

    @Override
    public void mouseClicked(final MouseEvent mouseEvent) {
        super.mouseClicked(mouseEvent);
        // n is the handle's position in the vector. The loop does not stop at a hit, so when
        // handles overlap, the last one hit wins.
        int n = 0;
        for (final Handle handle : (Vector<Handle>) this.handles) {
            PacPolyPopup pacPolyPopup = null;
            if (handle.isHit(mouseEvent) && mouseEvent.getButton() == MouseEvent.BUTTON3) {
                // the first four handles are the resize corners
                this.selectedIndex = n - 4;
                // The popup is shown and the event consumed only when the subclass supplies an
                // editor.
                if ((pacPolyPopup = this.createPropertyEditor()) != null) {
                    pacPolyPopup.showAt(mouseEvent.getX(), mouseEvent.getY());
                    mouseEvent.consume();
                }
            }
            ++n;
        }
    }

    @Override
    public void mousePressed(final MouseEvent mouseEvent) {
        // The base class records the drag start and may activate a corner; the loop below then
        // activates the first handle hit by any button but the right one, corners included, with
        // its vector position.
        super.mousePressed(mouseEvent);
        if (!this.isSelected()) {
            return;
        }
        final Point2D.Double point = new Point2D.Double();
        this.getMapper().invmapMouseEvent(mouseEvent, point);
        int i = 0;
        for (final Handle handle : (Vector<Handle>) this.handles) {
            if (handle.isHit(mouseEvent) && mouseEvent.getButton() != 3) {
                this.setActiveHandle(handle, i);
                break;
            }
            ++i;
        }
        // While a handle is held, the model is suspended until mouseReleased resumes it; if
        // suspend is interrupted, the method returns without consuming the event.
        if (this.hasActiveHandle()) {
            if (mouseEvent.getButton() != 3) {
                this.ed.repaint();
                try {
                    ((FillProperties) this.getModifiable()).suspend();
                    mouseEvent.consume();
                    return;
                }
                catch (InterruptedException ex) {
                    return;
                }
            }
        }
        else {
            // With no handle active, hovered mirrors whether the item is being dragged, and
            // hoverColor takes the model colour at alpha 128, or mid grey when the colour is null.
            this.hovered = this.isDragging();
            if (this.hovered) {
                final Color color;
                if ((color = ((FillProperties) this.getModifiable()).getColor()) != null) {
                    this.hoverColor = new Color(color.getRed(), color.getGreen(), color.getBlue(), 128);
                    return;
                }
                this.hoverColor = new Color(128, 128, 128, 128);
            }
        }
    }

    @Override
    public void mouseDragged(final MouseEvent mouseEvent) {
        if (!this.isSelected()) {
            return;
        }
        final Point2D.Double point = new Point2D.Double(mouseEvent.getX(), mouseEvent.getY());
        if (this.hasActiveHandle()) {
            // The point is mapped from view to local space and then divided by the scales, because
            // rebuildPolygons multiplied by them: a local x of 40 with scaleX 2 stores 20.
            this.getInverseViewTransform().transform(point, point);
            int sideIndex;
            if ((sideIndex = this.getSideIndex()) >= 0) {
                this.setPointCoords(sideIndex, point.getX() / this.getScaleX(), point.getY() / this.getScaleY());
                mouseEvent.consume();
            }
            // Corner drags fall through to ResizableItem's resize.
            if (this.getCornerIndex() >= 0) {
                super.mouseDragged(mouseEvent);
                return;
            }
        }
        else {
            // With no handle held, ResizableItem passes the drag on to its own base class.
            super.mouseDragged(mouseEvent);
        }
    }

    @Override
    public void mouseReleased(final MouseEvent mouseEvent) {
        // The handle is cleared before the base call, so ResizableItem's release sees no active
        // handle; resume balances the suspend from mousePressed.
        if (this.hasActiveHandle()) {
            this.clearActiveHandle();
            ((FillProperties) this.getModifiable()).resume();
        }
        super.mouseReleased(mouseEvent);
        // Ending a hover drag notifies the model only when it supports ModelChangeNotifier.
        if (this.hovered) {
            this.hovered = false;
            if (this.getModifiable() instanceof ModelChangeNotifier) {
                ((ModelChangeNotifier) this.getModifiable()).notifyModelChanged();
            }
        }
    }

    @Override
    public void mouseEntered(final MouseEvent mouseEvent) {
        // ResizableItem ignores enter and exit, so these forwards have no effect.
        super.mouseEntered(mouseEvent);
    }

    @Override
    public void mouseExited(final MouseEvent mouseEvent) {
        super.mouseExited(mouseEvent);
    }

    @Override
    public void mouseMoved(final MouseEvent mouseEvent) {
        super.mouseMoved(mouseEvent);
    }
}
