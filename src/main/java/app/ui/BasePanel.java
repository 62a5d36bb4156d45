package app.ui;

import de.talrolix.editor.user.BaseModifiable;

import javax.swing.JPanel;

/**
 * A panel of the property tab that shows and edits one model.
 */
public abstract class BasePanel extends JPanel {

	/** Shows the given item, which may be null. */
	public final void setModifiable(BaseModifiable modifiable) {
		bindModel(modifiable);
	}

	public abstract void bindModel(ModelObservable model);
}
