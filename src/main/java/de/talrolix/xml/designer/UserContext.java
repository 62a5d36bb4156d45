package de.talrolix.xml.designer;

import de.talrolix.editor.user.BaseModifiable;

import app.ui.ModelChangeNotifier;

/** Change notifier holding the user of a designer session. */
public class UserContext extends ModelChangeNotifier {

	public final BaseModifiable getUser() { return user; }
	/**
	 * Plain assignment; no change notification is sent when the user is replaced.
	 */
	public final void setUser(final BaseModifiable value) { user=value; }
	private BaseModifiable user;
}
