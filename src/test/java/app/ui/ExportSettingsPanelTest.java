package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;

import de.talrolix.des.DesignerSettings;

/** The settings dialog's Export tab saves what is stored, even when it was never shown. */
public class ExportSettingsPanelTest {

  @Test
  public void savingTheUnshownTabKeepsTheStoredSettings() {
    DesignerSettings settings = DesignerSettings.getInstance();
    settings.setLogoPath("logo.png");
    settings.setEmbedCalculation(false);
    settings.setWidth(321);
    new ExportSettingsPanel().saveSettings();
    assertEquals("logo.png", settings.getLogoPath());
    assertFalse(settings.isEmbedCalculation());
    assertEquals(321, settings.getWidth());
  }
}
