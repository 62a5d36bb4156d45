/*
 * Publish form: the user enters a filename, a category and a group, and Publish sends the overlay
 * given through setOverlay, with those three texts, to the ItemServerClient. Publish stays
 * disabled until the filename field holds text. After submitOverlay returns, and also on Close,
 * the overlay is emptied and the dialog hidden. The dialog handles its own buttons in
 * actionPerformed and registers itself as a ComponentListener whose callbacks do nothing.
 * setOverlay must be called before Publish is pressed; the dialog's own code only hides it, never
 * disposes it.
 */
package app.ui;

import de.talrolix.component.WrappedTextLabel;
import de.talrolix.des.ItemServerClient;
import de.talrolix.editor.AppletCoordinateMapper;
import de.talrolix.mesh.material.TexOverlay;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.util.Iterator;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;

public final class PublishDialog extends JDialog implements ActionListener, ComponentListener {
	private JButton closeButton;

	/**
	 * May be null; Publish then does nothing and leaves the dialog open.
	 */
	private final ItemServerClient publishModel;

	/**
	 * Set through setOverlay and then emptied and cleared by clearOverlay on Publish or Close, so
	 * each showing needs a fresh setOverlay call.
	 */
	private TexOverlay overlay;
	
	private JButton publishButton;

	private JTextField categoryField;

	private JTextField groupField;

	private JLabel categoryLabel;

	private JTextField filenameField;

	private WrappedTextLabel infoPanel;

	private JLabel groupLabel;

	private JLabel filenameLabel;

