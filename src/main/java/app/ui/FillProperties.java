/*
 * A sized element with a double array of stops and a single fill colour.
 */
package app.ui;

import java.awt.Color;

public interface FillProperties extends SizedElement {

	public abstract double[] getStops();

	public abstract void setStops(double[] stops);

	public abstract Color getColor();

	public abstract void setColor(Color color);



}
