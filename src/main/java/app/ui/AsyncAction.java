/*
 * Base for background tasks. Subclasses implement execute and getDisplayName and report outcomes
 * through notifyResult, which hands the result object and its ResultBase to the registered
 * callback on the Swing event thread. A synchronized done flag can be set and read from any
 * thread.
 */
package app.ui;

import de.talrolix.xml.result.ResultBase;

import javax.swing.SwingUtilities;

public abstract class AsyncAction {

	private ResultCallback callback;

	private boolean done;

	public final synchronized boolean isDone() {
		return done;
	}

	public final synchronized void markDone() {
		this.done = true;
	}

	public abstract void execute();

	public abstract String getDisplayName();

	/**
	 * Nothing is posted when no callback is set. The callback field is read when the posted
	 * Runnable runs, not when notifyResult is called.
	 */
	protected final void notifyResult(final Object result, final ResultBase resultBase) {
		if (callback != null) {
			SwingUtilities.invokeLater(new Runnable() {
				public final void run() {
					callback.onResult(result, resultBase);
				}
			});
		}
	}

	/**
	 * Returns this, so a callback can be attached in the same expression that creates the action.
	 */
	public final AsyncAction setCallback(ResultCallback callback) {
		this.callback = callback;
		return this;
	}

}
