/*
 * View that a RulerPanel follows: overlay, resize listening and visible area.
 */
package app.ui;

import java.awt.Rectangle;
import java.awt.event.ComponentListener;

public interface ViewportTarget
{
	EmptyHolder getOverlay();
	void addComponentListener(ComponentListener cl);
	void setVisibleRect(Rectangle r);
}
