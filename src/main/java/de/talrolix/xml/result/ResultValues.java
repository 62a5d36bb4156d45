/*
 * Declares get and set pairs for four double values (weight, height, depth and offset) and a
 * string label that an implementation stores.
 */
package de.talrolix.xml.result;

public interface ResultValues {
	public double getWeight();

	public void setDepth(double value);

	public double getHeight();

	public void setOffset(double value);

	public double getDepth();

	public void setWeight(double value);

	public double getOffset();

	public void setHeight(double value);

	public abstract String getLabel();

	public void setLabel(String value);
}
