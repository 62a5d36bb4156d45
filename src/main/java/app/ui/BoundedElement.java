package app.ui;

/**
 * Left, top, width and selection of an element. getWidth2 pairs with setWidth.
 */
public interface BoundedElement extends Suspendable {

	double getLeft();

	double getTop();

	void setLeft(double d);

	void setTop(double d);

	public double getWidth2();

	public void setWidth(double w);

	public abstract void setSelected(boolean selected);

	public abstract boolean isSelected();

}
