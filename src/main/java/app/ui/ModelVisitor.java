/*
 * Declares a visitor callback that takes one StatusEvent per visit call.
 */
package app.ui;

public interface ModelVisitor {

	void visit( StatusEvent se );

}
