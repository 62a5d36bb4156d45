package de.talrolix.editor;

import de.talrolix.resource.Resource;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.MouseEvent;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.net.URL;
import java.util.Stack;

import javax.swing.ImageIcon;
import javax.swing.JButton;

import app.ui.App;
import app.ui.Handle;
import app.ui.Messages;
import app.ui.SvgImporter;

/**
 * This class is a managed instance of an {@link AffineTransform}, which
 * provides affine transformations from model coordinates to window
 * coordinates and back.
 */
public class AppletCoordinateMapper implements CoordinateMapper {

    /** The model's width. */
    private double width;
    /** The model's height. */
    private double height;
    /** The relative margin to window's west border. */
    private int gapX;
    /** The relative margin to window's north border. */
    private int gapY;
    /**
     * The model's scale factor to maximize coordinates within range [0.0,
     * 1.0].
     */
    private final Point2D scale;
    /** The inverse of <code>#scale</code>. */
    private final Point2D scaleInv;
    /**
     * The {@link AffineTransform} to transform model coordinates to window
     * coordinates.
     */
    private AffineTransform aft;
    /**
     * The {@link AffineTransform} to transform window coordinates to model
     * coordinates.
     */
    private AffineTransform inv;

    /**
     * Scales around the window-side gap offset. It must not be 0, because the inverse divides by
     * it.
     */
    private double zoomFactor = 1.0D;

    /**
     * Stack of {@link MatrixEntry} to transform model coordinates to window
     * coordinates. The postconcatenate-method appends the tranformation left
     * to the affected model.
     */
    private Stack matrixStack;

    /**
     * This class is a storage of an inverse {@link AffineTransform} pair.
     */
    public final class MatrixEntry {
        /**
         * The primary {@link AffineTransform} to transform model coordinate to
         * absolute coordinates.
         */
        protected AffineTransform forward;
        /**
         * The inverse {@link AffineTransform} to transform absolute coordinates
         * to model coordinates.
         */
        protected AffineTransform inverse;

        /**
         * Create and initialize a new matrix stack entry to postconcatenate
         * transformations.
         * 
         * @param forward
         *            the matrix for transforming model coordinate to absolute
         *            coordinates.
         * @param inverse
         *            the matrix for transforming absolute coordinates to model
         *            coordinates.
         */
        public MatrixEntry(AffineTransform forward, AffineTransform inverse) {
            // Copies both transforms, so later changes by the caller do not alter a pushed entry.
            this.forward = new AffineTransform(forward);
            this.inverse = new AffineTransform(inverse);
        }

        /**
         * Leaves forward and inverse null.
         */
        public MatrixEntry() {
            // Ignore
        }

        /**
         * Assign a button's icon.
         * 
         * @param button
         *            component to assign icon.
         * @param icon
         *            the URL to be resolved as resource.
         */
        public static void setButtonIcon(JButton button, String icon) {
            // When the resource cannot be loaded, the button keeps its current icon.
            URL res;
            if ((res = Resource.load(icon)) != null)
                button.setIcon(new ImageIcon(App.loadImage(res)));
        }

        /**
         * Center the component child on the component parent or center on
         * screen, if no parent defined.
         */
        public static void centerOn(Component child, Component parent) {
            // Example: parent at (100, 50) sized 800x600 and child sized 200x100 give x = 100 +
            // 300 = 400 and y = 50 + 250 = 300. Without a parent, the screen at (0, 0) is used.
            Dimension parentSize;
            Point parentLocation;

            if (parent != null) {
                parentSize = parent.getSize();
                parentLocation = parent.getLocation();
            } else {
                Toolkit toolkit = child.getToolkit();
                parentSize = toolkit.getScreenSize();
                parentLocation = new Point();
            }

            Dimension childSize = child.getSize();
            // The shift halves the difference. A child larger than its parent gets a negative
            // offset and starts left of or above it.
            int x = parentLocation.x + ((parentSize.width - childSize.width) >> 1);
            int y = parentLocation.y + ((parentSize.height - childSize.height) >> 1);
            child.setLocation(x, y);
        }

        /**
         * Translate a model menu id; without a translation, fall back to the id
         * with its last extension removed.
         */
        public static String lookupMenuText(String id) {
            // A result wrapped in "!" on both ends counts as untranslated. Examples: "open.svg"
            // gives "open", "a.b.c" gives "a.b", and ".x" stays ".x" because a leading dot is
            // ignored.
            String result;
            if ((result = Messages.getMessage("Menu.Model." + id)).startsWith("!") && result.endsWith("!")) //$NON-NLS-1$//$NON-NLS-2$ //$NON-NLS-3$
                result = id.indexOf('.') > 0 ? id.substring(0, id.lastIndexOf('.')) : id;
            return result;
        }

