/*
 * A fill element whose values array is written through setPoints, plus a normals array and an int
 * index array.
 */
package app.ui;

public interface PolygonProperties extends FillProperties {
	public abstract double[] getValues();

	public abstract void setPoints(double[] v);

	public abstract double[] getNormals();

	public abstract void setNormals(double[] values);

	public abstract void setIndices(int[] values);

	public abstract int[] getIndices();
}
