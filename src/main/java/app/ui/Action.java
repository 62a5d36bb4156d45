/*
 * Declares a single no-argument command that callers run through execute.
 */
package app.ui;

public interface Action {

	void execute();

}