        /**
         * Translate the id to its associated text.
         */
        public static String lookupText(String id) {
            // null or empty yields "" without a lookup. An untranslated id is returned unchanged.
            if (SvgImporter.isNullOrEmpty(id)) return ""; //$NON-NLS-1$
            String result;
            if ((result = Messages.getMessage(id)).startsWith("!") && result.endsWith("!")) result = id; //$NON-NLS-1$ //$NON-NLS-2$

            return result;
        }

    }

    /**
     * Get the matrix stack.
     * 
     * @return the matrix stack.
     */
    protected Stack getMatrixStack() {
        // Created on first use. updateAffineTransformations reads the field directly so it never
        // creates an empty stack.
        if (matrixStack == null) matrixStack = new Stack();
        return matrixStack;
    }

    /**
     * Postconcetanate the transformation to the left of the affected mode
     * coordinate transformation matrix.
     * 
     * @param forward
     *            the transformation to postconcetanate to transform model
     *            coordinates.
     * @param inverse
     *            the inverted <code>forward</code> transformation.
     */
    public void pushMatrix(AffineTransform forward, AffineTransform inverse) {
        // forward and inverse must be exact inverses. Otherwise a later pop does not restore the
        // previous mapping.
        MatrixEntry m = new MatrixEntry(forward, inverse);
        getMatrixStack().push(m);
        // The forward transform is applied after the base mapping, in window coordinates. Example:
        // pushing a translation by (5, 0) moves the window image of model (0, 0) from (310, 320)
        // to (315, 320).
        aft.preConcatenate(forward);
        inv.concatenate(inverse);
    }

    /**
     * Pops the last pushed concatenated transformation.
     */
    public void popMatrix() {
        // On an empty stack, pop throws EmptyStackException before either transform changes.
        // Pre-concatenating the stored inverse cancels the outermost forward step, and vice versa
        // for inv, so pushes are undone in reverse order.
        MatrixEntry m = (MatrixEntry) getMatrixStack().pop();
        aft.preConcatenate(m.inverse);
        inv.concatenate(m.forward);
    }

    /**
     * Initialize and update the transformation.
     * 
     * @param gapX
     *            the distance from the model's western edge to window's western
     *            edge.
     * @param gapY
     *            the distance from the model's northern edge to window's
     *            northern edge.
     * @param ww
     *            the current window's width.
     * @param wh
     *            the current window's height.
     */
    public AppletCoordinateMapper(int gapX, int gapY, int ww, int wh) {
        // The window size is taken as the model size.
        this.width = ww;
        this.height = wh;
        this.gapX = gapX;
        this.gapY = gapY;
        scale = new Point2D.Double();
        scaleInv = new Point2D.Double();
        aft = new AffineTransform();
        inv = new AffineTransform();
        // Must run after aft and inv exist, because it rewrites them in place.
        updateAffineTransformations();
    }

    private void updateAffineTransformations() {
        // Both scale components end up equal to the shorter side. Example: 800x600 gives sw = 0.75
        // and scale (600, 600). 400x500 gives sh = 0.8 and scale (400, 400).
        double sw = 1.0;
        double sh = 1.0;
        if (width < height) sh = width / (height > 0 ? height : 1);
        else sw = height / (width > 0 ? width : 1);

        scale.setLocation(sw * width, sh * height);
        scaleInv.setLocation(1.0 / scale.getX(), 1.0 / scale.getY());

        // Create the target from scratch
        aft.setToIdentity();
        // Applied right to left: scale by the base scale, shift by half of it, zoom, then add the
        // gaps. Example: scale 600, zoom 1 and gaps (10, 20) map model (0, 0) to (310, 320) and
        // model (0.5, 0.5) to (610, 620).
        aft.concatenate(AffineTransform.getTranslateInstance(gapX, gapY));
        aft.concatenate(AffineTransform.getScaleInstance(zoomFactor, zoomFactor));
        aft.concatenate(AffineTransform.getTranslateInstance(.5 * scale.getX(), .5 * scale.getY()));
        aft.concatenate(AffineTransform.getScaleInstance(scale.getX(), scale.getY()));
        // Create the inverse target from scratch
        inv.setToIdentity();
        // The same steps reversed and inverted, in the opposite order, so inv undoes aft.
        inv.concatenate(AffineTransform.getScaleInstance(scaleInv.getX(), scaleInv.getY()));
        inv.concatenate(AffineTransform.getTranslateInstance(-.5 * scale.getX(), -.5 * scale.getY()));
        inv.concatenate(AffineTransform.getScaleInstance(1 / zoomFactor, 1 / zoomFactor));
        inv.concatenate(AffineTransform.getTranslateInstance(-gapX, -gapY));

        // Replays pushed entries in push order, so they survive a zoom or size change.
        if (matrixStack != null) for (int i = 0; i < matrixStack.size(); i++) {
            MatrixEntry m = (MatrixEntry) matrixStack.get(i);
            aft.preConcatenate(m.forward);
            inv.concatenate(m.inverse);
        }
    }

