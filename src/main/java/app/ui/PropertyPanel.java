package app.ui;

/**
 * A property panel that takes its model through setModel.
 */
public abstract class PropertyPanel extends BasePanel {

	public abstract void setModel(ModelObservable model);

	@Override
	public final void bindModel(ModelObservable model) {
		setModel(model);
	}
}
