/*
 * Loads button.xml once for the class, through the same initialization the program uses, and
 * checks two outputs of that shared World: the XML scene the exporter writes into a temporary
 * folder, and the image FileController renders. The render test changes the DesignerSettings
 * singleton and restores it in a finally block, because other tests read it.
 */
package de.talrolix.des;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.ui.App;
import app.ui.AppInfo;
import app.ui.AppletApplication;
import app.ui.MainFrame;
import app.ui.YafarayExporter;
import de.talrolix.des.pro.ProEditorFactory;
import de.talrolix.des.pro.SurrogateAppletContext;
import de.talrolix.mesh.Camera;
import de.talrolix.mesh.World;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.swing.JPanel;
import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.w3c.dom.Element;

/** The shipped article, loaded as the program loads it, exported as a YafaRay scene and rendered. */
public class YafarayRenderTest {

  private static String base;
  private static World world;
  private BufferedImage[] rendered;

  @Rule
  public TemporaryFolder dir = new TemporaryFolder();

  @BeforeClass
  public static void loadArticle() throws Exception {
    // The folder two levels above button.xml, with a trailing separator: for
    // .../classes/model/button.xml it is .../classes/ followed by the separator.
    base = new File(YafarayRenderTest.class.getResource("/model/button.xml").toURI()).getParentFile().getParent() + File.separator;
    // Must run before loadWorld, which goes through App.getInstance() and the data source given
    // here.
    AppletApplication.initialize(new SurrogateAppletContext(), new AppInfo("", "en", "", (byte) 0), new DesignerDataSource(base), new ProEditorFactory());
    world = App.getInstance().loadWorld("button.xml");
    world.setComponent(new JPanel());
    world.init();
  }

  @Test
  public void theSceneIsWellFormedWithMeshMaterialLightAndCamera() throws Exception {
    // A 64 by 48 scene with textures from img/ under base; the scene file and texture_0.png are
    // written into the temporary folder.
    new YafarayExporter(64, 48, base + "img" + File.separator).export(world, world.getCamera(), dir.getRoot(), "a.yafray.xml");
    Element scene = DocumentBuilderFactory.newInstance().newDocumentBuilder()
        .parse(new File(dir.getRoot(), "a.yafray.xml")).getDocumentElement();
    for (String name : new String[] {"mesh", "material", "light", "camera"}) {
      assertTrue(name, scene.getElementsByTagName(name).getLength() > 0);
    }
    assertTrue(new File(dir.getRoot(), "texture_0.png").isFile());
  }

  /** A failed render shows a modal error box, hence the timeout. */
  @Test(timeout = 60000)
  public void theRendererFromTheSettingsGivesAnImageOfTheSettingsSize() {
    DesignerSettings settings = DesignerSettings.getInstance();
    String installDir = settings.getYafarayInstallDirectory();
    int width = settings.getImageWidth();
    int height = settings.getImageHeight();
    try {
      // Points the renderer's install directory at the stubs folder under the working directory.
      settings.setYafarayInstallDirectory(new File("stubs").getAbsolutePath());
      settings.setImageWidth(50);
      settings.setImageHeight(30);
      FileController.initialize(new MainFrame());
      // The asserts read rendered straight after this call, so they rely on the callback having
      // run before renderImages returns.
      FileController.getInstance().renderImages(50, 30, world, new Camera[] {world.getCamera()}, 0, null, images -> rendered = images);
      assertEquals(1, rendered.length);
      assertEquals(50, rendered[0].getWidth());
      assertEquals(30, rendered[0].getHeight());
      assertEquals(BufferedImage.TYPE_INT_RGB, rendered[0].getType());
    } finally {
      settings.setYafarayInstallDirectory(installDir);
      settings.setImageWidth(width);
      settings.setImageHeight(height);
    }
  }
}
