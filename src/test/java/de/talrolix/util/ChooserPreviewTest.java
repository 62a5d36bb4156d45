/*
 * Feeds the preview a selection event for a one-colour SVG and checks its painted pixels, then
 * checks the factor of the pixel length unit.
 */
package de.talrolix.util;

import static org.junit.Assert.assertEquals;

import java.awt.image.BufferedImage;
import java.beans.PropertyChangeEvent;
import java.io.File;
import java.nio.file.Files;

import javax.swing.JFileChooser;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The file chooser's thumbnail of a selected SVG file, and the pixel length unit (300 dpi). */
public class ChooserPreviewTest {

  @Rule
  public TemporaryFolder dir = new TemporaryFolder();

  @Test
  public void showsTheSelectedSvgAsThumbnail() throws Exception {
    File svg = dir.newFile("red.svg");
    Files.write(svg.toPath(), ("<svg xmlns='http://www.w3.org/2000/svg' width='20' height='20'>"
        + "<rect width='20' height='20' fill='#ff0000'/></svg>").getBytes("UTF-8"));
    ChooserPreview preview = new ChooserPreview();
    // Given its preferred size, since it gets no layout outside a chooser.
    preview.setSize(preview.getPreferredSize());
    preview.propertyChange(new PropertyChangeEvent(this, JFileChooser.SELECTED_FILE_CHANGED_PROPERTY, null, svg));
    BufferedImage shot = new BufferedImage(160, 160, BufferedImage.TYPE_INT_RGB);
    preview.paint(shot.getGraphics());
    // The centre of the 160 by 160 shot must be pure red.
    assertEquals(0xFF0000, shot.getRGB(80, 80) & 0xFFFFFF);
  }

  @Test
  public void elevenThousandEightHundredElevenPixelsMakeAMeter() {
    // The tolerance of 1e-9 demands exactly 11811 pixels per metre, a whole number from 300 dpi
    // divided by 0.0254 m per inch (about 11811.02).
    assertEquals(1.0, new LengthUnit.Pixel().toMeters(11811), 1e-9);
    assertEquals(11811, new LengthUnit.Pixel().fromMeters(1), 1e-9);
  }
}
