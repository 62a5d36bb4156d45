/*
 * A settings panel that shows and edits the page size, the orientation and the source path of the
 * material currently selected in the project. The constructor lays out a grid with a preset combo,
 * a size input, two orientation toggle buttons and a text area. It then fills them from the
 * selected material through refreshFields and registers the panel as a session listener. Size
 * edits write dots per cm and document width and height back into the material and reload its
 * image. The orientation buttons swap the two dimensions. The path text is stored when focus
 * leaves the area or Enter is typed. Session events re-read the material and enable or disable the
 * size controls.
 */
package de.talrolix.editor;

import de.talrolix.component.ColorValidPanel;
import de.talrolix.component.DimensionPanel;
import de.talrolix.mesh.material.MaterialTexture;
import de.talrolix.resource.Resource;
import de.talrolix.util.PaperFormat;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JToggleButton;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import app.ui.App;
import app.ui.Log;
import app.ui.Messages;
import app.ui.SessionChangeEvent;
import app.ui.SessionListener;
import app.ui.TextureBasecolorPanel;

public final class DocumentSettingsTab extends ColorValidPanel implements SessionListener {	
	private JLabel presetLabel;
	private JLabel commentLabel;
	private TextureBasecolorPanel commentPanel;
	private JScrollPane commentScroll;
	private JPanel orientationPanel;
	private JToggleButton portraitButton;
	private JToggleButton landscapeButton;
	private JTextArea commentArea;
	private DimensionPanel sizeInput;
	private JLabel sizeLabel;
	private JComboBox presetCombo;
	private ImageIcon documentIcon;

	@Override
	public final String getName() {
		return "TabDocumentSettings";
	}

	@Override
	public final Icon getColorValidIcon() {
		// The icon is loaded on the first request and cached, so later calls reuse the same
		// instance.
		if (documentIcon == null) {
			documentIcon = new ImageIcon(Resource.load("ico/document16.png"));
		}
		return documentIcon;
	}

