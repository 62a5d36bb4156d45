package app.ui;

import de.talrolix.xml.designer.Contact;

/**
 * The application's controller: queues the contact save on the application's action queue.
 */
public final class ContactController {

	private final App app;

	public ContactController(App app) {
		this.app = app;
	}

	public final void saveContact(Contact contact, ResultCallback callback) {
		app.addListener(new SaveContactAction(contact).setCallback(callback));
	}
}
