/*
 * Runs App's design XML export and reports the outcome as a ResultMessage. On success it sends
 * code 0 and a null result. On an HttpException it sends code -1 with the exception message, and
 * the exception itself as the result.
 */
package app.ui;

import de.talrolix.xml.result.ResultMessage;

public final class SaveStateAction extends AsyncAction {

	
	public final String getDisplayName() {
		return Messages.getMessage("ActionSaveState");
	}

	// Entry point for other classes; the byte argument is ignored.
	public SaveStateAction(byte marker) {
		this();
	}

	private SaveStateAction() {
	}

	public final void execute() {
		final ResultMessage msg = new ResultMessage();
		try {
			App.getInstance().exportDesignXml();
			msg.setResCode(0);
			this.notifyResult(null, msg);
		} catch (final HttpConnection.HttpException e) {
			msg.setResMsg(e.getMessage());
			msg.setResCode(-1);
			this.notifyResult(e, msg);
		}
	}

}
