/*
 * A sized element with styling: title and subtitle text, font size, visibility, a lock flag, an
 * int opacity, a colour, line width and radius, each as a getter and setter pair. getColor and
 * setColor match FillProperties exactly, so a class implementing both interfaces needs only one
 * pair.
 */
package app.ui;

import java.awt.Color;

public interface StyleProperties extends SizedElement {

	public abstract void setTitle(String title);

	public abstract String getTitle();

	public abstract void setFontSize(double fontSize);

	public abstract double getFontSize();

	public abstract void setSubtitle(String subTitle);

	public abstract String getSubtitle();

	public abstract boolean isVisible();

	public abstract void setVisible(boolean v);

	boolean isLocked();

	void setLocked(boolean locked);

	public abstract int getOpacity();

	public abstract void setOpacity(int opacity);

	public abstract Color getColor();

	public abstract void setColor(Color baseColor);

	public abstract double getLineWidth();

	public abstract void setLineWidth(double lineWidth);

	public abstract double getRadius();

	public abstract void setRadius(double radius);

}
