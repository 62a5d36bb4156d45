/*
 * Points the shared settings' renderer install folder at an empty folder and expects the run to
 * fail with the NOT_INSTALLED code. The original folder is restored afterwards.
 */
package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import de.talrolix.des.DesignerSettings;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The renderer is looked up in the settings' install folder. */
public class YafrayRunnerTest {

  @Rule
  public TemporaryFolder dir = new TemporaryFolder();

  @Test
  public void anInstallFolderWithoutTheRendererIsNotInstalled() throws Exception {
    DesignerSettings settings = DesignerSettings.getInstance();
    // DesignerSettings is a shared instance, so the current folder is saved and restored in the
    // finally block.
    String installDir = settings.getYafarayInstallDirectory();
    settings.setYafarayInstallDirectory(dir.newFolder("empty").getPath());
    try {
      // The callback fails the test if it is ever called, and reaching the next line means no
      // exception was thrown.
      YafrayRunner.run(dir.getRoot(), new String[] {"yafaray0.xml"}, images -> fail());
      fail();
    } catch (YafrayException e) {
      assertEquals(YafrayException.NOT_INSTALLED, e.getCode());
    } finally {
      settings.setYafarayInstallDirectory(installDir);
    }
  }
}
