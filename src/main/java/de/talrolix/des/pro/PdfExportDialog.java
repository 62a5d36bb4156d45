/*
 * Builds a modal dialog that gathers extra PDF export options: the stored embedding settings from
 * PdfSettingsPanel, a password, security permissions and a picture quality choice. The caller
 * shows it, which blocks until Export or Cancel hides it. The caller then reads isCancelled and,
 * if export was chosen, the getters and loadSettings. The permissions live in
 * SecurityPermissionsPanel's own PdfEncryption object, and the quality combo follows the
 * embed-preview check box. In shareware mode the permission boxes are disabled and a hint is
 * shown.
 */
package de.talrolix.des.pro;

import de.talrolix.component.WrappedTextLabel;
import de.talrolix.des.DesignerSettings;
import de.talrolix.editor.AppletCoordinateMapper;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import app.ui.Messages;
import app.ui.PdfEncryption;
import app.ui.PdfSettingsPanel;

/**
 * Used to configure the additional settings for the PDF generator
 */
public final class PdfExportDialog extends JDialog implements ActionListener {

	/**
	 * Starts true, so closing the dialog any way other than Export, including the window's close
	 * button, reads as cancelled; only the Export button clears it.
	 */
	private boolean cancelled = true;

	private JButton exportButton;
	private JPanel buttonPanel;
	private JButton cancelButton;
	private JTextField passwordField;
	private SecurityPermissionsPanel permissionsPanel;
	private WrappedTextLabel sharewareNotice;
	private JLabel passwordLabel;
	private JLabel permissionsLabel;
	private JLabel pictureQualityLabel;
	private JComboBox pictureQualityCombo;
	private PdfSettingsPanel encryptionToggle;

