package de.talrolix.component.col;

import static org.junit.Assert.assertEquals;

import java.awt.Color;

import javax.swing.SwingUtilities;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import app.ui.App;
import app.ui.VariantColourJobTest;
import de.talrolix.data.entities.WeebMaterial;
import de.talrolix.des.SettingsJobTest;

/** A colour picked in the custom palette tab of the colour chooser reaches the registered item; the CMYK tab keeps a colour. */
public class PaletteJobTest {

  @Rule
  public TemporaryFolder home = new TemporaryFolder();

  static WeebMaterial material(String sku, int rgb) {
    WeebMaterial material = new WeebMaterial();
    material.setSku(sku);
    material.setName(sku);
    material.setColor(new Color(rgb));
    return material;
  }

  @Test
  public void aCustomPaletteColourLandsOnTheRegisteredItem() throws Exception {
    App app = SettingsJobTest.start(home.getRoot());
    app.getConfig().getColorPalettes().add(material("A1", 0xffffff));
    app.getConfig().getColorPalettes().add(material("A2", 0x123456));
    app.registerPalettes();
    Color[] item = new Color[1];
    SwingUtilities.invokeAndWait(() -> {
      ColorChooserPanel chooser = new ColorChooserPanel();
      chooser.register(palette -> item[0] = palette.getSelectedColor());
      WCustomPaletteTone tab = VariantColourJobTest.find(chooser, WCustomPaletteTone.class);
      VariantColourJobTest.find(tab, PaletteList.class).setSelectedIndex(1);
    });
    assertEquals(0x123456, item[0].getRGB() & 0xffffff);
    // the CMYK tab shows a colour on its sliders and gives it back when a slider is pressed
    for (Color c : new Color[] {Color.WHITE, new Color(200, 100, 50)}) {
      SwingUtilities.invokeAndWait(() -> {
        ColorChooserPanel chooser = new ColorChooserPanel();
        chooser.setColor(c);
        VariantColourJobTest.find(chooser, CmykPanel.class).execute();
        item[0] = chooser.getColor();
      });
      assertEquals(c.getRed(), item[0].getRed(), 1);
      assertEquals(c.getGreen(), item[0].getGreen(), 1);
      assertEquals(c.getBlue(), item[0].getBlue(), 1);
    }
  }
}