    @Override
    public Point2D mapCoordinate(Point2D pts, Point2D ptd) {
        // A null ptd makes AffineTransform allocate and return a new point.
        return aft.transform(pts, ptd);
    }

    public Point2D invmapCoordinate(Point2D pts, Point2D ptd) {
        return inv.transform(pts, ptd);
    }

    @Override
    public Point2D[] mapCoordinates(Point2D[] pts, Point2D[] ptd) {
        return mapCoordinates(aft, pts, ptd);
    }

    public Point2D[] invmapCoordinates(Point2D[] pts, Point2D[] ptd) {
        return mapCoordinates(inv, pts, ptd);
    }

    private static Point2D[] mapCoordinates(AffineTransform aft, Point2D[] pts, Point2D[] ptd) {
        // A null source yields null. A null target is allocated with the source's runtime array
        // type. Any other source array type yields null.
        if (pts == null) return null;

        Point2D[] result = ptd;
        if (result == null) {
            if (pts instanceof Point2D.Double[])
                result = new Point2D.Double[pts.length];
            else if (pts instanceof Point2D.Float[])
                result = new Point2D.Float[pts.length];
            else
                return null;
        }

        // A supplied ptd needs at least pts.length slots. null slots are filled with new points.
        aft.transform(pts, 0, result, 0, pts.length);

        return result;
    }

    @Override
    public Point2D mapExtent(Point2D pts, Point2D ptd) {
        // ptd must not be null; it is written in place. Only zoom and the base scale apply, never
        // the gaps, the centring shift or pushed matrices, so the result is a size rather than a
        // position.
        ptd.setLocation(pts);
        Handle.scale(ptd, zoomFactor);
        return Handle.scale(ptd, scale);
    }

    public Point2D invmapExtent(Point2D pts, Point2D ptd) {
        ptd.setLocation(pts);
        Handle.scale(ptd, 1 / zoomFactor);
        return Handle.scale(ptd, scaleInv);
    }

    /**
     * A scratch point shared by every invmapMouseEvent call to avoid allocating per event. Calls
     * must not overlap.
     */
    private final Point2D pt0 = new Point2D.Double();

    @Override
    public Point2D invmapMouseEvent(MouseEvent e, Point2D ptd) {
        pt0.setLocation(e.getX(), e.getY());
        return inv.transform(pt0, ptd);
    }

    /** @return the affine transformation used to map model coordinates. */
    public AffineTransform getAffineTransform() {
        // Returns the live instance, so changes made through it alter mapping immediately.
        return aft;
    }

    /**
     * Generic setter for the transformation used to map model coordinates.
     * 
     * @param aft
     *            the transformation used to map model coordinates.
     */
    public void setAffineTransform(AffineTransform aft) {
        // The given object becomes the one that later zoom and size changes rewrite in place. inv
        // is left unchanged.
        this.aft = aft;
    }

    /**
     * @return the affine transformation used to map window coordinates to model
     *         coordinates.
     */
    public AffineTransform getInverseTransform() {
        return inv;
    }

    /**
     * @return the zoom factor.
     */
    public double getZoomFactor() {
        return zoomFactor;
    }

    /**
     * Set the infamous zoom factor.
     * 
     * @param zoomFactor
     */
    public void setZoomFactor(double zoomFactor) {
        this.zoomFactor = zoomFactor;
        updateAffineTransformations();
    }

    public double getHeight() {
        // Example: a height of 600 at zoom 1.5 gives 900.
        return height * zoomFactor;
    }

    public double getWidth() {
        return width * zoomFactor;
    }

    /**
     * Set the width and height of the paint area.
     * 
     * @param width
     * @param height
     */
    public void setSize(double width, double height) {
        // Rebuilds both transforms, re-applying any pushed matrices.
        this.width = width;
        this.height = height;

        updateAffineTransformations();
    }

}
