/*
 * Builds the SVG export options page and copies its values to and from the shared
 * DesignerSettings. The constructor places the check boxes and a hidden open-type chooser in a
 * two-column GridBagLayout; loadSettings fills them from the settings and saveSettings writes them
 * back. Both methods use the controls without null checks, so they rely on the constructor having
 * completed.
 */
package app.ui;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

import de.talrolix.des.DesignerSettings;

public final class SvgSettingsPanel extends JPanel
{
    /**
     * Backed by the same open-on-save setting that the PDF page reads and writes.
     */
    private JCheckBox openOnSaveCheckBox;

    private OpenTypePanel openTypePanel;

    /**
     * Fixed as checked and disabled; neither loadSettings nor saveSettings touches it.
     */
    private JCheckBox textAsShapesCheckBox;

    private JLabel optionsLabel;

    private JCheckBox embedBackgroundCheckBox;

    public SvgSettingsPanel()
    {
        final SvgSettingsPanel panel = this;
        try
        {
            panel.setOpaque(false);
            final GridBagLayout thisLayout = new GridBagLayout();
            panel.setPreferredSize(new Dimension(400, 300));
            // Five rows: the last, 7 pixels high with weight 0.1, absorbs spare height so the
            // options stay at the top; column 1 takes spare width.
            thisLayout.rowWeights = new double[] { 0.0, 0.0, 0.0, 0.0, 0.1 };
            thisLayout.rowHeights = new int[] { 26, 26, 26, 26, 7 };
            thisLayout.columnWeights = new double[] { 0.0, 0.1 };
            thisLayout.columnWidths = new int[] { 172, 80 };
            panel.setLayout(thisLayout);
            // Fields start null, so each guard creates its component here.
            if (panel.openOnSaveCheckBox == null)
            {
                panel.openOnSaveCheckBox = new JCheckBox();
                panel.openOnSaveCheckBox.setText(Messages.getMessage("Settings.SvgOpenOnSave"));
                panel.openOnSaveCheckBox.setSelected(true);
                panel.openOnSaveCheckBox.setOpaque(false);
                // openTypePanel is assigned further down. Clicks arrive only after construction
                // has set it.
                panel.openOnSaveCheckBox.addActionListener(new ActionListener()
                {
                    @Override
                    public final void actionPerformed(final ActionEvent unused)
                    {
                        // Reached by user clicks only: loadSettings changes the model directly,
                        // which raises no action event.
                        if (unused.getSource() == panel.openOnSaveCheckBox)
                        {
                            panel.openTypePanel.setEnabled(panel.openOnSaveCheckBox.getModel().isSelected());
                        }
                    }
                });
            }
            // Layout: title in row 0, text-as-shapes in row 1, background in row 2, open-on-save
            // and the open-type chooser in row 3.
            panel.add(panel.openOnSaveCheckBox, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0,
                    GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
            if (panel.embedBackgroundCheckBox == null)
            {
                panel.embedBackgroundCheckBox = new JCheckBox();
                panel.embedBackgroundCheckBox.setText(Messages.getMessage("Settings.SvgEmbedBackground"));
                panel.embedBackgroundCheckBox.setOpaque(false);
                panel.embedBackgroundCheckBox.setSelected(true);
            }
            panel.add(panel.embedBackgroundCheckBox, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0,
                    GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
            if (panel.optionsLabel == null)
            {
                panel.optionsLabel = new JLabel();
                panel.optionsLabel.setText(Messages.getMessage("Settings.SvgOptions"));
                panel.optionsLabel.setFont(new Font("Dialog", Font.BOLD, 12));
            }
            panel.add(panel.optionsLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                    GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
            if (panel.textAsShapesCheckBox == null)
            {
                panel.textAsShapesCheckBox = new JCheckBox();
                panel.textAsShapesCheckBox.setText(Messages.getMessage("Settings.SvgTextAsShapes"));
                panel.textAsShapesCheckBox.setSelected(true);
                panel.textAsShapesCheckBox.setEnabled(false);
                panel.textAsShapesCheckBox.setOpaque(false);
            }
            panel.add(panel.textAsShapesCheckBox, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                    GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
            if (panel.openTypePanel == null)
            {
                panel.openTypePanel = new OpenTypePanel();
                // Seeded from the general open type; loadSettings sets it again.
                panel.openTypePanel.setOpenType(DesignerSettings.getInstance().getOpenType());
                panel.openTypePanel.setVisible(false);
            }
            panel.add(panel.openTypePanel, new GridBagConstraints(1, 3, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                    GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
        }
        catch (final Exception ex)
        {
            // A failure is printed and swallowed, leaving components not yet created null.
            ex.printStackTrace();
        }
    }

    /**
     * Fills background, open-on-save and open type; text-as-shapes keeps its fixed state.
     */
    public final void loadSettings()
    {
        final DesignerSettings settings = DesignerSettings.getInstance();
        embedBackgroundCheckBox.getModel().setSelected(settings.isEmbedBackground());
        openOnSaveCheckBox.getModel().setSelected(settings.isOpenOnSave());
        openTypePanel.setOpenType(settings.getOpenType());
    }

    /**
     * Always returns true; the open type written here is the general one, not the PDF-specific
     * one.
     */
    public final boolean saveSettings()
    {
        final DesignerSettings settings = DesignerSettings.getInstance();
        settings.setEmbedBackground(embedBackgroundCheckBox.getModel().isSelected());
        settings.setOpenOnSave(openOnSaveCheckBox.getModel().isSelected());
        settings.setOpenType(openTypePanel.getOpenType());
        return true;
    }
}
