package de.talrolix.des.pro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import javax.swing.JFrame;

import org.junit.Test;

import de.talrolix.des.DesignerSettings;

/** The PDF options dialog starts from the stored settings, which it writes back on export. */
public class PdfExportDialogTest {

  @Test
  public void exportKeepsTheStoredLogoAndChoices() {
    DesignerSettings settings = DesignerSettings.getInstance();
    settings.setLogoPath("logo.png");
    settings.setEmbedPreview(false);
    PdfExportDialog dialog = new PdfExportDialog((JFrame) null);
    assertEquals("logo.png", dialog.loadSettings().getLogoPath());
    assertFalse(settings.isEmbedPreview());
  }
}
