package app.ui;

import de.talrolix.component.UrlLabel;
import de.talrolix.editor.AppletCoordinateMapper;

import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;

public final class AboutDialog extends JDialog {

	private JPanel contentPanel = null;

	private JLabel titleLabel = null;

	private JLabel copyrightLabel = null;

	private JButton closeButton = null;

	private JScrollPane disclaimerScroll = null;

	private JTextPane disclaimerPane = null;

	private UrlLabel emailLink = null;

	private JLabel emailLabel = null;

	private JLabel supportLabel = null;

	private UrlLabel websiteLink = null;

	private JLabel versionLabel = null;

	private JLabel editionLabel;

	/**
	 * Order matters here: the title and content are in place before centerOn runs. setModal(true)
	 * makes a later setVisible(true) block the caller until Close hides the dialog.
	 */
	public AboutDialog(Frame frame) {
		super(frame);
		// The size is fixed and pack() is never called. The layout therefore fits its rows into
		// 500 by 280, and the disclaimer row, the only cell with any weight, takes all the
		// leftover space.
		setSize(500, 280);
		setTitle(Messages.getMessage("JAboutBox.About")); //$NON-NLS-1$
		setContentPane(getContentPanel());
		// The second argument is null here, while PublishDialog passes its parent frame; the frame
		// given to this constructor is not passed on.
		AppletCoordinateMapper.MatrixEntry.centerOn(this, null);
		setModal(true);
	}

	/**
	 * This method initializes contentPanel
	 * 
	 * @return javax.swing.JPanel
	 */
	private JPanel getContentPanel() {
		if (contentPanel == null) {
			GridBagConstraints gridBagConstraints15 = new GridBagConstraints();
			gridBagConstraints15.gridx = 1;
			gridBagConstraints15.anchor = GridBagConstraints.WEST;
			gridBagConstraints15.insets = new Insets(0, 6, 5, 5);
			gridBagConstraints15.gridy = 4;
			websiteLink = new UrlLabel();
			// Text and URL are the same string here, whereas the email link below adds a mailto
			// scheme to its URL but not to the text it shows.
			websiteLink.setText("http://www.designer-app.example/designer"); //$NON-NLS-1$
			websiteLink.setUrl("http://www.designer-app.example/designer"); //$NON-NLS-1$
			GridBagConstraints gridBagConstraints14 = new GridBagConstraints();
			gridBagConstraints14.gridx = 0;
			gridBagConstraints14.anchor = GridBagConstraints.EAST;
			// The 44-pixel left inset makes column 0 at least this label's width plus 49 pixels
			// (44 left plus 5 right). EAST anchoring keeps the label flush against the link in
			// column 1.
			gridBagConstraints14.insets = new Insets(0, 44, 5, 5);
			gridBagConstraints14.gridy = 4;
			supportLabel = new JLabel();
			supportLabel.setText(Messages.getMessage("JAboutBox.Support")); //$NON-NLS-1$
			GridBagConstraints gridBagConstraints13 = new GridBagConstraints();
			gridBagConstraints13.insets = new Insets(0, 0, 5, 5);
			gridBagConstraints13.gridx = 0;
			gridBagConstraints13.anchor = GridBagConstraints.EAST;
			gridBagConstraints13.gridy = 3;
			emailLabel = new JLabel();
			emailLabel.setText(Messages.getMessage("JAboutBox.Email")); //$NON-NLS-1$
			GridBagConstraints gridBagConstraints12 = new GridBagConstraints();
			gridBagConstraints12.gridx = 1;
			gridBagConstraints12.anchor = GridBagConstraints.WEST;
			gridBagConstraints12.insets = new Insets(0, 6, 5, 5);
			gridBagConstraints12.gridy = 3;
			emailLink = new UrlLabel();
			emailLink.setText("office@designer-app.example"); //$NON-NLS-1$
			emailLink.setUrl("mailto:office@designer-app.example"); //$NON-NLS-1$
			// This is the disclaimer cell. It spans both columns of row 5, fills its cell both
			// ways and is the only cell with weightx and weighty, so it absorbs all extra width
			// and height.
			GridBagConstraints gridBagConstraints11 = new GridBagConstraints();
			gridBagConstraints11.fill = GridBagConstraints.BOTH;
			gridBagConstraints11.gridy = 5;
			gridBagConstraints11.weightx = 1.0;
			gridBagConstraints11.weighty = 1.0;
			gridBagConstraints11.gridwidth = 2;
			gridBagConstraints11.insets = new Insets(0, 3, 5, 5);
			gridBagConstraints11.gridx = 0;
			// This is the Close button cell. It spans both columns of row 6 with the default
			// CENTER anchor and no fill, so the button keeps its preferred size and sits centred
			// under the grid.
			GridBagConstraints gridBagConstraints1 = new GridBagConstraints();
			gridBagConstraints1.insets = new Insets(0, 0, 0, 5);
			gridBagConstraints1.gridx = 0;
			gridBagConstraints1.gridwidth = 2;
			gridBagConstraints1.gridy = 6;
			GridBagConstraints gridBagConstraints = new GridBagConstraints();
			gridBagConstraints.gridx = 1;
			gridBagConstraints.gridwidth = 2;
			gridBagConstraints.anchor = GridBagConstraints.SOUTHWEST;
			gridBagConstraints.insets = new Insets(0, 6, 5, 0);
			gridBagConstraints.gridy = 1;
			copyrightLabel = new JLabel();
			copyrightLabel.setText(App.getCopyright());
			GridBagConstraints gridBagConstraints3 = new GridBagConstraints();
			gridBagConstraints3.gridx = 0;
			gridBagConstraints3.gridwidth = 1;
			gridBagConstraints3.insets = new Insets(6, 6, 5, 5);
			gridBagConstraints3.gridy = 0;
			titleLabel = new JLabel();
			// The font is the logical serif family, bold, 16 point; the edition label uses the
			// same size with italic added.
			Font font = new Font("serif", Font.BOLD, 16); //$NON-NLS-1$
			titleLabel.setFont(font);
			titleLabel.setText(App.getProductName());
			contentPanel = new JPanel();
			contentPanel.setLayout(new GridBagLayout());
			contentPanel.add(titleLabel, gridBagConstraints3);
			GridBagConstraints gridBagConstraints4 = new GridBagConstraints();
			gridBagConstraints4.anchor = GridBagConstraints.SOUTHWEST;
			gridBagConstraints4.insets = new Insets(0, 0, 5, 5);
			gridBagConstraints4.gridx = 1;
			gridBagConstraints4.gridy = 0;
			// The edition label goes in column 1 of row 0, to the right of the title, anchored
			// SOUTHWEST in its cell.
			contentPanel.add(getEditionLabel(), gridBagConstraints4);
			GridBagConstraints gridBagConstraints2 = new GridBagConstraints();
			gridBagConstraints2.gridx = 0;
			gridBagConstraints2.anchor = GridBagConstraints.SOUTHWEST;
			gridBagConstraints2.insets = new Insets(0, 6, 5, 5);
			gridBagConstraints2.gridy = 1;
			versionLabel = new JLabel();
			// The version text is a plain string concatenation, so a null from App.getVersion
			// would show as the word null.
			versionLabel.setText("Version " + App.getVersion()); //$NON-NLS-1$
			contentPanel.add(versionLabel, gridBagConstraints2);
			contentPanel.add(copyrightLabel, gridBagConstraints);
			// These add calls run in a different order from the one in which the constraints were
			// built. With GridBagLayout only the constraints decide where each component lands, so
			// reordering these calls moves nothing.
			contentPanel.add(getCloseButton(), gridBagConstraints1);
			contentPanel.add(getDisclaimerScroll(), gridBagConstraints11);
			contentPanel.add(emailLink, gridBagConstraints12);
			contentPanel.add(emailLabel, gridBagConstraints13);
			contentPanel.add(supportLabel, gridBagConstraints14);
			contentPanel.add(websiteLink, gridBagConstraints15);
		}
		return contentPanel;
	}

