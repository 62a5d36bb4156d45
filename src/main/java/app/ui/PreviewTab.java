/*
 * Panel that shows a 3D model viewer with view controls, either side by side with the controls to
 * the east, or stacked in a grid with an article and variant chooser row beneath. A resize
 * listener keeps the viewer square at the controls' width, and a session listener disables the
 * viewer and controls when the view mode becomes 1.
 */
package app.ui;

import de.talrolix.component.ColorValidPanel;
import de.talrolix.component.ModelPropertiesPanel;
import de.talrolix.data.entities.WeebArticle;
import de.talrolix.resource.Resource;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.net.URL;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JPanel;

/**
 * A Panel for viewing in 3D articles and their variations.
 *
 */
public final class PreviewTab extends ColorValidPanel implements SessionListener {
	private ModelViewPanel viewer = null;
	private ViewControlPanel controls = null;

	public PreviewTab() {
		this.setName("TabPreview");
		this.setBackground(Color.WHITE);
		// Captured for the anonymous listener below, where this would refer to the listener.
		final PreviewTab self = this;

		if (App.getInstance().getEditionSettings().isLayoutVerticalSplit()) {
			this.setLayout(new BorderLayout());
			this.setPreferredSize(new Dimension(291, 235));
			this.setSize(new Dimension(291, 350));

			this.add(this.getViewer(), BorderLayout.CENTER);
			this.add(this.getControls(), BorderLayout.EAST);
		} else {
			GridBagLayout gb = new GridBagLayout();
			// Extra height goes to row 0 (viewer, 0.2) and row 2 (choosers, 0.1); the controls row
			// keeps its size. rowHeights are minimums.
			gb.rowWeights = new double[]{0.2, 0.0, 0.1};
			gb.rowHeights = new int[]{7, 30, 7};
			gb.columnWeights = new double[]{0.1};
			gb.columnWidths = new int[]{7};

			this.setLayout(gb);
			this.setPreferredSize(new Dimension(291, 235));
			this.setSize(new Dimension(291, 350));

			// Weights of 0 in the constraints leave the spreading of extra space to the layout's
			// rowWeights and columnWeights.
			this.add(this.getViewer(), new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
					GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(4, 4, 4, 4), 0, 0));

			this.add(this.getControls(), new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
					GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(4, 4, 4, 4), 0, 0));

			// Below the controls: the article chooser, one control per variant group and the
			// article's wrench button.
			final ModelPropertiesPanel choosers = new ModelPropertiesPanel();
			choosers.addArticleActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					// An empty selection is ignored, so the app's article is never set to null
					// from here.
					if (choosers.getSelectedItem() != null)
						App.getInstance().setArticle((WeebArticle) choosers.getSelectedItem());
				}
			});
			// Anchored north and filled only horizontally, so the choosers keep their height at
			// the top of row 2.
			this.add(choosers, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0,
					GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(4, 4, 4, 4), 0, 0));
		}

		this.addComponentListener(new ComponentListener() {
			public void componentHidden(ComponentEvent arg0) {
			}

			public void componentMoved(ComponentEvent arg0) {
			}

			public void componentShown(ComponentEvent arg0) {
			}

			// E.g. controls 200 pixels wide make the viewer prefer 200x200; only the preferred
			// size changes, and the layout applies it on its next pass.
			public void componentResized(ComponentEvent event) {
				// keep the viewer square with the width of the controls
				int w;
				w = self.getControls().getWidth();
				self.getViewer().setPreferredSize(new Dimension(w, w));
			}
		});

		EditorModel project = App.getInstance().getProject();
		// Registers for session changes so onSessionChanged can react to view-mode switches.
		project.addModelChangeListener(this);
	}

	@Override
	public final Icon getColorValidIcon() {
		URL image;
		image = Resource.load("ico/lupe16.png");
		if (image != null)
			return new ImageIcon(image);
		else
			return null;
	}

	public final void onSessionChanged(SessionChangeEvent event) {
		if ("view3dchange".equals(event.getType())) {
			// Any view mode other than 1 enables the viewer and controls; mode 1 disables both.
			boolean viewMode = (1 != App.getInstance().getProject().getViewModel().getViewMode());
			this.getViewer().setEnabled(viewMode);
			this.getControls().setEnabled(viewMode);
		}
	}

	private JPanel getViewer() {
		// Created once with a light gray background and shared by both layouts and the resize
		// listener.
		if (this.viewer == null) {
			this.viewer = new ModelViewPanel();
			this.viewer.setBackgroundColor(Color.LIGHT_GRAY);
		}
		return this.viewer;
	}

	/**
	 * Get a view controls panel.
	 *
	 */
	private ViewControlPanel getControls() {
		if (this.controls == null)
			this.controls = App.getInstance().getViewSettings().createConfig();

		return this.controls;
	}
}
