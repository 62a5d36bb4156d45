/*
 * Points user.home at a temporary folder and saves a server address through the DesignerSettings
 * singleton. After the in-memory value is blanked, reloading must bring the address back from
 * settings.properties in the data directory. The test also checks that neither group nor others
 * can read that file, and that the copy reports shareware, restricted and zero remaining days.
 */
package de.talrolix.des;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.attribute.PosixFilePermission;
import java.util.Set;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The settings are kept in a file under the user's home, and the copy stays unlicensed. */
public class DesignerSettingsTest {

  @Rule
  public TemporaryFolder home = new TemporaryFolder();

  @Test
  public void readsBackASavedSettingFromItsFile() throws Exception {
    String userHome = System.getProperty("user.home");
    System.setProperty("user.home", home.getRoot().getPath());
    try {
      DesignerSettings settings = DesignerSettings.getInstance();
      settings.load();
      settings.setServer("http://localhost:8080/");
      settings.setModified(true);
      // Blanking the server before loading again proves that the value read back comes from the
      // file and not from memory.
      settings.setServer("");
      settings.load();
      assertEquals("http://localhost:8080/", settings.getGatewayUrl());
      File file = new File(DesignerSettings.getDataDirectory(), "settings.properties");
      assertTrue(file.isFile());
      // it holds the server password: no one but its owner reads it
      Set<PosixFilePermission> permissions = Files.getPosixFilePermissions(file.toPath());
      // On a file system without POSIX attributes, Files.getPosixFilePermissions throws
      // UnsupportedOperationException, so this test needs a POSIX system.
      assertFalse(permissions.contains(PosixFilePermission.GROUP_READ) || permissions.contains(PosixFilePermission.OTHERS_READ));
      assertTrue(settings.isShareware() && settings.isRestricted() && settings.getRemainingDays() == 0);
    } finally {
      System.setProperty("user.home", userHome);
    }
  }
}
