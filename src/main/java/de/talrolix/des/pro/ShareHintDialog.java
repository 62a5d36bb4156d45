/*
 * Shows a fixed-size modal message with a clickable link taken from the message bundle, and an OK
 * button that hides and disposes the dialog.
 */
package de.talrolix.des.pro;

import de.talrolix.component.UrlLabel;
import de.talrolix.component.WrappedTextLabel;
import de.talrolix.editor.AppletCoordinateMapper;

import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;

import app.ui.Messages;

public final class ShareHintDialog extends JDialog {

	private JButton okButton;
	private WrappedTextLabel statusMessage;
	private UrlLabel linkLabel;

	public ShareHintDialog(JFrame parent) {
		super(parent, true);
		final ShareHintDialog dialog = this;
		try {
			// Closing through the title bar disposes the dialog too, matching the OK button.
			this.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
			setTitle(Messages.getMessage("ShareHint.Head"));
			{
				// With a null layout, components are placed only by their setBounds calls; the
				// GridBagConstraints passed with the OK button have no effect.
				getContentPane().setLayout(null);
				setResizable(false);
				{
					okButton = new JButton();
					getContentPane().add(okButton, new GridBagConstraints(1, 3, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
					okButton.setText("Ok");
					okButton.setBounds(373, 160, 102, 26);
					okButton.addActionListener(new ActionListener() {
						public final void actionPerformed(ActionEvent e) {
							dialog.setVisible(false);
							dialog.dispose();
						}
					});
					getRootPane().setDefaultButton(okButton);
				}
				{
					statusMessage = new WrappedTextLabel();
					getContentPane().add(statusMessage);
					statusMessage.setText(Messages.getMessage("ShareHint.Message"));
					statusMessage.setBounds(12, 12, 463, 119);
				}
				{
					linkLabel = new UrlLabel();
					getContentPane().add(linkLabel);
					linkLabel.setText(Messages.getMessage("ShareHint.LinkText"));
					linkLabel.setBounds(18, 134, 457, 15);
					linkLabel.setUrl(Messages.getMessage("ShareHint.Link"));
					linkLabel.setToolTipText(Messages.getMessage("ShareHint.LinkTip"));
				}
			}
			// setSize after pack overrides the packed size, so the dialog is always 487 by 220,
			// enough for the OK button ending at y 186.
			this.pack();
			this.setSize(487, 220);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Centered after sizing, so the final fixed size is used.
		AppletCoordinateMapper.MatrixEntry.centerOn(this, null);
	}

}
