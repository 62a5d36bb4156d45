/*
 * Shows a modal login dialog that collects a username and password beside a key icon and a
 * wrapping message text. The constructor builds the grid-bag content through the lazy getX
 * helpers, each of which creates its component once and returns it afterwards. OK is enabled only
 * while the username has non-blank text and the password is non-empty; key listeners on both
 * fields and setUsername re-run that check. Callers set the message and username, call
 * setVisible(true), which blocks until OK, Cancel or closing hides the dialog, then read
 * isCancelled, getUsername and getPassword.
 */
package de.talrolix.component;

import de.talrolix.editor.AppletCoordinateMapper;
import de.talrolix.resource.Resource;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

import app.ui.Messages;

public final class PasswordDialog extends JDialog {

	private JButton cancelButton = null;
	private JPanel contentPanel = null;

	private JPanel buttonPanel = null;

	private JLabel usernameLabel = null;

	private JTextField usernameField = null;

	private JPasswordField passwordField = null;

	private JButton okButton = null;

	private JLabel passwordLabel = null;

	/**
	 * The cancel button and the window's close button set this; OK leaves it false.
	 */
	private boolean cancelled = false;

	private JPanel spacerPanel = null;

	private WrappedTextLabel messageArea = null;

	private JLabel iconLabel = null;

	public PasswordDialog() {
		super();
		setContentPane(getContentPanel());
		setSize(380, 190);
		this.setModal(true);
		this.setResizable(false);
		// A JDialog's close button only hides it by default, so this listener makes that path
		// count as cancelling, like the cancel button.
		addWindowListener(new WindowAdapter() {
			@Override
			public final void windowClosing(final WindowEvent e) {
				cancelled = true;
			}
		});

		AppletCoordinateMapper.MatrixEntry.centerOn(this, null);

		this.setTitle(Messages.getMessage("JPassword.Caption"));
	}

	public final void setMessage(final String message) {
		getMessageArea().setText(message);
	}

	/**
	 * Setting text from code fires no key event, so OK's enabled state is re-evaluated here.
	 */
	public final void setUsername(final String username) {
		getUsernameField().setText(username);
		updateOkButton();
	}

	/**
	 * Because the dialog is modal, setVisible(true) blocks the caller until OK, Cancel or the
	 * close button hides the dialog.
	 */
	@Override
	public final void setVisible(final boolean b) {
		super.setVisible(b);
	}

	public final String getUsername() {
		return getUsernameField().getText();
	}

	/**
	 * JPasswordField returns a fresh array on each call, which the caller can clear once it is
	 * used.
	 */
	public final char[] getPassword() {
		return getPasswordField().getPassword();
	}

	public final boolean isCancelled() {
		return cancelled;
	}

	/**
	 * Row 0 column 0 holds an empty spacer, row 1 the icon and message area, rows 2 and 3 the
	 * username and password pairs with the fields taking all extra width (weightx 1), and row 5
	 * the button panel across three columns; no component uses row 4, so it takes no space.
	 */
	private JPanel getContentPanel() {
		if (contentPanel == null) {

			final GridBagConstraints gridBagConstraints25 = new GridBagConstraints();
			gridBagConstraints25.gridx = 0;
			gridBagConstraints25.gridy = 1;

			iconLabel = new JLabel();
			iconLabel.setIcon(new ImageIcon(Resource.load("ico/key64.png")));

			final GridBagConstraints gridBagConstraints24 = new GridBagConstraints();
			gridBagConstraints24.gridx = 1;
			gridBagConstraints24.anchor = GridBagConstraints.WEST;
			gridBagConstraints24.fill = GridBagConstraints.NONE;
			// The message area sits left-aligned at its own width, 7 pixels below the row above
			// and 4 above the next, and ipady adds 26 pixels to its height.
			gridBagConstraints24.insets = new Insets(7, 0, 4, 0);
			gridBagConstraints24.ipadx = 0;
			gridBagConstraints24.ipady = 26;
			gridBagConstraints24.gridy = 1;

			final GridBagConstraints jPanel = new GridBagConstraints();
			jPanel.gridx = 0;
			jPanel.insets = new Insets(2, 2, 2, 2);
			jPanel.gridy = 0;

			final GridBagConstraints jLabel3 = new GridBagConstraints();
			usernameLabel = new JLabel();

			passwordLabel = new JLabel();
			final GridBagConstraints gridBagConstraints12 = new GridBagConstraints();

			final GridBagConstraints gridBagConstraints11 = new GridBagConstraints();

			final GridBagConstraints gridBagConstraints2 = new GridBagConstraints();

			final GridBagConstraints gridBagConstraints1 = new GridBagConstraints();

			contentPanel = new JPanel();
			contentPanel.setBorder(BorderFactory.createEmptyBorder());
			contentPanel.setLayout(new GridBagLayout());

			gridBagConstraints12.gridx = 0;
			gridBagConstraints12.gridy = 3;
			gridBagConstraints12.anchor = GridBagConstraints.WEST;
			gridBagConstraints12.fill = GridBagConstraints.HORIZONTAL;
			// The 30-pixel left inset, shared with the username label, indents both labels inside
			// column 0, which they share with the icon.
			gridBagConstraints12.insets = new Insets(0, 30, 8, 5);
			passwordLabel.setText(Messages.getMessage("JPassword.Password"));
			gridBagConstraints11.gridx = 1;
			gridBagConstraints11.gridy = 2;
			gridBagConstraints11.weightx = 1.0;
			gridBagConstraints11.fill = GridBagConstraints.HORIZONTAL;
			gridBagConstraints11.insets = new Insets(0, 0, 2, 5);
			gridBagConstraints2.gridx = 1;
			gridBagConstraints2.gridy = 3;
			gridBagConstraints2.weightx = 1.0;
			gridBagConstraints2.fill = GridBagConstraints.HORIZONTAL;
			gridBagConstraints2.insets = new Insets(0, 0, 8, 5);
			gridBagConstraints1.gridx = 0;
			gridBagConstraints1.gridy = 5;
			gridBagConstraints1.gridwidth = 3;
			gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
			gridBagConstraints1.insets = new Insets(0, 12, 12, 12);
			jLabel3.gridx = 0;
			jLabel3.gridy = 2;
			jLabel3.anchor = GridBagConstraints.WEST;
			jLabel3.fill = GridBagConstraints.HORIZONTAL;
			jLabel3.insets = new Insets(2, 30, 2, 5);
			usernameLabel.setText(Messages.getMessage("JPassword.Username"));
			contentPanel.add(usernameLabel, jLabel3);
			contentPanel.add(passwordLabel, gridBagConstraints12);
			contentPanel.add(getPasswordField(), gridBagConstraints2);
			contentPanel.add(getUsernameField(), gridBagConstraints11);

			contentPanel.add(getButtonPanel(), gridBagConstraints1);
			contentPanel.add(getSpacerPanel(), jPanel);

			contentPanel.add(getMessageArea(), gridBagConstraints24);

			contentPanel.add(iconLabel, gridBagConstraints25);
		}
		return contentPanel;
	}

