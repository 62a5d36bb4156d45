/*
 * Exports a material of the started app to SVG with the background drawn, and checks that the
 * result embeds images as PNG data. The editor panel is built on the event thread and given an
 * imported image and a polygon. An SvgTexture is then painted in the order start, paint, finish.
 * The written file is parsed to count the image and polygon elements.
 */
package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;
import javax.swing.SwingUtilities;
import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import de.talrolix.des.SettingsJobTest;
import de.talrolix.editor.AppletCoordinateMapper;
import de.talrolix.editor.Editor;
import de.talrolix.editor.user.ModifiableFactory;
import de.talrolix.mesh.material.MaterialTexture;
import de.talrolix.xml.designer.modifiables.XImage;
import de.talrolix.xml.designer.modifiables.XPolygon;

/** Project ▸ Export SVG behind the licence check, with the background and an imported image embedded as PNG. */
public class SvgImageExportTest {

  @Rule
  public TemporaryFolder dir = new TemporaryFolder();

  @Test
  public void embedsTheBackgroundAndAnImportedImage() throws Exception {
    // Starts the app with its settings home in a fresh folder, which loads the shipped world whose
    // first material is used.
    App app = SettingsJobTest.start(dir.newFolder("home"));
    MaterialTexture texture = app.getConfig().getDesignerData().getWorld().getMaterials().get(0);
    app.getProject().getSelectionModel().setSelectedMaterial(texture);
    File png = dir.newFile("photo.png");
    ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", png);
    Editor[] editor = new Editor[1];
    // The editor and its modifiables are created on the event thread and registered as the
    // project's modifiable panel before painting.
    SwingUtilities.invokeAndWait(() -> {
      editor[0] = new ZoomMappedPanel();
      app.getProject().getViewModel().setModifiablePanel(editor[0]);
      XImage image = new XImage();
      // The image is referenced by the loader's file prefix plus the absolute path, for both the
      // full image and its thumbnail.
      String name = AbstractProjectLoader.getFilePrefix() + png.getAbsolutePath();
      image.setFileName(name);
      image.setThumbName(name);
      editor[0].addModifiable(image);
      editor[0].addModifiable(ModifiableFactory.instantiate(XPolygon.class));
    });

    // as FileController.exportSvg does after the licence check, with "include the background" on
    File out = new File(dir.getRoot(), "out.svg");
    // Painting must be bracketed by startPainting and finishPainting; the checks read the file
    // only after finishPainting has run.
    SvgTexture svg = new SvgTexture(texture, out);
    svg.setDrawBaseImage(true);
    svg.startPainting();
    // The mapper spans the document's own width and height, cast to int, so the design maps onto
    // the whole SVG.
    editor[0].paintSvgTexture(svg, new AppletCoordinateMapper(0, 0, (int) svg.getDocumentWidth(), (int) svg.getDocumentHeight()));
    svg.finishPainting();

    DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
    // Turns off loading of external DTDs so parsing the written SVG does not try to fetch a
    // referenced DTD.
    factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
    Element root = factory.newDocumentBuilder().parse(out).getDocumentElement();
    NodeList images = root.getElementsByTagName("image");
    // Two images are expected: the background, enabled by setDrawBaseImage(true), and the imported
    // photo.
    assertEquals(2, images.getLength());
    for (int i = 0; i < images.getLength(); i++) {
      // Each image must be inlined as a base64 PNG data URI rather than linked by path.
      assertTrue(((Element) images.item(i)).getAttribute("xlink:href").startsWith("data:image/png;base64,"));
    }
    assertEquals(1, root.getElementsByTagName("polygon").getLength());
  }
}
