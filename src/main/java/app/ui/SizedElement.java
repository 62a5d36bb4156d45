package app.ui;

/**
 * Adds height and depth to BoundedElement. getHeight2 pairs with setHeight.
 */
public interface SizedElement extends BoundedElement {

	public abstract double getHeight2();

	public abstract double getDepth();

	public abstract void setHeight(double h);

	public abstract void setDepth(double d);

}
