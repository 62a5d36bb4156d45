/*
 * Builds the PDF export options page and copies its values to and from the shared
 * DesignerSettings. The constructor places check boxes, a hidden open-type chooser and a
 * company-logo path row in a two-column GridBagLayout, and addChangeListener lets the host react
 * to check-box changes. loadSettings fills the controls from the settings and saveSettings writes
 * them back. Both use the controls directly, so they need a constructor that finished without an
 * exception.
 */
package app.ui;

import java.awt.BorderLayout;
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
import javax.swing.event.ChangeListener;

import de.talrolix.des.DesignerSettings;

public final class PdfSettingsPanel extends JPanel
{
    /**
     * Its clicks enable or disable the open-type chooser; starts checked.
     */
    private JCheckBox openOnSaveCheckBox;

    /**
     * Hidden at construction; on save its single value goes to both the PDF open type and the
     * general open type.
     */
    private OpenTypePanel openTypePanel;

    private JCheckBox embedPreviewCheckBox;

    private JLabel optionsLabel;

    /**
     * Holds the logo file path that loadSettings and saveSettings copy.
     */
    private FilePathPanel logoView;

    private JPanel logoPanel;

    private JLabel logoLabel;

    private JCheckBox embedSketchCheckBox;

    private JCheckBox embedCalculationCheckBox;

