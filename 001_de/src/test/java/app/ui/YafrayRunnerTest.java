package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import de.talrolix.des.DesignerSettings;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileWriter;
import java.io.Writer;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The renderer runs from the settings' install folder; here the stand-in in stubs/. */
public class YafrayRunnerTest {

  @Rule
  public TemporaryFolder dir = new TemporaryFolder();

  private final DesignerSettings settings = DesignerSettings.getInstance();
  private final String installDir = settings.getYafarayInstallDirectory();
  private BufferedImage[] rendered;

  @After
  public void restore() {
    settings.setYafarayInstallDirectory(installDir);
  }

  private void render() throws Exception {
    try (Writer w = new FileWriter(new File(dir.getRoot(), "yafaray0.xml"))) {
      w.write("<scene><camera name=\"cam\"><resx ival=\"32\"/><resy ival=\"20\"/></camera></scene>");
    }
    YafrayRunner.run(dir.getRoot(), new String[] {"yafaray0.xml"}, images -> rendered = images);
  }

  @Test
  public void rendersTheSceneAtTheCameraSize() throws Exception {
    settings.setYafarayInstallDirectory(new File("stubs").getAbsolutePath());
    render();
    assertEquals(1, rendered.length);
    assertEquals(32, rendered[0].getWidth());
    assertEquals(20, rendered[0].getHeight());
    assertEquals(BufferedImage.TYPE_INT_RGB, rendered[0].getType());
  }

  @Test
  public void anEmptyInstallFolderIsNotInstalled() throws Exception {
    settings.setYafarayInstallDirectory(dir.newFolder("empty").getPath());
    try {
      render();
      fail();
    } catch (YafrayException e) {
      assertEquals(YafrayException.NOT_INSTALLED, e.getCode());
    }
  }
}
