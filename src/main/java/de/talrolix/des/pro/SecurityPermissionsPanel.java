/*
 * Shows five check boxes bound to one PdfEncryption object that the panel owns. Clicking any box
 * copies all five box states into the object through one shared listener. updateCheckBoxes copies
 * the object's flags back onto the boxes, so the two stay in step in both directions. Callers read
 * or change the object through getPermissions.
 */
package de.talrolix.des.pro;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;
import javax.swing.JPanel;

import app.ui.Messages;
import app.ui.PdfEncryption;

/**
 *	A panel which displays check boxes for PDF security permissions.
 */
public final class SecurityPermissionsPanel extends JPanel {

	/**
	 * Created once per panel and handed out by getPermissions, so holders of it see check box
	 * changes at once.
	 */
	private final PdfEncryption permissions = new PdfEncryption();

	private JCheckBox printingBox;
	private JCheckBox copyBox;
	private JCheckBox screenReaderBox;
	private JCheckBox assemblyBox;
	private JCheckBox modifyBox;

	/**
	 * Creates a new permission panel.
	 */
	public SecurityPermissionsPanel() {
		super();
		try {
			final GridBagLayout thisLayout = new GridBagLayout();
			setPreferredSize(new Dimension(376, 127));
			// Three rows and two columns: printing, copy and screen readers on the left, modify
			// and assembly on the right.
			thisLayout.rowWeights = new double[] {0.1, 0.1, 0.1};
			thisLayout.rowHeights = new int[] {7, 7, 7};
			thisLayout.columnWeights = new double[] {0.1, 0.1};
			thisLayout.columnWidths = new int[] {7, 7};
			setLayout(thisLayout);
			{
				printingBox = new JCheckBox();
				add(printingBox, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
				// permissionsListener is already set here because field initializers run before
				// the constructor body, wherever they appear in the source.
				printingBox.addActionListener(permissionsListener);
				printingBox.setText(Messages.getMessage("Pdf.Security.AllowPrinting"));
			}
			{
				copyBox = new JCheckBox();
				add(copyBox, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
				copyBox.addActionListener(permissionsListener);
				copyBox.setText(Messages.getMessage("Pdf.Security.AllowCopy"));
			}
			{
				modifyBox = new JCheckBox();
				add(modifyBox, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
				modifyBox.addActionListener(permissionsListener);
				modifyBox.setText(Messages.getMessage("Pdf.Security.AllowModify"));
			}
			{
				assemblyBox = new JCheckBox();
				add(assemblyBox, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
				assemblyBox.addActionListener(permissionsListener);
				assemblyBox.setText(Messages.getMessage("Pdf.Security.AllowAssembly"));
			}
			{
				screenReaderBox = new JCheckBox();
				add(screenReaderBox, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
				screenReaderBox.addActionListener(permissionsListener);
				screenReaderBox.setText(Messages.getMessage("Pdf.Security.AllowScreenReaders"));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Matches the boxes to the defaults of the freshly created PdfEncryption.
		updateCheckBoxes();
	}

	public final PdfEncryption getPermissions() {
		return permissions;
	}

	/**
	 * JPanel.setEnabled does not reach child components, so each box is switched explicitly; this
	 * is what greys the boxes out in shareware mode.
	 */
	@Override
	public final void setEnabled(boolean enabled) {
		super.setEnabled(enabled);

		assemblyBox.setEnabled(enabled);
		copyBox.setEnabled(enabled);
		modifyBox.setEnabled(enabled);
		printingBox.setEnabled(enabled);
		screenReaderBox.setEnabled(enabled);
	}

	/**
	 * Updates all permission check boxes to the current value of the permissions.
	 */
	public final void updateCheckBoxes() {
		// setSelected fires no ActionEvent, so this never triggers permissionsListener and cannot
		// loop back.
		printingBox.setSelected(permissions.isPrintingAllowed());
		modifyBox.setSelected(permissions.isModifyingAllowed());
		copyBox.setSelected(permissions.isCopyingAllowed());
		assemblyBox.setSelected(permissions.isAssemblyAllowed());
		screenReaderBox.setSelected(permissions.isAccessibilityAllowed());
	}

	/**
	 * A common action listener which sets all the permissions according to the check box states.
	 */
	private final ActionListener permissionsListener = new ActionListener() {
		// Rewrites all five flags on every click rather than only the clicked one, so the object
		// always matches the whole set of boxes.
		public final void actionPerformed(ActionEvent e) {
			permissions.setPrintingAllowed(printingBox.isSelected());
			permissions.setModifyingAllowed(modifyBox.isSelected());
			permissions.setCopyingAllowed(copyBox.isSelected());
			permissions.setAssemblyAllowed(assemblyBox.isSelected());
			permissions.setAccessibilityAllowed(screenReaderBox.isSelected());
		}
	};
}