	public PdfExportDialog(JFrame parent) {
		// Modal, so the caller's setVisible(true) returns only after actionPerformed hides the
		// dialog.
		super(parent, true);
		try {
			GridBagLayout thisLayout = new GridBagLayout();
			// Column 2 and row 2 (the permissions panel) take the spare space. The labels sit in
			// column 1 and the inputs in column 2, with rows 0 to 5 running from the settings
			// panel down to the buttons.
			thisLayout.columnWidths = new int[] {10, 7, 7, 10 };
			thisLayout.columnWeights = new double[] {0.0, 0.0, 0.1, 0.0};
			thisLayout.rowHeights = new int[] {10, 7, 7, 10, 50, 10};
			thisLayout.rowWeights = new double[] {0.0, 0.0, 0.1, 0.0, 0.0, 0.0};
			getContentPane().setLayout(thisLayout);
			{
				buttonPanel = new JPanel();
				getContentPane().add(buttonPanel, new GridBagConstraints(1, 5, 2, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
				buttonPanel.setSize(275, 20);
				{
					cancelButton = new JButton();
					buttonPanel.add(cancelButton);
					cancelButton.addActionListener(this);
					cancelButton.setText(Messages.getMessage("Pdf.Export.Cancel"));
				}
				{
					exportButton = new JButton();
					buttonPanel.add(exportButton);
					exportButton.addActionListener(this);
					exportButton.setText(Messages.getMessage("Pdf.Export.Export"));
				}
			}
			{
				encryptionToggle = new PdfSettingsPanel();
				// Shows the stored settings, which loadSettings() writes back on export.
				encryptionToggle.loadSettings();
				// Only events from the embed-preview check box matter here: the quality choice is
				// enabled exactly while that box is selected.
				encryptionToggle.addChangeListener(new ChangeListener() {
					public final void stateChanged(ChangeEvent e) {
						if(e.getSource() == encryptionToggle.getEmbedPreviewCheckBox()) {
							JCheckBox checkBox = encryptionToggle.getEmbedPreviewCheckBox();
							pictureQualityCombo.setEnabled(checkBox.getModel().isSelected());
						}
					}
				});
				getContentPane().add(encryptionToggle, new GridBagConstraints(1, 0, 2, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
			}
			{
				passwordLabel = new JLabel();
				getContentPane().add(passwordLabel, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
				passwordLabel.setText(Messages.getMessage("Pdf.Export.Password"));
			}
			{
				passwordField = new JTextField();
				passwordField.setToolTipText("You can specify a password to protect the document");
				getContentPane().add(passwordField, new GridBagConstraints(2, 1, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
			}
			{
				permissionsLabel = new JLabel();
				getContentPane().add(permissionsLabel, new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
				permissionsLabel.setText(Messages.getMessage("Pdf.Export.Permissions"));
			}
			{
				permissionsPanel = new SecurityPermissionsPanel();
				getContentPane().add(permissionsPanel, new GridBagConstraints(2, 2, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
				
				// In shareware mode the permission boxes are shown but greyed out, so the panel
				// keeps the default values of its PdfEncryption.
				boolean enabled = !DesignerSettings.getInstance().isShareware();
				permissionsPanel.setEnabled(enabled);
			}
			{
				pictureQualityLabel = new JLabel();
				getContentPane().add(pictureQualityLabel, new GridBagConstraints(1, 3, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
				pictureQualityLabel.setText(Messages.getMessage("Pdf.Export.PictureQuality"));
			}
			{
				pictureQualityCombo = new JComboBox();
				getContentPane().add(pictureQualityCombo, new GridBagConstraints(2, 3, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));

				DefaultComboBoxModel comboModel = new DefaultComboBoxModel(new String[] {
						Messages.getMessage("Pdf.Export.PictureQualityGood"),
						Messages.getMessage("Pdf.Export.PictureQualityPreview")
					});
				pictureQualityCombo.setModel(comboModel);
				// Sets the initial enabled state from the loaded check box, because the listener
				// above reacts only to later changes.
				pictureQualityCombo.setEnabled(encryptionToggle.getEmbedPreviewCheckBox().getModel().isSelected());
			}
			{
				sharewareNotice = new WrappedTextLabel();
				sharewareNotice.setMaxWidth(496);
				sharewareNotice.setVisible(DesignerSettings.getInstance().isShareware());
				getContentPane().add(sharewareNotice, new GridBagConstraints(1, 4, 2, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
				sharewareNotice.setText(Messages.getMessage("Pdf.Export.SharewareHint"));
			}
			this.setSize(540, 372);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Pressing Enter triggers Export.
		getRootPane().setDefaultButton(this.exportButton);
		AppletCoordinateMapper.MatrixEntry.centerOn(this, null);
	}

	/**
	 * Both buttons only hide the dialog; the caller's modal show then returns, and the values are
	 * read through the getters below.
	 */
	public final void actionPerformed(ActionEvent e) {
		Object source;
		if((source = e.getSource()) == exportButton) {
			cancelled = false;
			this.setVisible(false);
		} else if(source == cancelButton) {
			this.setVisible(false);
		}
	}

	/**
	 * @return <b>false</b> if the user has chosen to export, <b>true</b> otherwise
	 */
	public final boolean isCancelled() {
		return cancelled;
	}

	/**
	 * Stores the settings panel's current values through its saveSettings, then returns the shared
	 * DesignerSettings singleton.
	 */
	public final DesignerSettings loadSettings() {
		encryptionToggle.saveSettings();

		return DesignerSettings.getInstance();
	}

	/**
	 * Returns the panel's own PdfEncryption, which its check boxes update on every click, not a
	 * snapshot.
	 */
	public final PdfEncryption getPermissions() {
		return permissionsPanel.getPermissions();
	}

	public final String getPassword() {
		// Returns the raw field text, which is an empty string when nothing was typed.
		return passwordField.getText();
	}

	public final int getPictureQualityIndex() {
		// Index 0 is the good-quality entry and 1 the preview entry, following the model order;
		// JComboBox gives -1 if nothing is selected.
		return pictureQualityCombo.getSelectedIndex();
	}

	public final void reloadPermissions() {
		// Pushes the PdfEncryption flags back onto the check boxes, which is needed after code
		// changes the object returned by getPermissions.
		permissionsPanel.updateCheckBoxes();
	}
}
