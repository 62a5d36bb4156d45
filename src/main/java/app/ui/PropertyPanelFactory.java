package app.ui;

import de.talrolix.editor.user.PolygonItem;
import de.talrolix.editor.user.TextLabel;
import de.talrolix.editor.user.TextureEditor;
import de.talrolix.editor.user.UserFont;
import de.talrolix.mesh.Obj3d;

import java.util.HashMap;

/**
 * Hands out the property panel for a kind of item, one instance per kind.
 */
public final class PropertyPanelFactory {

	private static PropertyPanelFactory instance;

	private final HashMap panels = new HashMap();
	private BasePanel lastPanel;

	public static void initialize() {
		instance = new PropertyPanelFactory();
	}

	public static PropertyPanelFactory getInstance() {
		return instance;
	}

	/** The panel handed out last, or null. */
	public static BasePanel getPropertyPanel() {
		return instance == null ? null : instance.lastPanel;
	}

	/**
	 * The panel for items of the given class: the price overview of the design when nothing is
	 * selected, an empty panel for an unknown class.
	 */
	public BasePanel getPanel(Class itemClass) {
		BasePanel panel = (BasePanel) panels.get(itemClass);
		if (panel == null) {
			if (itemClass != null && TextureEditor.class.isAssignableFrom(itemClass)) {
				panel = new ImagePropertiesPanel();
			} else if (itemClass != null && UserFont.class.isAssignableFrom(itemClass)) {
				panel = new FontEditorPanel();
			} else if (itemClass != null && TextLabel.class.isAssignableFrom(itemClass)) {
				panel = new CommentPropertiesPanel();
			} else if (itemClass != null && PolygonItem.class.isAssignableFrom(itemClass)) {
				panel = new DefaultModelPropertiesPanel();
			} else if (itemClass != null && Obj3d.class.isAssignableFrom(itemClass)) {
				panel = new MeshPropertiesPanel();
			} else if (itemClass == null) {
				panel = new OverviewPanel();
			} else {
				panel = new NoOpModelPanel();
			}
			panels.put(itemClass, panel);
		}
		return lastPanel = panel;
	}

	/** The panel shown in view modes 4 and 5 (contact and order page): the price overview. */
	public BasePanel getViewPanel() {
		return getPanel(null);
	}
}
