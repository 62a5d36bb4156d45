/*
 * Adds nothing to FillProperties; implementing it only marks a class with this type.
 */
package app.ui;

public interface ShapeMarker extends FillProperties {

}
