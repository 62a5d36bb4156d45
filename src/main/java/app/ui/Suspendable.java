/*
 * Declares suspend, which may throw InterruptedException, and resume; BoundedElement extends it,
 * so every bounded element carries both.
 */
package app.ui;

public interface Suspendable {

	public abstract void suspend() throws InterruptedException;

	public abstract void resume();

}
