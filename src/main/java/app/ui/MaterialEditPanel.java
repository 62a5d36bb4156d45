/*
 * Edits one coloured material through a form: SKU and price on the first row, name on the second,
 * comment on the third, and a full-width RGB colour chooser below. setMaterial copies the
 * material's values into the fields and keeps a reference to it. getMaterial writes the field
 * values back into that same object and returns it, so setMaterial has to be called before
 * getMaterial. Labels and tooltips come from Messages keys. A type label and field exist but stay
 * hidden, and the material methods never read or write them.
 */
package app.ui;

import de.talrolix.component.PriceField;
import de.talrolix.component.col.RgbColorPanel;
import de.talrolix.data.entities.WeebMaterial;
import de.talrolix.util.ColoredMaterial;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public final class MaterialEditPanel extends JPanel
{

	private JLabel skuLabel;
	private JTextField skuField;
	private JLabel priceLabel;
	private JLabel commentLabel;
	private RgbColorPanel colorChooser;
	private JTextField commentField;
	private JTextField typeField;
	private JLabel typeLabel;
	private PriceField priceField;
	/**
	 * Object loaded by setMaterial and updated in place by getMaterial; it is null until
	 * setMaterial runs.
	 */
	private ColoredMaterial material;
	private JLabel nameLabel;
	private JTextField nameField;

	public MaterialEditPanel() {
		try
		{
			GridBagLayout layout = new GridBagLayout();
			// Four rows and four columns, each at least 7 px. Only the field columns 1 and 3 and
			// the colour-chooser row 3 take extra space, so labels keep their natural width and
			// the chooser absorbs added height.
			layout.rowWeights=new double[] {0.0,0.0,0.0,0.1};
			layout.rowHeights=new int[] {7,7,7,7};
			layout.columnWeights=new double[] {0.0,0.1,0.0,0.1};
			layout.columnWidths=new int[] {7,7,7,7};
			this.setLayout(layout);
			this.setPreferredSize(new Dimension(400,140));
			{
				skuLabel = new JLabel();
				this.add(skuLabel, new GridBagConstraints(0, 0, 1, 1, 0, 0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
				skuLabel.setText(Messages.getMessage("Settings.Material.Sku")); //$NON-NLS-1$
				skuLabel.setToolTipText(Messages.getMessage("Settings.Material.Sku.Tooltip")); //$NON-NLS-1$
			}
			{
				skuField = new JTextField();
				this.add(skuField, new GridBagConstraints(1, 0, 1, 1, 0, 0, GridBagConstraints.CENTER,
						GridBagConstraints.HORIZONTAL, new Insets(2, 4, 2, 4), 0, 0));
				skuField.setToolTipText(Messages.getMessage("Settings.Material.Sku.Tooltip")); //$NON-NLS-1$
			}
			{
				priceLabel = new JLabel();
				this.add(priceLabel, new GridBagConstraints(2, 0, 1, 1, 0, 0, GridBagConstraints.EAST,
						GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
				priceLabel.setText(Messages.getMessage("Settings.Material.PriceSqCm")); //$NON-NLS-1$
				priceLabel.setToolTipText(Messages.getMessage("Settings.Material.PriceSqCm.Tooltip")); //$NON-NLS-1$
			}
			{
				priceField = new PriceField();
				this.add(priceField, new GridBagConstraints(3, 0, 1, 1, 0, 0, GridBagConstraints.CENTER,
						GridBagConstraints.HORIZONTAL, new Insets(2, 4, 2, 4), 0, 0));
				priceField.setToolTipText(Messages.getMessage("Settings.Material.PriceSqCm.Tooltip")); //$NON-NLS-1$
			}
			{
				nameLabel = new JLabel();
				this.add(nameLabel, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
				nameLabel.setText(Messages.getMessage("Settings.Material.Name")); //$NON-NLS-1$
				nameLabel.setToolTipText(Messages.getMessage("Settings.Material.Name.Tooltip")); //$NON-NLS-1$
			}
			{
				nameField = new JTextField();
				// Spans columns 1 to 3. The type label and field placed in columns 2 and 3 of this
				// row are invisible, and GridBagLayout ignores invisible components, so the name
				// field fills the row.
				this.add(nameField, new GridBagConstraints(1, 1, 3, 1, 0, 0, GridBagConstraints.CENTER,
						GridBagConstraints.HORIZONTAL, new Insets(2, 4, 2, 4), 0, 0));
				nameField.setToolTipText(Messages.getMessage("Settings.Material.Name.Tooltip")); //$NON-NLS-1$
			}
			{
				typeLabel = new JLabel();
				typeLabel.setVisible(false);
				this.add(typeLabel, new GridBagConstraints(2, 1, 1, 1, 0, 0, GridBagConstraints.EAST,
						GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
				typeLabel.setText(Messages.getMessage("Settings.Material.Type")); //$NON-NLS-1$
				typeLabel.setToolTipText(Messages.getMessage("Settings.Material.Type.Tooltip")); //$NON-NLS-1$
			}
			{
				typeField = new JTextField();
				typeField.setVisible(false);
				this.add(typeField, new GridBagConstraints(3, 1, 1, 1, 0, 0, GridBagConstraints.CENTER,
						GridBagConstraints.HORIZONTAL, new Insets(2, 4, 2, 4), 0, 0));
				typeField.setToolTipText(Messages.getMessage("Settings.Material.Type.Tooltip")); //$NON-NLS-1$
			}
			{
				commentLabel = new JLabel();
				this.add(commentLabel, new GridBagConstraints(0, 2, 1, 1, 0, 0, GridBagConstraints.EAST,
						GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
				commentLabel.setText(Messages.getMessage("Settings.Material.Comment")); //$NON-NLS-1$
				commentLabel.setToolTipText(Messages.getMessage("Settings.Material.Comment.Tooltip")); //$NON-NLS-1$
			}
			{
				commentField = new JTextField();
				this.add(commentField, new GridBagConstraints(1, 2, 3, 1, 0, 0, GridBagConstraints.CENTER,
						GridBagConstraints.HORIZONTAL, new Insets(2, 4, 2, 4), 0, 0));
				commentField.setToolTipText(Messages.getMessage("Settings.Material.Comment.Tooltip")); //$NON-NLS-1$
			}
			
			// Spans all four columns and fills its cell both ways, so resizing the panel resizes
			// the chooser.
			this.add(getColorChooser(), new GridBagConstraints(0, 3, 4, 1, 0, 0,
					GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(2, 4, 2, 4), 0, 0));
			
			this.getColorChooser().setToolTipText(Messages.getMessage("Settings.Material.ColorChooser.Tooltip"));
			
		}
		catch (Exception ex) {
			// Any exception while building the form is only printed, which leaves the panel with
			// whatever components were added before it.
			ex.printStackTrace();
		}
	}

	/**
	 * Copies name, price, SKU, comment and colour from the fields into the held material and
	 * returns that same instance, so the object passed to setMaterial is changed in place. The
	 * hidden type field is not copied.
	 */
	public final ColoredMaterial getMaterial() {
		material.setName(this.nameField.getText());
		material.setPriceSquareCm(this.priceField.getValue());
		material.setSku(this.skuField.getText());
		material.setComment(this.commentField.getText());
		material.setColor(this.getColorChooser().getColor());
		return material;
	}
	
	public final void setMaterial(ColoredMaterial mat) {
		// A null argument is replaced by a new WeebMaterial, so the form shows that object's
		// defaults and later getMaterial calls update it.
		if (null == mat)
			mat = new WeebMaterial();

		this.material = mat;

		this.nameField.setText(this.material.getName());
		this.priceField.setValue (this.material.getPriceSquareCm());
		this.skuField.setText(this.material.getSku());
		this.commentField.setText(this.material.getComment());
		this.getColorChooser().setColor(this.material.getColor());
	}
	
	@Override
	public final void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		this.nameField.setEnabled(enabled);
		this.priceField.setEnabled(enabled);
		this.commentField.setEnabled(enabled);
		this.typeField.setEnabled(enabled);
		this.skuField.setEnabled(enabled);
		this.getColorChooser().setEnabled(enabled);
	}
	
	private RgbColorPanel getColorChooser() {
		// Created on first use and laid out with buildLayout once. Later calls return the same
		// chooser, so the constructor's add call and its tooltip call refer to one instance.
		if (this.colorChooser==null)
		{
			this.colorChooser = new RgbColorPanel();
			// colorChooser is already set here, so this nested call returns it instead of creating
			// another.
			this.getColorChooser().buildLayout();
		}
		return colorChooser;
	}

}
