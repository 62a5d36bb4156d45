/*
 * Settings form for an external renderer: install directory, working directory, image width and
 * height, and extra command-line options. loadSettings copies each value from the shared
 * DesignerSettings into its field, and saveSettings writes the same five values back with no
 * validation. The layout is built once in the instance initializer, so both methods depend on the
 * fields it creates.
 */
package app.ui;

import de.talrolix.component.DimensionPanel;
import de.talrolix.des.DesignerSettings;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public final class YafarayPanel extends JPanel {
    private JLabel installDirLabel;
    private JTextField additionalOptionsField;
    private JLabel additionalOptionsLabel;
    private FilePathPanel workingDirField;
    private JLabel workingDirLabel;
    private JPanel spacerPanel;
    private OpenTypePanel openTypePanel;
    private DimensionPanel imageDimensionField;
    private JLabel imageDimensionLabel;
    private FilePathPanel installDirField;


    {
        try {
            GridBagLayout layout = new GridBagLayout();
            this.setPreferredSize(new Dimension(552, 318));
            // Row 0 is a 20-pixel top margin, rows 1 to 7 are 26-pixel lines, and row 8 takes any
            // extra height. Column 2 takes extra width, and the input fields span columns 2 and 3
            // so they stretch with the panel.
            double[] rowWeights = new double[]{0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.1};
            int[] rowHeights = new int[]{20, 26, 26, 26, 26, 26, 26, 26, 20};
            layout.rowWeights = rowWeights;
            layout.rowHeights = rowHeights;
            double[] columnWeights = new double[]{0.0, 0.0, 0.1, 0.0, 0.0};
            int[] columnWidths = new int[]{10, 100, 7, 80, 10};
            layout.columnWeights = columnWeights;
            layout.columnWidths = columnWidths;
            this.setLayout(layout);
            this.setMinimumSize(new Dimension(200, 440));

            {
                installDirLabel = new JLabel();
                // Labels sit right-aligned in column 1 with a 4-pixel gap before their field. The
                // rows are 1 for the install directory, 2 for the working directory, 3 for the
                // image size and 4 for the options.
                this.add(installDirLabel, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 0, 0, 4), 0, 0));
                installDirLabel.setText(Messages.getMessage("Settings.Yafaray.InstallDirectory"));
            }
            {
                installDirField = new FilePathPanel();
                this.add(installDirField, new GridBagConstraints(2, 1, 2, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
            }
            {
                workingDirLabel = new JLabel();
                this.add(workingDirLabel, new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 0, 0, 4), 0, 0));
                workingDirLabel.setText(Messages.getMessage("Settings.Yafaray.WorkingDirectory"));
            }
            {
                workingDirField = new FilePathPanel();
                workingDirField.setToolTipText(Messages.getMessage("Settings.General.PasswordTooltip"));
                this.add(workingDirField, new GridBagConstraints(2, 2, 2, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
            }
            {
                openTypePanel = new OpenTypePanel();
                this.add(openTypePanel, new GridBagConstraints(3, 6, 1, 1, 0.0, 0.0, GridBagConstraints.SOUTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
                // The open-type chooser is laid out in row 6 but hidden at construction.
                openTypePanel.setVisible(false);
            }
            {
                spacerPanel = new JPanel();
                // An empty panel placed in row 7, below the other controls.
                this.add(spacerPanel, new GridBagConstraints(2, 7, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
            }
            {
                additionalOptionsLabel = new JLabel();
                this.add(additionalOptionsLabel, new GridBagConstraints(1, 4, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 0, 0, 4), 0, 0));
                additionalOptionsLabel.setText(Messages.getMessage("Settings.Yafaray.AdditionalOptions"));
            }
            {
                additionalOptionsField = new JTextField();
                this.add(additionalOptionsField, new GridBagConstraints(2, 4, 2, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
            }
            {
                imageDimensionLabel = new JLabel();
                this.add(imageDimensionLabel, new GridBagConstraints(1, 3, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
                imageDimensionLabel.setText(Messages.getMessage("Settings.ImageDimension"));
            }
            {
                imageDimensionField = new de.talrolix.component.DimensionPanel();
                imageDimensionField.resetUnit();
                this.add(imageDimensionField, new GridBagConstraints(2, 3, 2, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void loadSettings() {
        final DesignerSettings settings = DesignerSettings.getInstance();
        installDirField.setPath(settings.getYafarayInstallDirectory());
        workingDirField.setPath(settings.getYafarayWorkingDirectory());
        additionalOptionsField.setText(settings.getYafarayOptions());
        imageDimensionField.setWidthValue(settings.getImageWidth());
        imageDimensionField.setHeightValue(settings.getImageHeight());
    }

    public final void saveSettings() {
        final DesignerSettings settings = DesignerSettings.getInstance();
        settings.setYafarayInstallDirectory(installDirField.getPath());
        settings.setYafarayWorkingDirectory(workingDirField.getPath());
        settings.setYafarayOptions(additionalOptionsField.getText());
        // Width and height are narrowed with an (int) cast, which truncates toward zero. A
        // fractional value such as 640.9 would be stored as 640.
        settings.setImageWidth((int) imageDimensionField.getWidthValue());
        settings.setImageHeight((int) imageDimensionField.getHeightValue());
    }
}