	public PublishDialog(JFrame parentFrame, ItemServerClient model) {
		super(parentFrame);
		this.publishModel = model;
		try {
			GridBagLayout thisLayout = new GridBagLayout();
			// The layout has five rows and five columns. The weights give extra height to rows 0,
			// 3 and 4 and all extra width to column 2. rowHeights and columnWidths are minimums:
			// column 3 is at least 100 pixels wide, and the empty columns 0 and 4 act as 20-pixel
			// margins.
			thisLayout.rowWeights = new double[] { 0.1, 0.0, 0.0, 0.1, 0.1 };
			thisLayout.rowHeights = new int[] { 7, 20, 20, 7, 7 };
			thisLayout.columnWeights = new double[] { 0.0, 0.0, 0.1, 0.0, 0.0 };
			thisLayout.columnWidths = new int[] { 20, 20, 7, 100, 20 };
			getContentPane().setLayout(thisLayout);
			this.setTitle(Messages.getMessage("PublishToWeb.HeadText")); //$NON-NLS-1$
			{
				closeButton = new JButton();
				// Close sits in column 3 of the button row. The GridBagConstraints arguments are
				// gridx, gridy, gridwidth, gridheight, weightx, weighty, anchor, fill, insets,
				// ipadx and ipady.
				getContentPane().add(closeButton, new GridBagConstraints(3, 4, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(4, 4, 4, 4), 0, 0));
				closeButton.setText(Messages.getMessage("PublishToWeb.Close")); //$NON-NLS-1$
				closeButton.addActionListener(this);
				// Close is the root pane's default button, so Enter pressed in a text field with
				// no action listener triggers Close, not Publish.
				getRootPane().setDefaultButton(closeButton);
			}
			{
				filenameLabel = new JLabel();
				getContentPane().add(filenameLabel, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
				filenameLabel.setText(Messages.getMessage("PublishToWeb.Filename")); //$NON-NLS-1$
				filenameLabel.setToolTipText(Messages.getMessage("PublishToWeb.FilenameTooltip")); //$NON-NLS-1$
			}
			{
				groupLabel = new JLabel();
				getContentPane().add(groupLabel, new GridBagConstraints(1, 3, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
				groupLabel.setText(Messages.getMessage("PublishToWeb.Group")); //$NON-NLS-1$
				groupLabel.setToolTipText(Messages.getMessage("PublishToWeb.GroupTooltip")); //$NON-NLS-1$
			}
			{
				infoPanel = new WrappedTextLabel();
				// The info text spans columns 1 to 3 of the top row, above every input.
				getContentPane().add(infoPanel, new GridBagConstraints(1, 0, 3, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
				infoPanel.setText(Messages.getMessage("PublishToWeb.InfoText")); //$NON-NLS-1$
				infoPanel.setMaxWidth(400);
			}
			{
				filenameField = new JTextField();
				filenameField.setToolTipText(Messages.getMessage("PublishToWeb.FilenameTooltip")); //$NON-NLS-1$
				// Re-evaluated on every caret change, which includes each edit, so Publish follows
				// whether the filename text is non-empty. Text made only of spaces counts as
				// non-empty.
				filenameField.addCaretListener(new CaretListener(){
					public void caretUpdate(CaretEvent e) {
						publishButton.setEnabled(filenameField.getText().length() > 0);
					}});
				// Each of the three input fields spans columns 2 and 3 beside its label in column
				// 1.
				getContentPane().add(filenameField, new GridBagConstraints(2, 1, 2, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 4, 0, 4), 0, 0));
			}
			{
				categoryField = new JTextField();
				categoryField.setToolTipText(Messages.getMessage("PublishToWeb.CategoryTooltip")); //$NON-NLS-1$
				getContentPane().add(categoryField, new GridBagConstraints(2, 2, 2, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(4, 4, 4, 4), 0, 0));
			}
			{
				publishButton = new JButton();
				getContentPane().add(publishButton, new GridBagConstraints(2, 4, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
				publishButton.setText(Messages.getMessage("PublishToWeb.Publish")); //$NON-NLS-1$
				publishButton.addActionListener(this);
				// Starts disabled because the filename field starts empty; only the caret listener
				// above turns it on.
				publishButton.setEnabled(false);
				AppletCoordinateMapper.MatrixEntry.setButtonIcon(publishButton, "ico/server_connect16.png"); //$NON-NLS-1$
			}
			{
				categoryLabel = new JLabel();
				getContentPane().add(categoryLabel, new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
				categoryLabel.setText(Messages.getMessage("PublishToWeb.Category")); //$NON-NLS-1$
			}
			{
				groupField = new JTextField();
				// The 10-pixel bottom inset sets the group row apart from the button row.
				getContentPane().add(groupField, new GridBagConstraints(2, 3, 2, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(4, 4, 10, 4), 0, 0));
				groupField.setToolTipText(Messages.getMessage("PublishToWeb.GroupTooltip")); //$NON-NLS-1$
			}
			// pack sizes the dialog from the cells' preferred sizes, but never below the minimum
			// row heights and column widths set above.
			pack();
		} catch (Exception e) {
			e.printStackTrace();
		}
		addComponentListener(this);
		// Runs after pack, so the dialog already has its packed size; the parent frame is the
		// second argument.
		AppletCoordinateMapper.MatrixEntry.centerOn(this, parentFrame);
	}

	public void setOverlay(TexOverlay overlay) {
		this.overlay = overlay;
	}

	/**
	 * One listener serves both buttons, so it dispatches on the event source; any other source
	 * does nothing.
	 */
	public void actionPerformed(ActionEvent e) {
		Object source = e.getSource();

		if (source == publishButton) {
			final String filename = filenameField.getText();
			final String group = groupField.getText();
			final String category = categoryField.getText();
			// Publish acts only with a non-empty filename and a non-null client. Otherwise it
			// returns with the dialog still showing and the overlay untouched; category and group
			// may be empty.
			if (filename != null && filename.length() != 0) {
				if (publishModel != null) {
					publishModel.submitOverlay(overlay, filename, category, group);
					// The overlay is emptied only after submitOverlay returns. If that call
					// throws, both clearOverlay and the hide are skipped.
					clearOverlay();
					this.setVisible(false);
				}
			}
			return;
		}

		if (source == closeButton) {
			clearOverlay();
			this.setVisible(false);
			return;
		}
	}

	/**
	 * Removes every element through the overlay's modifiable iterator, calling next() before each
	 * remove() as the Iterator contract requires. The TexOverlay the caller passed in is therefore
	 * emptied itself before this reference is dropped; a null overlay simply stays null.
	 */
	private void clearOverlay() {
		if (overlay != null) {
			Iterator it = overlay.modifiableIterator();
			while (it.hasNext()) {
				it.next();
				it.remove();
			}
		}
		overlay = null;
	}

	/**
	 * All four ComponentListener callbacks are empty, so the listener registered in the
	 * constructor has no effect.
	 */
	public void componentShown(ComponentEvent e) {
	}

	public void componentResized(ComponentEvent e) {
	}

	public void componentMoved(ComponentEvent e) {
	}

	public void componentHidden(ComponentEvent e) {
	}

}
