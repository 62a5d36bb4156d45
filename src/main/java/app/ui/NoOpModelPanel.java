/*
 * A BasePanel whose bindModel ignores every observable it receives.
 */
package app.ui;

public final class NoOpModelPanel extends BasePanel {
	@Override
	public void bindModel (ModelObservable f) { /* ignore */ }
}
