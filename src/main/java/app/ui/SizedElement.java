package app.ui;

/**
 * Adds the x and y scale to BoundedElement. getScaleX pairs with setScaleX.
 */
public interface SizedElement extends BoundedElement {

	public abstract double getScaleX();

	public abstract double getScaleY();

	public abstract void setScaleX(double scaleX);

	public abstract void setScaleY(double scaleY);

}
