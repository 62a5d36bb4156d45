package de.talrolix.des;

import static org.junit.Assert.assertTrue;

import app.ui.App;
import app.ui.AppInfo;
import app.ui.AppletApplication;
import app.ui.YafarayExporter;
import de.talrolix.des.pro.ProEditorFactory;
import de.talrolix.mesh.World;

import java.io.File;

import javax.swing.JPanel;
import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.w3c.dom.Element;

/** The shipped article, loaded as the program loads it, exported as a YafaRay scene. */
public class YafaraySceneTest {

  @Rule
  public TemporaryFolder dir = new TemporaryFolder();

  @Test
  public void theShippedArticleIsAWellFormedScene() throws Exception {
    String base = new File(getClass().getResource("/model/button.xml").toURI()).getParentFile().getParent() + File.separator;
    AppletApplication.initialize(null, new AppInfo("", "en", "", (byte) 0), new DesignerDataSource(base), new ProEditorFactory());
    World world = App.getInstance().loadWorld("button.xml");
    world.setComponent(new JPanel());
    world.init();
    new YafarayExporter(64, 48, base + "img" + File.separator).export(world, world.getCamera(), dir.getRoot(), "a.yafray.xml");
    Element scene = DocumentBuilderFactory.newInstance().newDocumentBuilder()
        .parse(new File(dir.getRoot(), "a.yafray.xml")).getDocumentElement();
    for (String name : new String[] {"mesh", "material", "light", "camera"}) {
      assertTrue(name, scene.getElementsByTagName(name).getLength() > 0);
    }
    assertTrue(new File(dir.getRoot(), "texture_0.png").isFile());
  }
}
