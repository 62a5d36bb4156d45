/*
 * Shows, in a tab, the property editor that fits the current selection, swapping in panels from
 * PropertyPanelFactory as session events arrive. It listens to the selection model, the current
 * overlay and the view model. Modifiable selection events show the panel for the class of a single
 * selected modifiable, a 3D pick binds the picked object, and view modes 4 and 5 show the view
 * panel. Each switch to a different panel is announced to the view model.
 */
package app.ui;

import de.talrolix.component.ColorValidPanel;
import de.talrolix.editor.Editor;
import de.talrolix.editor.user.BaseModifiable;
import de.talrolix.mesh.Obj3d;
import de.talrolix.mesh.material.MaterialTexture;
import de.talrolix.mesh.material.TexOverlay;
import de.talrolix.resource.Resource;
import de.talrolix.xml.designer.modifiables.XModifiable;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.net.URL;
import java.util.ArrayList;

import javax.swing.Icon;
import javax.swing.ImageIcon;

public final class PropertyTabPanel extends ColorValidPanel implements SessionListener {

	private TexOverlay m;

	private BasePanel property;

	/**
	 * Set only while setModifiable runs, so a nested selection event raised during that call does
	 * not push the modifiable again.
	 */
	private boolean propertyUpdating = false;

    @Override
	public final Icon getColorValidIcon() {
		URL url = Resource.load("ico/module.png");
		return (url != null ? new ImageIcon(url) : null);
	}

	public PropertyTabPanel() {
		setName("TabProperties");
		App.getInstance().getProject().getSelectionModel().addModelChangeListener(this);
		m = findOverlay();
		if (m != null) {
			m.addModelChangeListener(this);
		}
		initializeSelf();
	}

    /**
     * Unregisters from the selection model and from whichever overlay m holds at that moment.
     */
    @Override
	public final void finalize() {
		App.getInstance().getProject().getSelectionModel().removeModelChangeListener(this);
		if (m != null) {
			m.removeModelChangeListener(this);
		}
	}

	private static TexOverlay findOverlay() {
		return App.getInstance().getProject().getSelectionModel().getOverlay();
	}

	public final void onSessionChanged(SessionChangeEvent evt) {

		StringBuilder sb = new StringBuilder();
		sb.append(getClass().getName()).append(".hierarchicalModelChanged")
				.append(" --> ");
		sb.append("'").append(evt.getType()).append("'");

		// When the helper returns true, m is re-read from the selection model, so later
		// unregistering targets the current overlay.
		if (EditorModel.updateOverlayListener(evt, this, m)) {
			m = findOverlay();
		} else if ("xmodelchanged".equals(evt.getType())) {
			// do nothing
		} else if ("xmodelselectionchanged".equals(evt.getType()) || "xmodelselectionremoved".equals(evt.getType())) {

			Editor editor = App.getInstance().getProject().getViewModel().getModifiablePanel();

			TexOverlay overlay = null;
			MaterialTexture mat = App.getInstance().getProject().getSelectionModel().getSelectedMaterial();
			if (mat != null) {
				overlay = mat.getOverlay();
			}
			if (editor != null && overlay != null) {
				BasePanel panel = null;
				XModifiable user = null;
				BaseModifiable selected = null;
				Class<?> selectedClass = null;

				// set property panel for the selected object
				java.util.ArrayList<XModifiable> selection = overlay
						.getSelectedModifiables();
				// With exactly one selected modifiable, its editor-side object picks the panel
				// class. With none or several, selectedClass stays null, the factory is asked for
				// its panel for a null class, and that panel is given a null modifiable.
				if (selection.size() == 1) {
					user = selection.get(0);
					selected = editor.getUserModifiable(user);
					if (selected != null) {
						selectedClass = selected.getClass();
					}
				} else if (selection.size() > 1) {
					// multi selection: no dedicated panel
				}
				panel = PropertyPanelFactory.getInstance().getPanel(
						selectedClass);

				StringBuilder panelLog = new StringBuilder();
				panelLog.append("-> PropertyPanel:").append(panel);

				if (panel != null) {
					showPropertyPanel(panel);
					if (!propertyUpdating) {
						propertyUpdating = true;
						property.setModifiable(selected);
						propertyUpdating = false;
					}
				}
			}
		} else if ("3dselect".equals(evt.getType())) {
			// An object picked in the 3D view shows the panel for its colour.
			Obj3d picked = App.getInstance().getProject().getSelectionModel().getSelected3d();
			if (picked != null) {
				BasePanel panel = PropertyPanelFactory.getInstance().getPanel(picked.getClass());
				showPropertyPanel(panel);
				panel.bindModel(picked);
			}
		} else if ("viewchange" == evt.getType()) {
			EditorModel.ViewModel m = App.getInstance().getProject().getViewModel();
			BasePanel panel = null;
			// Only view modes 4 and 5 yield a panel, and any other mode leaves the current panel
			// in place.
			switch (m.getViewMode()) {
			case 4:
			case 5: {
				panel = PropertyPanelFactory.getInstance().getViewPanel();
				break;
			}
			}
			if (panel != null) {
				showPropertyPanel(panel);
			}
		}
	}

	private void showPropertyPanel(BasePanel panel) {
		if (panel == null) {
			return; // keep old property panel
		}

		// Showing the panel that is already displayed is skipped, so "propertydisplaychange" fires
		// only on an actual switch.
		if (panel != property) {
			removeAll();
			add(panel, BorderLayout.CENTER);
			property = panel;
			revalidate();
			repaint();
			EditorModel.ViewModel m = App.getInstance().getProject().getViewModel();
			SessionChangeEvent evt = new SessionChangeEvent(
					this, "propertydisplaychange");
			m.onModelChange(evt);
		}
	}

	private void initializeSelf() {
		this.setBackground(Color.WHITE);
		setPreferredSize(new Dimension(300, 200));
		setLayout(new BorderLayout());

		// Starts with the factory's panel for no class, bound to no modifiable, so the tab shows a
		// panel before any event arrives.
		property = PropertyPanelFactory.getInstance().getPanel(null);
		property.setModifiable(null);
		add(property, BorderLayout.CENTER);

		EditorModel.ViewModel m = App.getInstance().getProject().getViewModel();
		m.addModelChangeListener(this);

		this.m = findOverlay();
		EditorModel.updateOverlayListener(null, this, null);
	}

}