    public PdfSettingsPanel()
    {
        final PdfSettingsPanel panel = this;
        try
        {
            panel.setOpaque(false);
            final GridBagLayout thisLayout = new GridBagLayout();
            panel.setPreferredSize(new Dimension(400, 300));
            // Six rows and two columns: only the last row's weight takes spare height, keeping the
            // options at the top, and column 1 takes spare width beyond column 0's 172 pixels.
            thisLayout.rowWeights = new double[] { 0.0, 0.0, 0.0, 0.0, 0.0, 0.1 };
            thisLayout.rowHeights = new int[] { 26, 26, 26, 26, 26, 20 };
            thisLayout.columnWeights = new double[] { 0.0, 0.1 };
            thisLayout.columnWidths = new int[] { 172, 80 };
            panel.setLayout(thisLayout);
            // Fields start null, so each of these guards creates its component during
            // construction.
            if (panel.openOnSaveCheckBox == null)
            {
                panel.openOnSaveCheckBox = new JCheckBox();
                panel.openOnSaveCheckBox.setText(Messages.getMessage("Settings.PdfOpenOnSave"));
                panel.openOnSaveCheckBox.setSelected(true);
                panel.openOnSaveCheckBox.setOpaque(false);
                // openTypePanel is assigned further down. This listener reads it only on a click,
                // which comes after construction has set it.
                panel.openOnSaveCheckBox.addActionListener(new ActionListener()
                {
                    @Override
                    public final void actionPerformed(final ActionEvent unused)
                    {
                        // Only user clicks reach here: loadSettings sets the button model
                        // directly, which fires no action event, so loaded values leave the
                        // chooser's enabled state as it was.
                        if (unused.getSource() == panel.openOnSaveCheckBox)
                        {
                            panel.openTypePanel.setEnabled(panel.openOnSaveCheckBox.getModel().isSelected());
                        }
                    }
                });
            }
            // Layout: title in row 0, preview and sketch in row 1, calculation in row 2,
            // open-on-save and the open-type chooser in row 3, logo row in row 4.
            panel.add(panel.openOnSaveCheckBox, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0,
                    GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
            if (panel.embedCalculationCheckBox == null)
            {
                panel.embedCalculationCheckBox = new JCheckBox();
                panel.embedCalculationCheckBox.setText(Messages.getMessage("Settings.PdfEmbedCalculation"));
                panel.embedCalculationCheckBox.setOpaque(false);
                panel.embedCalculationCheckBox.setSelected(true);
            }
            panel.add(panel.embedCalculationCheckBox, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0,
                    GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
            if (panel.optionsLabel == null)
            {
                panel.optionsLabel = new JLabel();
                panel.optionsLabel.setText(Messages.getMessage("Settings.PdfOptions"));
                panel.optionsLabel.setFont(new Font("Dialog", Font.BOLD, 12));
            }
            panel.add(panel.optionsLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                    GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
            // Goes through the lazy getter so the constructor and outside callers share one check
            // box instance.
            panel.add(getEmbedPreviewCheckBox(), new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                    GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
            if (panel.openTypePanel == null)
            {
                panel.openTypePanel = new OpenTypePanel();
                // Seeded from the general open type; loadSettings sets it again later.
                panel.openTypePanel.setOpenType(DesignerSettings.getInstance().getOpenType());
                panel.openTypePanel.setVisible(false);

            }
            panel.add(panel.openTypePanel, new GridBagConstraints(1, 3, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                    GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
            if (panel.embedSketchCheckBox == null)
            {
                panel.embedSketchCheckBox = new JCheckBox();
                panel.embedSketchCheckBox.setText(Messages.getMessage("Settings.PdfEmbedSketch"));
                panel.embedSketchCheckBox.setOpaque(false);
                panel.embedSketchCheckBox.setSelected(true);
            }
            panel.add(panel.embedSketchCheckBox, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                    GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
            if (panel.logoPanel == null)
            {
                panel.logoPanel = new JPanel();
                panel.logoPanel.setOpaque(false);
                final BorderLayout jPanel7Layout = new BorderLayout();
                panel.logoPanel.setLayout(jPanel7Layout);
                // Logo label on the left and the path view taking the remaining width in the
                // centre of a BorderLayout.
                final JPanel pattern = panel.logoPanel;
                if (panel.logoLabel == null)
                {
                    panel.logoLabel = new JLabel();
                    panel.logoLabel.setText(Messages.getMessage("Settings.CompanyLogo"));
                    panel.logoLabel.setToolTipText(Messages.getMessage("Settings.CompanyLogoTooltip"));
                }
                pattern.add(panel.logoLabel, BorderLayout.WEST);
                if (panel.logoView == null)
                {
                    panel.logoView = new FilePathPanel();
                    panel.logoView.setToolTipText(Messages.getMessage("Settings.CompanyLogoTooltip"));
                }
                pattern.add(panel.logoView, BorderLayout.CENTER);
            }
            // Spans both columns (gridwidth 2) and fills its cell in both directions.
            panel.add(panel.logoPanel, new GridBagConstraints(0, 4, 2, 1, 0.0, 0.0, GridBagConstraints.CENTER,
                    GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
        }
        catch (final Exception ex)
        {
            // A failure is printed and swallowed; components not created before it stay null.
            ex.printStackTrace();
        }
    }

    /**
     * Registers one listener on all four check boxes but not on the open-type chooser or the logo
     * path; it also fires when loadSettings changes a box, and must be called after the
     * constructor created the boxes.
     */
    public final void addChangeListener(final ChangeListener listener)
    {
        embedSketchCheckBox.addChangeListener(listener);
        embedPreviewCheckBox.addChangeListener(listener);
        openOnSaveCheckBox.addChangeListener(listener);
        embedCalculationCheckBox.addChangeListener(listener);
    }

    public final void loadSettings()
    {
        final DesignerSettings settings = DesignerSettings.getInstance();
        openTypePanel.setOpenType(settings.getPdfOpenType());
        embedPreviewCheckBox.getModel().setSelected(settings.isEmbedPreview());
        embedSketchCheckBox.getModel().setSelected(settings.isEmbedSketch());
        embedCalculationCheckBox.getModel().setSelected(settings.isEmbedCalculation());
        openOnSaveCheckBox.getModel().setSelected(settings.isOpenOnSave());
        openTypePanel.setOpenType(settings.getOpenType());
        logoView.setPath(settings.getLogoPath());
    }

    /**
     * Always returns true; the open-type chooser's one value is stored as both the PDF open type
     * and the general open type.
     */
    public final boolean saveSettings()
    {
        final DesignerSettings settings = DesignerSettings.getInstance();
        settings.setPdfOpenType(openTypePanel.getOpenType());
        settings.setEmbedPreview(embedPreviewCheckBox.getModel().isSelected());
        settings.setEmbedSketch(embedSketchCheckBox.getModel().isSelected());
        settings.setEmbedCalculation(embedCalculationCheckBox.getModel().isSelected());
        settings.setOpenOnSave(openOnSaveCheckBox.getModel().isSelected());
        settings.setOpenType(openTypePanel.getOpenType());
        settings.setLogoPath(logoView.getPath());
        return true;
    }

    /**
     * Creates the box on first call, checked and transparent, and returns that same instance
     * afterwards.
     */
    public final JCheckBox getEmbedPreviewCheckBox()
    {
        if (embedPreviewCheckBox == null)
        {
            embedPreviewCheckBox = new JCheckBox();
            embedPreviewCheckBox.setText(Messages.getMessage("Settings.PdfEmbedPreview"));
            embedPreviewCheckBox.setOpaque(false);
            embedPreviewCheckBox.setSelected(true);
        }
        return embedPreviewCheckBox;
    }
}
