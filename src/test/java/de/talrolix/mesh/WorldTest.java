package de.talrolix.mesh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import app.ui.App;
import app.ui.MeshPropertiesPanel;
import de.talrolix.component.col.ColorPalette;
import de.talrolix.des.DesignerPro;
import de.talrolix.seife.bfw.util.MatrixF;
import de.talrolix.seife.bfw.util.Vec3F;

import java.awt.Canvas;
import java.awt.Color;

import org.junit.BeforeClass;
import org.junit.Test;

/** The article scene as the program loads it, its software render and the camera moves. */
public class WorldTest {

  @BeforeClass
  public static void startApp() {
    // the program's own start: the data source reads model/ and img/ beside the classes
    new DesignerPro();
  }

  @Test
  public void sceneFileLoadsAndRendersTheButtonOverTheBackground() {
    World world = App.getInstance().loadWorld("button.xml");
    world.setComponent(new Canvas());
    world.init();
    WMemImageCanvas canvas = new WMemImageCanvas(0xff000000);
    canvas.setSize(100, 100);
    canvas.clear();
    canvas.paint(world, world.getCamera(), true);
    int[] pixels = canvas.getPixels();
    // the lit white texture of the quad fills the middle of the picture; the corners stay empty
    assertTrue((pixels[50 * 100 + 50] & 0xff) > 0x80);
    assertEquals(0xff000000, pixels[0]);
    assertEquals(1, world.getMaterials().size());
    assertEquals("generic", world.getMaterial("generic").getName());

    // a root without a material, as a plain group node, renders the same
    World bare = App.getInstance().loadWorld("button.xml");
    bare.getRoot().setMaterial(null);
    bare.setComponent(new Canvas());
    bare.init();
    canvas.clear();
    canvas.paint(bare, bare.getCamera(), true);
    assertEquals(pixels[50 * 100 + 50], canvas.getPixels()[50 * 100 + 50]);
  }

  private static Vec3F[] litButtonColours(World world) {
    world.setComponent(new Canvas());
    world.init();
    world.getRoot().applyLighting(new MatrixF(), world, world.getCamera());
    Obj3d root = world.getRoot();
    return ((Obj3d) root.getChildren().get(root.getChildren().size() - 1)).getColors();
  }

  @Test
  public void eachObjectIsLitByTheLightsAloneWhateverWasLitBefore() throws Exception {
    Vec3F[] alone = litButtonColours(App.getInstance().loadWorld("button.xml"));
    // a second equal light leaves the average as it was
    World twoLights = App.getInstance().loadWorld("button.xml");
    twoLights.getLights().add(twoLights.getLights().get(0));
    // a moved object lit first does not move the lights of the one after it
    World siblings = App.getInstance().loadWorld("button.xml");
    ((Obj3d) siblings.getRoot().getChildren().get(0)).parseTag("translate", "0.0 0.0 3.0");
    siblings.getRoot().getChildren().add(App.getInstance().loadWorld("button.xml").getRoot().getChildren().get(0));
    for (Vec3F[] colours : new Vec3F[][] { litButtonColours(twoLights), litButtonColours(siblings) }) {
      for (int i = 0; i < alone.length; i++) {
        assertEquals(alone[i].x, colours[i].x, 1e-4f);
        assertEquals(alone[i].y, colours[i].y, 1e-4f);
        assertEquals(alone[i].z, colours[i].z, 1e-4f);
      }
    }
  }

  @Test
  public void viewPresetPlacesAndZoomScalesTheCameraWithinItsRange() {
    Camera camera = new CameraData();
    camera.applyViewPreset(2);
    assertEquals(6f, camera.getTarget().x, 0f);
    assertEquals(0.32f, camera.getTarget().y, 0f);
    assertTrue(camera.zoom(0.5));
    assertEquals(3f, camera.getTarget().x, 1e-5f);
    // below the configured minimum distance of 3 the camera stays where it is
    assertFalse(camera.zoom(0.9));
    assertEquals(3f, camera.getTarget().x, 1e-5f);
  }

  @Test
  public void meshColourPanelRecoloursTheObjectItIsGiven() {
    Obj3d button = (Obj3d) App.getInstance().loadWorld("button.xml").getRoot().getChildren().get(0);
    MeshPropertiesPanel panel = new MeshPropertiesPanel();
    panel.setModel(button);
    ColorPalette picked = new ColorPalette();
    picked.setHighlightColor(Color.RED);
    panel.accept(picked);
    assertEquals(Color.RED, button.getMaterial().getDiffuse());
  }
}