	/**
	 * This method initializes closeButton
	 * 
	 * @return javax.swing.JButton
	 */
	private JButton getCloseButton() {
		// The button is created once. Its listener only calls setVisible(false) and does not
		// dispose the dialog, so the dialog and its components stay alive for reuse.
		if (closeButton == null) {
			closeButton = new JButton();
			closeButton.setText(Messages.getMessage("JAboutBox.Close")); //$NON-NLS-1$
			closeButton.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent e) {
					setVisible(false);
				}
			});
		}
		return closeButton;
	}

	/**
	 * This method initializes disclaimerScroll
	 * 
	 * @return javax.swing.JScrollPane
	 */
	private JScrollPane getDisclaimerScroll() {
		if (disclaimerScroll == null) {
			disclaimerScroll = new JScrollPane();
			disclaimerScroll.setViewportView(getDisclaimerPane());
		}
		return disclaimerScroll;
	}

	/**
	 * This method initializes disclaimerPane
	 * 
	 * @return javax.swing.JTextPane
	 */
	private JTextPane getDisclaimerPane() {
		if (disclaimerPane == null) {
			disclaimerPane = new JTextPane();
			// The pane is read-only and filled from the JAboutBox.Disclaimer message. It is shown
			// through disclaimerScroll, which getDisclaimerScroll creates on first use.
			disclaimerPane.setEditable(false);
			disclaimerPane.setText(
					Messages.getMessage("JAboutBox.Disclaimer")); //$NON-NLS-1$
			// Moving the caret back to the start after setText makes the scroll pane open at the
			// beginning of the disclaimer instead of at its end.
			disclaimerPane.setCaretPosition(0);
		}
		return disclaimerPane;
	}

	/**
	 * This method initializes editionLabel
	 * 
	 * @return javax.swing.JLabel
	 */
	private JLabel getEditionLabel() {
		if (editionLabel == null) {
			editionLabel = new JLabel();
			// Unlike the other captions, the edition text is a fixed string and not a Messages
			// lookup.
			editionLabel.setText("apparel edition"); //$NON-NLS-1$
			editionLabel.setFont(new Font("Serif", Font.BOLD | Font.ITALIC, 16)); //$NON-NLS-1$
		}
		return editionLabel;
	}

}
