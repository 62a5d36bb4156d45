/*
 * A sized element that hands out its children as a raw, untyped ArrayList.
 */
package app.ui;

import java.util.ArrayList;

public interface ChildListHolder extends SizedElement {

	public ArrayList getChildren();

}
