/*
 * A fill element with two double arrays, values and offsets, each read and replaced whole.
 */
package app.ui;

public interface DoubleArrayProperties extends FillProperties {

	public abstract double[] getValues();

	public abstract void setValues(double[] values);

	public abstract double[] getOffsets();

	public abstract void setOffsets(double[] newOffsets);

}