	private JPanel getButtonPanel() {
		if (buttonPanel == null) {
			buttonPanel = new JPanel();
			buttonPanel.add(getOkButton(), null);
			buttonPanel.add(getCancelButton(), null);
			// Making OK the root pane's default button lets Enter trigger it whenever it is
			// enabled.
			getRootPane().setDefaultButton(getOkButton());
		}
		return buttonPanel;
	}

	/**
	 * This method initializes the password field
	 * 
	 * @return javax.swing.JPasswordField
	 */
	private JPasswordField getPasswordField() {
		if (passwordField == null) {
			passwordField = new JPasswordField();

			passwordField.addKeyListener(new KeyAdapter() {
				@Override
				public final void keyTyped(final KeyEvent e) {
					final String username = getUsernameField().getText();
					final char[] password = getPasswordField().getPassword();

					// Blank or whitespace-only username disables OK; otherwise OK follows whether
					// the password has characters.
					if (username == null || username.trim().equals("")) {
						getOkButton().setEnabled(false);
					} else {
						if (password.length == 0) {
							getOkButton().setEnabled(false);
						} else {
							getOkButton().setEnabled(true);
						}
					}
				}
			});
		}
		return passwordField;
	}

	/**
	 * This method initializes the OK button
	 * 
	 * @return javax.swing.JButton
	 */
	private JButton getOkButton() {
		if (okButton == null) {
			okButton = new JButton();
			okButton.setText(Messages.getMessage("Dialog.Ok"));
			okButton.setPreferredSize(new Dimension(75, 23));
			okButton.addActionListener(new ActionListener() {
				public final void actionPerformed(final ActionEvent ev) {
					// OK leaves cancelled false; hiding releases the blocked setVisible call and
					// dispose frees native resources, while the fields keep their text for the
					// getters.
					PasswordDialog.this.setVisible(false);
					PasswordDialog.this.dispose();

				}
			});
		}
		return okButton;
	}

	private void updateOkButton() {
		final String username = getUsernameField().getText();
		final char[] password = getPasswordField().getPassword() == null ? null : getPasswordField().getPassword();
		// A null array counts as length 0, which keeps OK disabled.
		final int passwordLength = password == null ? 0 : password.length;

		// trim() makes a name of only spaces count as blank: "  " with password "x" leaves OK
		// disabled, while "bob" with "x" enables it.
		if (username == null || username.trim().equals("")) {
			getOkButton().setEnabled(false);
		} else {
			if (passwordLength == 0) {
				getOkButton().setEnabled(false);
			} else {
				getOkButton().setEnabled(true);
			}
		}
	}

	/**
	 * This method initializes the cancel button
	 * 
	 * @return javax.swing.JButton
	 */
	private JButton getCancelButton() {
		if (cancelButton == null) {
			cancelButton = new JButton();
			cancelButton.setText(Messages.getMessage("Dialog.Cancel"));
			cancelButton.setToolTipText(Messages.getMessage("JPassword.CancelToolTip"));

			cancelButton.addActionListener(new ActionListener() {
				public final void actionPerformed(final ActionEvent event) {
					// The flag is set before hiding, so the caller returning from setVisible
					// already sees isCancelled true; this path hides without disposing.
					cancelled = true;
					PasswordDialog.this.setVisible(false);
				}
			});
		}
		return cancelButton;
	}

	/**
	 * This method initializes the username field
	 * 
	 * @return javax.swing.JTextField
	 */
	private JTextField getUsernameField() {
		if (usernameField == null) {
			usernameField = new JTextField();

			usernameField.addKeyListener(new KeyAdapter() {
				@Override
				public final void keyTyped(final KeyEvent e) {
					updateOkButton();
				}
			});
		}
		return usernameField;
	}

	/**
	 * This method initializes the spacer panel
	 * 
	 * @return javax.swing.JPanel
	 */
	private JPanel getSpacerPanel() {
		if (spacerPanel == null) {
			spacerPanel = new JPanel();
			spacerPanel.setLayout(new GridBagLayout());

		}
		return spacerPanel;
	}

	/**
	 * This method initializes the message area
	 * 
	 * @return WrappedTextLabel
	 */
	private WrappedTextLabel getMessageArea() {
		if (messageArea == null) {
			messageArea = new WrappedTextLabel();
		}
		return messageArea;
	}

}
