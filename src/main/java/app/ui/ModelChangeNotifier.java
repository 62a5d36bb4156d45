/*
 * Exposes one public call that passes itself and a fixed change key to the inherited
 * onModelChangeAscendHierarchy.
 */
package app.ui;

public class ModelChangeNotifier extends HierarchicalModel.HierarchicalModelBase {
	public void notifyModelChanged() {
		onModelChangeAscendHierarchy(this, "xmodelchanged");
	}
}
