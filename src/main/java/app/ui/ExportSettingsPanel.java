package app.ui;

import javax.swing.BoxLayout;
import javax.swing.JPanel;

/**
 * The Export tab of the settings dialog: the PDF, SVG and image export pages stacked, loaded and
 * saved together. It loads the stored settings when built, because the dialog saves this tab on
 * OK even when it was never shown.
 */
public final class ExportSettingsPanel extends JPanel
{
    private final PdfSettingsPanel pdfPanel = new PdfSettingsPanel();

    private final SvgSettingsPanel svgPanel = new SvgSettingsPanel();

    private final ImageSettingsPanel imagePanel = new ImageSettingsPanel();

    public ExportSettingsPanel()
    {
        setOpaque(false);
        setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
        add(pdfPanel);
        add(svgPanel);
        add(imagePanel);
        loadSettings();
    }

    public final void loadSettings()
    {
        pdfPanel.loadSettings();
        svgPanel.loadSettings();
        imagePanel.load();
    }

    public final boolean saveSettings()
    {
        boolean saved = pdfPanel.saveSettings();
        saved &= svgPanel.saveSettings();
        saved &= imagePanel.save();
        return saved;
    }
}
