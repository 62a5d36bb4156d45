package de.talrolix.mesh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import app.ui.App;
import app.ui.MeshPropertiesPanel;
import de.talrolix.component.col.ColorPalette;
import de.talrolix.des.DesignerPro;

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
