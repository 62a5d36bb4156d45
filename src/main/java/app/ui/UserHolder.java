/*
 * Holds a single BaseModifiable user through a setter and a matching getter.
 */
package app.ui;

import de.talrolix.editor.user.BaseModifiable;

public interface UserHolder {

	void setUser(BaseModifiable user);

	BaseModifiable getUser();

}
