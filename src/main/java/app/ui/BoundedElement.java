package app.ui;

/**
 * Left, top, rotation and selection of an element. getRotation pairs with setRotation.
 */
public interface BoundedElement extends Suspendable {

	double getLeft();

	double getTop();

	void setLeft(double d);

	void setTop(double d);

	public double getRotation();

	public void setRotation(double rotation);

	public abstract void setSelected(boolean selected);

	public abstract boolean isSelected();

}
