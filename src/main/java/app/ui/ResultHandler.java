/*
 * Declares a single callback that receives one FileTreeEvent per call.
 */
package app.ui;

public interface ResultHandler {

	void handle( FileTreeEvent event );

}
