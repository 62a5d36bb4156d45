package app.ui;

import java.awt.Color;

/**
 * Fill element with a second color and a double alpha besides the inherited color.
 */
public interface ColorProperties extends FillProperties {

	public abstract String getName2();

	public abstract void setColor2(Color color2);

	public abstract Color getColor2();

	public abstract void setAlpha(double alpha);

	double getAlpha();

}
