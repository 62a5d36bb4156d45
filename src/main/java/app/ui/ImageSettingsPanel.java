/*
 * Edits the image options kept in the DesignerSettings singleton: the default width and height,
 * and whether to open the image on save. The controls take their values from the settings when
 * they are first built. load reads the settings into them again, and save writes them back. Each
 * component is built lazily by a getter, and the constructor calls every getter, so load and save
 * depend on the constructor having run. The open-type panel is built and set up but hidden.
 */
package app.ui;

import de.talrolix.component.DimensionPanel;
import de.talrolix.des.DesignerSettings;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

public final class ImageSettingsPanel extends JPanel {

    private JCheckBox openOnSaveCheckBox;
    private OpenTypePanel dimensionSelect;
    private DimensionPanel dimensionSpinner;
    private JLabel dimensionLabel;
    private JLabel titleLabel;

    public ImageSettingsPanel() {
        super();
        try {
            this.setOpaque(false);

            GridBagLayout layout = new GridBagLayout();
            this.setPreferredSize(new Dimension(400,300));
            // Only the last, empty row has weight, so it takes all spare height and keeps rows 0
            // to 2 at the top; column 1 takes spare width.
            layout.rowWeights = new double[] {0.0, 0.0, 0.0, 0.1};
            layout.rowHeights = new int[] {26, 26, 26, 7};
            layout.columnWeights = new double[] {0.0, 0.1};
            layout.columnWidths = new int[] {80, 80};
            this.setLayout(layout);

            this.add(getOpenOnSaveCheckBox(), new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
            this.add(getOpenTypePanel(), new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
            // Grid positions, not the order of add calls, set the layout: the title is in row 0,
            // the dimension controls in row 1 and the save options in row 2.
            this.add(getTitleLabel(), new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
            this.add(getDimensionLabel(), new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
            this.add(getDimensionPanel(), new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));

        } catch (Exception e) {
            // Any exception while building is printed and swallowed, so construction still
            // returns.
            e.printStackTrace();
        }
    }

    private OpenTypePanel getOpenTypePanel() {
        if (dimensionSelect == null) {
            dimensionSelect = new OpenTypePanel();
            // Starts from the stored open type and stays hidden.
            dimensionSelect.setOpenType(DesignerSettings.getInstance().getOpenType());
            dimensionSelect.setVisible(false);
        }
        return dimensionSelect;
    }

    private DimensionPanel getDimensionPanel() {
        if (dimensionSpinner == null) {
            final DesignerSettings settings = DesignerSettings.getInstance();        
            dimensionSpinner = new DimensionPanel();
            // Starts from the stored default width and height.
            dimensionSpinner.resetUnit();
            dimensionSpinner.setWidthValue(settings.getWidth());
            dimensionSpinner.setHeightValue(settings.getHeight());
        }
        return dimensionSpinner;
    }

    private JCheckBox getOpenOnSaveCheckBox() {
        if (openOnSaveCheckBox == null) {
            final ImageSettingsPanel self = this;
            openOnSaveCheckBox = new JCheckBox();
            openOnSaveCheckBox.setText(Messages.getMessage("Settings.ImageOpenOnSave"));
            // Ticked by default until load reads the stored value.
            openOnSaveCheckBox.setSelected(true);
            openOnSaveCheckBox.setOpaque(false);

            openOnSaveCheckBox.addActionListener(new java.awt.event.ActionListener() {
                @Override
                public void actionPerformed(java.awt.event.ActionEvent evt) {
                    final Object source = evt.getSource();
                    // dimensionSelect already exists here, because the constructor builds it right
                    // after this box and clicks can only happen after construction.
                    if (source == self.openOnSaveCheckBox) {
                        self.dimensionSelect.setEnabled(self.openOnSaveCheckBox.getModel().isSelected());
                    }
                }
            });

        }
        return openOnSaveCheckBox;
    }

    private JLabel getTitleLabel() {
        if (titleLabel == null) {
            titleLabel = new JLabel();
            titleLabel.setText(Messages.getMessage("Settings.ImageOptions"));
            titleLabel.setFont(new java.awt.Font("Dialog", 1, 12));
        }
        return titleLabel;
    }

    private JLabel getDimensionLabel() {
        if (dimensionLabel == null) {
            dimensionLabel = new JLabel();
            dimensionLabel.setText(Messages.getMessage("Settings.ImageDimension"));
        }
        return dimensionLabel;
    }

    /**
     * Reads the check box and both dimensions from the settings again; the open-type panel keeps
     * the value it was given when built.
     */
    public void load() {
        final DesignerSettings settings = DesignerSettings.getInstance();
        openOnSaveCheckBox.getModel().setSelected(settings.isOpenOnSave());
        dimensionSpinner.setWidthValue(settings.getWidth());
        dimensionSpinner.setHeightValue(settings.getHeight());
    }

    public boolean save() {
        final DesignerSettings settings = DesignerSettings.getInstance();       
        settings.setOpenOnSave(openOnSaveCheckBox.getModel().isSelected());
        // If the panel gives fractional values, the int cast drops the fraction; for example,
        // 640.7 is stored as 640. save returns true in every case.
        settings.setWidth((int) dimensionSpinner.getWidthValue());
        settings.setHeight((int) dimensionSpinner.getHeightValue());
        
        return true;
    }

    
}
