package de.talrolix.des.pro;

import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Window;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import app.ui.App;
import app.ui.AsyncAction;
import app.ui.VariantColourJobTest;
import de.talrolix.des.AppFixture;
import de.talrolix.des.SettingsJobTest;

/** Project ▸ Save of the program's menu bar saves the project only: no design upload is queued. */
public class ProMenuBarTest {

  @Rule
  public TemporaryFolder home = new TemporaryFolder();

  @Test
  public void saveQueuesNoUploadAndLaterActionsStillRun() throws Exception {
    App app = SettingsJobTest.start(home.getRoot());
    AppFixture.controller();
    ProMenuBar[] bar = new ProMenuBar[1];
    SwingUtilities.invokeAndWait(() -> bar[0] = new ProMenuBar());
    for (Component item : bar[0].getMenu(0).getMenuComponents()) {
      if ("Menu.Project.Save".equals(item.getName())) {
        SwingUtilities.invokeLater(((JMenuItem) item)::doClick);
      }
    }
    // no project file yet: Save asks for one; cancel the chooser
    JFileChooser chooser = null;
    while (chooser == null) {
      Thread.sleep(50);
      for (Window w : Window.getWindows()) {
        if (w instanceof JDialog && w.isShowing()) {
          chooser = VariantColourJobTest.find(((JDialog) w).getContentPane(), JFileChooser.class);
        }
      }
    }
    SwingUtilities.invokeAndWait(chooser::cancelSelection);
    // without a server an upload fails and ends the action queue; an action queued after Save runs
    CountDownLatch ran = new CountDownLatch(1);
    app.addListener(new AsyncAction() {
      public void execute() {
        ran.countDown();
      }

      public String getDisplayName() {
        return "later";
      }
    });
    assertTrue(ran.await(10, TimeUnit.SECONDS));
  }
}
