/*
 * Wraps a progress task for a queue, passing getRunnable and isDone on to it and adding a flag
 * that markFinished sets. It also offers a UTF-8 URL-encoding helper.
 */
package app.ui;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public final class ProgressItem implements ProgressTask {

	public final class ProgressItemException extends Exception {
		private final String message;

		public ProgressItemException(String s) {
			super();
			this.message = s;
		}

		@Override
		public final String getMessage() {
			return this.message;
		}
	}


	private ProgressTask callback;
	private boolean cancelled;

	public ProgressItem(ProgressTask task, String desc) throws ProgressItem.ProgressItemException {
		super();
		// A null task is refused with the checked exception; the no-argument constructor leaves
		// the callback null.
		if (task == null)
			throw new ProgressItem.ProgressItemException("ProgressItem: callback cannot be null");
		this.callback = task;
	}

	public ProgressItem() {
	}

	public final boolean isFinished() {
		return this.cancelled;
	}

	public final void markFinished() {
		this.cancelled = true;
	}

	/**
	 * Fetch the runnable.
	 */
	public final Runnable getRunnable() {
		return this.callback.getRunnable();
	}

	public final ProgressTask getCallback() {
		return this.callback;
	}

	public final boolean isDone() {
		return this.callback.isDone();
	}

	public static String urlEncode(String src) {
		try {
			// Form encoding turns spaces into +, e.g. "my pic.png" gives "my+pic.png"; if the
			// charset is missing, the problem is logged and the text is returned unencoded.
			return URLEncoder.encode(src, "utf-8");
		} catch (UnsupportedEncodingException e) {
			Log.error("UrlCoding.encode problem: " + e.getMessage());
		}

		return src;
	}

}
