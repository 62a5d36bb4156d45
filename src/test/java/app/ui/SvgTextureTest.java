/*
 * Imports a red square into a texture that is 400 by 200 dots at 40 dots per cm, exports the
 * design with SvgTexture and checks the SVG's size and its path. The editor paints between
 * startPainting and finishPainting. The parsed root must carry a viewBox in dots and a width in
 * centimetres, and hold one path whose colour is red.
 */
package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import de.talrolix.des.AppFixture;
import de.talrolix.editor.AppletCoordinateMapper;
import de.talrolix.editor.Editor;
import de.talrolix.mesh.material.Texture;

/** Project ▸ Export SVG behind the licence check: the selected texture's design as SVG shapes. */
public class SvgTextureTest {

  @Rule
  public TemporaryFolder dir = new TemporaryFolder();

  @Test
  public void writesTheDesignsShapesSizedInCentimetres() throws Exception {
    App app = AppFixture.install();
    Texture texture = new Texture();
    // Texture's setters store crosswise: 400 x 200 dots at 40 dots per cm.
    texture.setDotsPerCmVertical(400);
    texture.setDotsPerCmHorizontal(200);
    texture.setDocumentWidth(40);
    texture.setDocumentHeight(40);
    app.getProject().getSelectionModel().setSelectedMaterial(texture);
    // A plain Editor, not attached to the project's panel, is enough to paint the selected
    // texture's design.
    Editor editor = new Editor();
    File in = dir.newFile("in.svg");
    Files.write(in.toPath(), "<svg xmlns='http://www.w3.org/2000/svg'><rect width='10' height='10' fill='#ff0000'/></svg>"
        .getBytes("UTF-8"));
    new SvgImporter(in.toURI().toURL()).importObjects();

    File out = new File(dir.getRoot(), "out.svg");
    SvgTexture svg = new SvgTexture(texture, out);
    svg.startPainting();
    // The mapper covers exactly 400 x 200, the texture's size in dots, so shapes keep their dot
    // coordinates.
    editor.paintSvgTexture(svg, new AppletCoordinateMapper(0, 0, 400, 200));
    svg.finishPainting();

    DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
    factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
    Element root = factory.newDocumentBuilder().parse(out).getDocumentElement();
    // The viewBox is in dots, while the width is in centimetres: 400 dots / 40 dots per cm =
    // 10.0cm.
    assertEquals("0 0 400.0 200.0", root.getAttribute("viewBox"));
    assertEquals("10.0cm", root.getAttribute("width"));
    NodeList paths = root.getElementsByTagName("path");
    assertEquals(1, paths.getLength());
    // The colour may sit on the path's style or on its parent's style or fill attribute, so all
    // three are joined and searched.
    String style = ((Element) paths.item(0)).getAttribute("style") + ((Element) paths.item(0).getParentNode()).getAttribute("style")
        + ((Element) paths.item(0).getParentNode()).getAttribute("fill");
    // Either a named colour or an rgb triple is accepted for red.
    assertTrue(style, style.contains("red") || style.contains("255,0,0"));
  }
}
