/*
 * Exercises FileController: a project written with its private bean writer and read back, a plain
 * XML project read as well, the stored service data saved under the settings directory, and the
 * screen image rendered through a renderer directory at stubs. Private members are reached by
 * reflection, and AppFixture supplies the config, a fresh App and the controller. Beans are
 * compared through their exported XML text, since the objects read back are different instances.
 */
package de.talrolix.des;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.nio.file.Files;

import javax.imageio.ImageIO;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import app.ui.App;
import de.talrolix.seife.bean.IBean;
import de.talrolix.seife.bean.XmlWriter;
import de.talrolix.xml.designer.DesignerConfig;
import de.talrolix.xml.result.ResultServiceTerms;

/** Project files and stored service data (behind the licence check that guards saving), and the screen image. */
public class FileControllerTest {

  @Rule
  public TemporaryFolder dir = new TemporaryFolder();

  /**
   * Invokes a private one-argument method of FileController with a null target, which only works
   * if the method is static.
   */
  private static Object call(String name, Class<?> type, Object arg) throws Exception {
    Method method = FileController.class.getDeclaredMethod(name, type);
    method.setAccessible(true);
    return method.invoke(null, arg);
  }

  /**
   * Exports a bean as UTF-8 XML text, so two beans can be compared by content.
   */
  private static String xml(IBean bean) throws Exception {
    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    XmlWriter writer = new XmlWriter(bytes, "UTF-8");
    bean.getBean().export(writer);
    writer.close();
    return bytes.toString("UTF-8");
  }

  @Test
  public void savedProjectOpensToAnEqualConfigAndPlainXmlOpensToo() throws Exception {
    DesignerConfig config = AppFixture.config();
    File proj = dir.newFile("p.proj");
    XmlWriter writer = (XmlWriter) call("createBeanWriter", OutputStream.class, new FileOutputStream(proj));
    config.getBean().export(writer);
    writer.close();
    // The written project holds only Base64 characters and line breaks, so it is not stored as
    // readable XML.
    assertTrue(new String(Files.readAllBytes(proj.toPath()), "US-ASCII").matches("[A-Za-z0-9+/=\\r\\n]+"));
    App app = AppFixture.install();
    FileController controller = AppFixture.controller();
    controller.readFile(proj);
    assertEquals(xml(config.getCompanyContact()), xml(app.getConfig().getCompanyContact()));

    File plain = dir.newFile("p.pro.xml");
    Files.write(plain.toPath(), xml(config).getBytes("UTF-8"));
    // A fresh App before the second read makes sure the compared contact comes from the plain file
    // and not from the first one.
    AppFixture.install();
    controller.readFile(plain);
    assertEquals(xml(config.getCompanyContact()), xml(App.getInstance().getConfig().getCompanyContact()));
  }

  @Test
  public void storedServiceDataReadsBackAndThePreviousFileBecomesTheBackup() throws Exception {
    String home = System.getProperty("user.home");
    System.setProperty("user.home", dir.getRoot().getPath());
    try {
      // A service.xml labelled EUR is put in place first; the app's terms are then set to CHF
      // before saving.
      File service = new File(DesignerSettings.getSettingsDir(), "service.xml");
      ResultServiceTerms terms = new ResultServiceTerms();
      terms.setLabel("EUR");
      Files.write(service.toPath(), xml(terms).getBytes("UTF-8"));
      AppFixture.install().getServiceTerms().setLabel("CHF");

      FileController.saveAllData();

      // A new data source reads back CHF, the old file survives as service.bak and model.xml is
      // written beside it.
      assertEquals("CHF", new DesignerDataSource("").getServiceTerms().getLabel());
      assertTrue(new File(DesignerSettings.getSettingsDir(), "service.bak").isFile());
      assertTrue(new File(DesignerSettings.getSettingsDir(), "model.xml").isFile());
    } finally {
      System.setProperty("user.home", home);
    }
  }

  @Test
  public void screenImageIsRenderedByTheRendererAtTheSettingsSize() throws Exception {
    AppFixture.install().getConfig().getDesignerData().setWorld(AppFixture.world());
    DesignerSettings settings = DesignerSettings.getInstance();
    String install = settings.getYafarayInstallDirectory();
    // The renderer is looked for in stubs under the working directory, and the image size is taken
    // from the settings, 40 by 30.
    settings.setYafarayInstallDirectory(new File("stubs").getAbsolutePath());
    settings.setImageWidth(40);
    settings.setImageHeight(30);
    try {
      File shot = new File(dir.getRoot(), "shot.jpg");
      Method writeImage = FileController.class.getDeclaredMethod("writeImage", File.class);
      writeImage.setAccessible(true);
      writeImage.invoke(AppFixture.controller(), shot);
      BufferedImage image = ImageIO.read(shot);
      assertEquals(40, image.getWidth());
      assertEquals(30, image.getHeight());
    } finally {
      // Only the install directory is put back; the image size stays at 40 by 30 for later tests.
      settings.setYafarayInstallDirectory(install);
    }
  }
}
