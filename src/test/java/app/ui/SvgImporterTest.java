/*
 * Imports a two-shape SVG into the selected texture and checks that each shape becomes a filled
 * path in its overlay. The importer reads the file from a URL and adds one modifiable per shape,
 * in document order, carrying the shape's fill colour.
 */
package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;

import de.talrolix.des.AppFixture;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import de.talrolix.mesh.material.Texture;
import de.talrolix.util.ColorAccessor;
import de.talrolix.xml.designer.modifiables.XShapePath;

/** Project ▸ Import SVG: the file's shapes land, filled as drawn, in the selected texture's design. */
public class SvgImporterTest {

  @Rule
  public TemporaryFolder dir = new TemporaryFolder();

  @Test
  public void addsTheShapesAsFilledPathsToTheSelectedTexture() throws Exception {
    App app = AppFixture.install();
    Texture texture = new Texture();
    app.getProject().getSelectionModel().setSelectedMaterial(texture);
    File svg = dir.newFile("two.svg");
    // A 200 x 100 drawing with a red square and a blue circle that also has a black stroke.
    Files.write(svg.toPath(), ("<svg xmlns='http://www.w3.org/2000/svg' width='200' height='100'>"
        + "<rect width='100' height='100' fill='#ff0000'/>"
        + "<circle cx='150' cy='50' r='50' fill='#0000ff' stroke='#000000'/></svg>").getBytes("UTF-8"));

    new SvgImporter(svg.toURI().toURL()).importObjects();

    // The imported shapes are read from the texture's overlay, in the order they appear in the
    // file.
    ArrayList items = texture.getOverlay().getModifiables();
    assertEquals(2, items.size());
    assertTrue(items.get(0) instanceof XShapePath && items.get(1) instanceof XShapePath);
    assertEquals(Color.RED, ((ColorAccessor) items.get(0)).getColor());
    // The circle's colour is blue despite its black stroke, so the fill, not the stroke, sets the
    // path colour.
    assertEquals(Color.BLUE, ((ColorAccessor) items.get(1)).getColor());
  }
}
