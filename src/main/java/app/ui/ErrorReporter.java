/*
 * Hands the parts of a throwable to abstract display hooks: both messages, the printed stack trace
 * with angle brackets escaped for HTML, and, if there is one, the cause wrapped in a
 * ReportedException.
 */
package app.ui;

import de.talrolix.xml.ReportedException;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

public abstract class ErrorReporter {
	protected abstract void showReport(ReportedException report);

	protected abstract void showMessage(String message);

	protected abstract void showLocalizedMessage(String message);

	protected abstract void showStackTrace(String stackTrace);

	/**
	 * Reports the messages, the escaped stack trace and the cause of the throwable.
	 */
	public final void report(Throwable e) {
		this.showMessage(e.getMessage());
		this.showLocalizedMessage(e.getLocalizedMessage());

		ByteArrayOutputStream stream = new ByteArrayOutputStream(4096);
		e.printStackTrace(new PrintStream(stream));
		byte[] contents = stream.toByteArray();
		// Decoded with the platform default charset, the same one the PrintStream used to encode
		// it.
		String text = new String(contents);
		text = text.replace("<", "&lt;");
		text = text.replace(">", "&gt;");

		this.showStackTrace(text);

		Throwable cause = e.getCause();
		if (cause != null) {
			ReportedException reported = new ReportedException();
			reported.report(cause);
			this.showReport(reported);
		}
	}

}
