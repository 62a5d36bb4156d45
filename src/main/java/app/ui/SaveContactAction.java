/*
 * Posts a contact to the service URL as a multipart upload and hands the server's ResultMessage to
 * the callback. execute wraps the contact's bean in a BeanExporter for a MultipartPostConnection,
 * sets the session cookie, opens the URL and writes the body under an order or contact file name.
 * It then parses the reply with a RootHandler. Results passed to notifyResult carry either the
 * server's message or a fallback with code -1. The reader and the connection are closed in finally
 * on every path.
 */
package app.ui;

import de.talrolix.seife.bean.IBean;
import de.talrolix.seife.bean.SeifeException;
import de.talrolix.seife.bfw.xml.RootHandler;
import de.talrolix.xml.designer.Contact;
import de.talrolix.xml.designer.ContactOrder;
import de.talrolix.xml.result.ResultMessage;

import java.io.IOException;
import java.io.Reader;
import java.net.URL;

public final class SaveContactAction extends AsyncAction {

	private final Contact contact;

	public SaveContactAction(Contact contact) {
		super();
		this.contact = contact;
	}

	public final void execute() {
		// This is the fallback result for failures, with code -1. Only a parsed ResultMessage from
		// the server replaces it.
		final ResultMessage mm = new ResultMessage();
		mm.setResCode(-1);

		final URL serviceUrl = App.getInstance().getServiceUrl();
		final MultipartPostConnection connection = new MultipartPostConnection(new BeanExporter(contact.getBean()));

		Reader reader = null;
		try {
			final String sessionCookie =  App.getInstance().getSessionCookie();
			// The cookie goes out with the request only when it is set before open.
			connection.setCookie(sessionCookie);
			connection.open(serviceUrl);
			// A ContactOrder is uploaded as order.xml and any other contact as contact.xml, both
			// with App.getContentType().
			connection.writeFile(contact instanceof ContactOrder ? "order.xml" : "contact.xml", App.getContentType()); //$NON-NLS-1$ //$NON-NLS-2$
			reader = connection.getReader(App.useBase64);
			// A null reader ends execute without any notifyResult call, so no callback fires for
			// this run; finally still closes the connection.
			if (reader == null) {
				return;
			}
			final RootHandler valueHandler = new RootHandler();
			XmlReader.parse(valueHandler, reader);

			{
				final IBean bean = valueHandler.getRootBean();
				// Only a ResultMessage root is accepted. Anything else, including a null root, is
				// reported as a parse failure using the fallback.
				if (!(bean instanceof ResultMessage)) {
					Log.error("could not parse."); //$NON-NLS-1$
					mm.setResMsg("could not parse"); //$NON-NLS-1$
					this.notifyResult(null, mm);
					return;
				}

				final ResultMessage msg = (ResultMessage) bean;
				if (msg != null) {
					// The server's message reaches the callback unchanged, with a null result
					// object.
					this.notifyResult(null, msg);
					return;
				}
				Log.error("could not find root"); //$NON-NLS-1$
				mm.setResMsg("could not find root"); //$NON-NLS-1$
				this.notifyResult(null, mm);
			}
		} catch (final IOException e) {
			Log.fatal("IOException during log-in process", e); //$NON-NLS-1$
			this.notifyResult(e, mm);
		} catch (final SeifeException e) {
			Log.fatal("ParseException during log-in process", e); //$NON-NLS-1$
			this.notifyResult(e, mm);
		} catch (final HttpConnection.HttpException e) {
			Log.fatal("ParseException during log-in process", e); //$NON-NLS-1$
			mm.setResMsg(e.getMessage());
			this.notifyResult(e, mm);
		} finally {
			// A failure to close the reader is swallowed so that connection.close() always runs.
			try {
				if (reader != null) {
					reader.close();
				}
			} catch (final IOException ex) {
				// ignore close exceptions
			}
			connection.close();
		}
	}

	public final String getDisplayName() {
		return Messages.getMessage("ActionSaveContact"); //$NON-NLS-1$
	}
}
