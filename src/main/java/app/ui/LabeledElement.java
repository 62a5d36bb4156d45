/*
 * A bounded element that also carries a text label, set and read as a String.
 */
package app.ui;

public interface LabeledElement extends BoundedElement {

	void setLabel(String label);

	String getLabel();

}
