package de.talrolix.editor;

import java.awt.event.MouseEvent;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;

/**
 * Maps between model coordinates and absolute (window) coordinates. Every forward change has an
 * inverse counterpart, so the map and invmap methods stay each other's inverse. The extent methods
 * scale distances only, without translation. pushMatrix and popMatrix must be used in pairs, with
 * pops undoing pushes in reverse order.
 */
public interface CoordinateMapper {

    /**
     * Get the affected coordinates according to the current affine matrix.
     * 
     * @param pts
     *            source point coordinate in model coordinates.
     * @param ptd
     *            the same point coordinate transformed to absolute coordinates.
     * @return the <code>ptd</code> coordinate.
     */
    Point2D mapCoordinate(Point2D pts, Point2D ptd);

    /**
     * Get the affected coordinates according to the current inverse affine
     * matrix.
     * 
     * @param pts
     *            source point coordinate in absolute coordinates.
     * @param ptd
     *            the same point coordinate transformed to model coordinates.
     * @return the <code>ptd</code> coordinate.
     */
    Point2D invmapCoordinate(Point2D pts, Point2D ptd);

    /**
     * Get the affected coordinate sets according to the current affine matrix.
     * 
     * @param pts
     *            source point coordinate sets in model coordinates.
     * @param ptd
     *            the same point coordinate sets transformed to absolute
     *            coordinates. If <code>ptd</code> is <code>null</code>, a new
     *            coordinate array is created and returned.
     * @return the <code>ptd</code> coordinate sets.
     * 
     * @see AffineTransform#transform(Point2D[], int, Point2D[], int, int)
     */
    Point2D[] mapCoordinates(Point2D[] pts, Point2D[] ptd);

    /**
     * Get the affected coordinate sets according to the current inverse affine
     * matrix.
     * 
     * @param pts
     *            source point coordinate sets in absolute coordinates.
     * @param ptd
     *            the same point coordinate sets transformed to model
     *            coordinates. If <code>ptd</code> is <code>null</code>, a new
     *            coordinate array is created and returned.
     * @return the <code>ptd</code> coordinate sets.
     * 
     * @see AffineTransform#transform(Point2D[], int, Point2D[], int, int)
     */
    Point2D[] invmapCoordinates(Point2D[] pts, Point2D[] ptd);

    /**
     * Get the affected edge of a model according to the current affine matrix.
     * 
     * @param pts
     *            source point with model upper-right coordinates.
     * @param ptd
     *            the same point with upper-right coordinates transformed to
     *            absolute coordinates.
     * @return the <code>ptd</code> distance.
     */
    Point2D mapExtent(Point2D pts, Point2D ptd);

    /**
     * Get the affected edge of a panel according to the current inverse affine
     * matrix.
     * 
     * @param pts
     *            source point with panel upper-right coordinates.
     * @param ptd
     *            the same point with upper-right coordinates transformed to
     *            model coordinates.
     * @return the <code>ptd</code> distance.
     */
    Point2D invmapExtent(Point2D pts, Point2D ptd);

    /**
     * Get the affected coordinate according to the current inverse affine
     * matrix.
     * 
     * @param e
     *            reference to a {@link MouseEvent}from which to get the
     *            coordinates, before applying the transformation.
     * @param ptd
     *            the coordinate of <code>e</code> transformed to model
     *            coordinates.
     * @return the <code>ptd</code> coordinate.
     */
    Point2D invmapMouseEvent(MouseEvent e, Point2D ptd);

    /**
     * The transformation that maps model coordinates to absolute coordinates, including pushed
     * matrices.
     */
    AffineTransform getAffineTransform();

    /**
     * @return the affine transformation used to map window coordinates to model
     *         coordinates.
     */
    AffineTransform getInverseTransform();

    /**
     * @return the zoom factor.
     */
    double getZoomFactor();

    /**
     * Set the infamous zoom factor.
     * 
     * @param zoomFactor
     */
    void setZoomFactor(double zoomFactor);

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
    void pushMatrix(AffineTransform forward, AffineTransform inverse);

    /**
     * Pops the last pushed concatenated transformation.
     * 
     * @throws EmptyStackException
     */
    void popMatrix();
}