	public DocumentSettingsTab() {
		try {
			final GridBagLayout layout = new GridBagLayout();
			setPreferredSize(new Dimension(527, 185));
			setOpaque(false);
			{
				// Only the last row and the last column carry weight, so they take all extra space
				// while the other cells keep the fixed sizes given here.
				layout.rowWeights = new double[] { 0.0, 0.0, 0.0, 0.1 };
				layout.rowHeights = new int[] { 31, 39, 74, 20 };
				layout.columnWeights = new double[] { 0.0, 0.0, 0.0, 0.0, 0.1 };
				layout.columnWidths = new int[] { 78, 86, 187, 10, 105 };
			}
			setLayout(layout);
			{
				presetLabel = new JLabel();
				add(presetLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHEAST, GridBagConstraints.NONE, new Insets(8, 0, 0, 4), 0, 0));
				presetLabel.setText(Messages.getMessage("DocumentSettings.Presets"));
			}
			{
				{
					// The model is set on the combo only after the listener is attached, so the
					// listener reads it back from presetCombo at event time instead of capturing
					// this local.
					final ItemComboBoxModel presetModel = new ItemComboBoxModel();
					{
						presetCombo = new JComboBox();
						presetCombo.addActionListener(new ActionListener() {
							public final void actionPerformed(final ActionEvent e) {
								final ItemComboBoxModel presetModel = (ItemComboBoxModel) presetCombo.getModel();
								final PaperFormat format = (PaperFormat) presetModel.getSelectedItem();
								// A null selection or a user-defined format leaves the size
								// untouched, and any other format pushes its measurement into the
								// size panel.
								if (format != null && format.getClass() != PaperFormat.UserDefinedFormat.class) {
									sizeInput.applyMeasurement(format);
								}
							}
						});
						// The combo spans columns 1 to 4 of the first row and stretches
						// horizontally.
						add(presetCombo, new GridBagConstraints(1, 0, 4, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(5, 0, 0, 4), 0, 0));
						{
							presetCombo.setModel(presetModel);
						}
					}
				}

			}
			{
				sizeLabel = new JLabel();
				add(sizeLabel, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHEAST, GridBagConstraints.NONE, new Insets(8, 0, 0, 4), 0, 0));
				sizeLabel.setText(Messages.getMessage("DocumentSettings.Size"));
			}
			{
				sizeInput = new DimensionPanel();
				{
					final FlowLayout sizeLayout;
					(sizeLayout = new FlowLayout()).setAlignment(FlowLayout.LEFT);
					{
						sizeLayout.setHgap(2);
						sizeLayout.setVgap(6);
					}
					{
						sizeInput.setLayout(sizeLayout);
					}
				}
				add(sizeInput, new GridBagConstraints(1, 1, 2, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
				// GridBagLayout falls back to minimum sizes when the tab is smaller than
				// preferred, so this keeps the size fields from collapsing.
				sizeInput.setMinimumSize(new Dimension(260, 32));
				// Recomputes the document size and dots per cm from the texture's pixel size and
				// the entered size in units. Example: a 2000x1000 px texture at 20x10 units gives
				// factors 100 and 100 and ratio 0.5. That sets document width 100, height 50,
				// vertical 2000 and horizontal 500, and the orientation call gets (20, 5), which
				// is landscape.
				sizeInput.addSizeChangeListener(new ChangeListener() {
					public final void stateChanged(final ChangeEvent e) {
						// These starting values are what reach updateOrientation when the wait is
						// interrupted before any of them is overwritten.
						final DimensionPanel source = sizeInput;
						double XFactor = source.getWidthFactor();
						double YFactor = source.getHeightFactor();
						double XSize = source.getHeightValue();
						double YSize = source.getWidthValue();
						final MaterialTexture texture = getDocument();
						// With no selected material nothing is written and the orientation buttons
						// keep their state.
						if (texture == null) {
							return;
						}
						final double widthUnits = source.getWidthInUnits();
						final double heightUnits = source.getHeightInUnits();
						// derive the new values from the texture's pixel size and the entered size
						boolean loaded = false;
						try {
							// Blocks until the texture is loaded, so getWidth and getHeight below
							// are its real pixel size; an interrupt skips every write.
							texture.waitForLoad();
							loaded = true;
							// Equal sides take the else branch with ratio 1. A zero side gives
							// infinite or NaN values, since this is double division.
							if (widthUnits > heightUnits) {
								final double ratio = heightUnits / widthUnits;
								XFactor = texture.getWidth() / widthUnits;
								YFactor = texture.getHeight() / heightUnits;
								YSize = XFactor * widthUnits;
								XSize = YFactor * heightUnits * ratio;
								texture.setDocumentWidth(XFactor);
								texture.setDocumentHeight(YFactor * ratio);
							} else {
								final double ratio = widthUnits / heightUnits;
								XFactor = texture.getWidth() / widthUnits;
								YFactor = texture.getHeight() / heightUnits;
								YSize = XFactor * widthUnits * ratio;
								XSize = YFactor * heightUnits;
								texture.setDocumentWidth(XFactor * ratio);
								texture.setDocumentHeight(YFactor);
							}
							texture.setDotsPerCmVertical(YSize);
							texture.setDotsPerCmHorizontal(XSize);
						} catch (InterruptedException ex) {
							Log.error("Interrupted: " + ex.getMessage());
							// Restores the interrupt flag that catching InterruptedException
							// cleared, so code further up can still see it.
							Thread.currentThread().interrupt();
						} finally {
							// Runs only once waitForLoad has returned, so the image is reloaded
							// whenever it was acquired.
							if (loaded)
								texture.reloadImage();
						}
						// A zero factor is replaced by 1 so that the orientation call divides by 1
						// rather than 0.
						if (XFactor == 0.0) {
							XFactor = 1.0;
						}
						if (YFactor == 0.0) {
							YFactor = 1.0;
						}
						updateOrientation(YSize / XFactor, XSize / YFactor);
					}
				});
			}
			{
				commentScroll = new JScrollPane();
				// The scroll pane covers columns 1 to 2 over rows 2 and 3 and fills both ways, so
				// it grows with the weighted last row.
				add(commentScroll, new GridBagConstraints(1, 2, 2, 2, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(0, 0, 4, 4), 0, 0));
				{
					commentArea = new JTextArea();
					commentScroll.setViewportView(commentArea);
					// Losing focus is one of two points where the typed text is written as the
					// material's source URI; nothing happens when no material is selected.
					commentArea.addFocusListener(new FocusAdapter() {
						@Override
						public final void focusLost(final FocusEvent e) {
							final MaterialTexture texture = getDocument();
							if (texture != null) {
								texture.setSourceUri(commentArea.getText());
							}
						}
					});
					commentArea.addKeyListener(new KeyAdapter() {
						@Override
						public final void keyTyped(final KeyEvent keychar) {
							final MaterialTexture texture = getDocument();
							// Enter arrives in keyTyped as '\n', so this stores the text without
							// waiting for focus to leave.
							if (keychar.getKeyChar() == '\n' && texture != null) {
								texture.setSourceUri(commentArea.getText());
							}
						}
					});
				}
			}
			{
				orientationPanel = new JPanel();
				{
					final FlowLayout orientationLayout;
					(orientationLayout = new FlowLayout()).setAlignment(FlowLayout.LEFT);
					{
						orientationPanel.setLayout(orientationLayout);
					}
				}
				// Sits in column 4 of the size row, so the orientation buttons appear beside the
				// width and height fields.
				add(orientationPanel, new GridBagConstraints(4, 1, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.VERTICAL, new Insets(0, 0, 0, 4), 0, 0));
				orientationPanel.setOpaque(true);
				{
					{
						landscapeButton = new JToggleButton();
						orientationPanel.add(landscapeButton);
						landscapeButton.setText(Messages.getMessage("DocumentSettings.Landscape"));
						landscapeButton.addActionListener(new ActionListener() {
							public final void actionPerformed(final ActionEvent e) {
								// Both buttons swap width and height only when their orientation
								// was not already active; otherwise they stay selected.
								if (landscapeButton.isSelected()) {
									sizeInput.swapDimensions();
								} else {
									landscapeButton.setSelected(true);
								}
							}
						});
					}
					{
						portraitButton = new JToggleButton();
						orientationPanel.add(portraitButton);
						portraitButton.setText(Messages.getMessage("DocumentSettings.Portrait"));
						portraitButton.addActionListener(new ActionListener() {
							public final void actionPerformed(final ActionEvent e) {
								if (portraitButton.isSelected()) {
									sizeInput.swapDimensions();
								} else {
									portraitButton.setSelected(true);
								}
							}
						});
					}
				}
			}
			{
				commentLabel = new JLabel();
				add(commentLabel, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHEAST, GridBagConstraints.NONE, new Insets(8, 0, 0, 4), 0, 0));
				commentLabel.setText(Messages.getMessage("DocumentSettings.Comment"));
			}
			{
				// The field is still null while the constructor runs, so this block always creates
				// the panel.
				if (commentPanel == null) {
					commentPanel = new TextureBasecolorPanel();
					commentPanel.registerListeners();
					{
						final FlowLayout commentLayout;
						(commentLayout = new FlowLayout()).setAlignment(FlowLayout.LEFT);
						{
							commentPanel.setLayout(commentLayout);
						}
					}
					commentPanel.registerListeners();
				}
				// Fills column 4 across rows 2 and 3, under the orientation buttons.
				add(commentPanel, new GridBagConstraints(4, 2, 1, 2, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 4, 4), 0, 0));
			}
		} catch (final Exception e) {
			// A failure while building is only printed, and construction goes on to refreshFields
			// and listener registration.
			e.printStackTrace();
		}
		refreshFields();

		// Registration comes last, after the fields are filled, so later session events reach
		// onSessionChanged.
		App.getInstance().getProject().addModelChangeListener(this);
	}

	/**
	 * Only "view3dchange" and "onRegisterListener" events are handled. When the view mode is 1,
	 * resizing is always allowed. In any other mode the edition setting decides, so mode 2 with
	 * the setting false disables the preset, size and orientation controls.
	 */
	public final void onSessionChanged(final SessionChangeEvent event) {
		if ("view3dchange".equals(event.getType())//
				|| "onRegisterListener".equals(event.getType())) {
			final boolean customSlide = 1 != App.getInstance().getProject().getViewModel().getViewMode();
			boolean allowedInTheory = App.getInstance().getEditionSettings().getDocumentResizeAllowed();
			if (customSlide == false) {
				allowedInTheory = true;
			}
			refreshFields();

			presetCombo.setEnabled(allowedInTheory);
			sizeInput.setEnabled(allowedInTheory);
			landscapeButton.setEnabled(allowedInTheory);
			portraitButton.setEnabled(allowedInTheory);
		}
	}

	/**
	 * May return null when nothing is selected, and every caller checks for that.
	 */
	private static MaterialTexture getDocument() {
		return App.getInstance().getProject().getSelectionModel().getSelectedMaterial();
	}

	/**
	 * Copies the selected material's dots per cm and document size into the size panel and its
	 * path into the text area. It then sets the orientation buttons. Both sides are divided by the
	 * same horizontal factor, so with width 100, height 50 and factor 2 the call gets (50, 25),
	 * which is landscape.
	 */
	private void refreshFields() {
		final MaterialTexture texture = getDocument();
		if (texture == null) {
			return;
		}
		double mul = texture.getDotsPerCmHorizontal();
		final double mul2 = texture.getDotsPerCmVertical();
		sizeInput.setWidthFactor(mul);
		sizeInput.setHeightFactor(mul2);
		sizeInput.setWidthValue(texture.getDocumentWidth());
		sizeInput.setHeightValue(texture.getDocumentHeight());
		final String filename;
		// A null path leaves the text area with whatever it showed before.
		if ((filename = texture.getPath()) != null) {
			commentArea.setText(filename);
		}

		// A zero horizontal factor becomes 1 so the division below cannot produce infinity or NaN.
		if (mul == 0.0) {
			mul = 1.0;
		}

		updateOrientation(texture.getDocumentWidth() / mul, texture.getDocumentHeight() / mul);
	}

	/**
	 * Equal sides count as portrait. Exactly one button ends up selected. setSelected fires no
	 * ActionEvent, so this never triggers swapDimensions.
	 */
	private void updateOrientation(final double NewWidth, final double NewHeight) {
		boolean portrait = NewHeight >= NewWidth;
		portraitButton.setSelected(portrait);
		landscapeButton.setSelected(!portrait);
	}
}
