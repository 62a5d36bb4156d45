package app.ui;

import java.awt.Color;

/**
 * Fill element with a file name, a crop color and a crop threshold besides the inherited color.
 */
public interface ColorProperties extends FillProperties {

	public abstract String getFileName();

	public abstract void setCropColor(Color cropColor);

	public abstract Color getCropColor();

	public abstract void setCropThreshold(double cropThreshold);

	double getCropThreshold();

}
