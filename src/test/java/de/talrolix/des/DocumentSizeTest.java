package de.talrolix.des;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Window;
import java.io.File;
import java.nio.file.Files;

import javax.swing.AbstractButton;
import javax.swing.JComponent;
import javax.swing.JSpinner;
import javax.swing.SwingUtilities;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import app.ui.App;
import app.ui.ImageEditToolbar;
import app.ui.MainFrame;
import app.ui.Messages;
import app.ui.VariantColourJobTest;
import de.talrolix.component.DimensionPanel;
import de.talrolix.des.pro.ShareHintDialog;
import de.talrolix.editor.Editor;

/** A start with -l on the shipped article: the Document tab reads its 10 cm, the page fits the window and Fit to window fills it. */
public class DocumentSizeTest {

  @Rule
  public TemporaryFolder home = new TemporaryFolder();

  /** Starts the program with -l on a project of the shipped article, past the share hint. */
  public static MainFrame start(TemporaryFolder home) throws Exception {
    System.setProperty("user.home", home.getRoot().getPath());
    File project = home.newFile("p.pro.xml");
    Files.write(project.toPath(), SettingsJobTest.CONFIG.getBytes("UTF-8"));
    DesignPro.main(new String[] {"-l", project.getPath()});
    // the share hint comes after the project is read
    MainFrame frame = null;
    for (int i = 0; i < 600 && frame == null; i++) {
      Thread.sleep(100);
      for (Window w : Window.getWindows()) {
        if (w instanceof ShareHintDialog && w.isVisible()) {
          SwingUtilities.invokeAndWait(w::dispose);
          frame = (MainFrame) w.getOwner();
        }
      }
    }
    return frame;
  }

  @Test
  public void theShippedPageReadsTenCentimetresAndFitsTheWindow() throws Exception {
    MainFrame frame = start(home);
    SwingUtilities.invokeAndWait(() -> { });

    Editor editor = App.getInstance().getProject().getViewModel().getModifiablePanel();
    Dimension page = editor.getPreferredSize();
    Dimension view = editor.getParent().getSize();
    assertTrue(page + " in " + view, page.width <= view.width && page.height <= view.height);
    // Fit to window fills the view with the page and its margins
    for (Component c : VariantColourJobTest.find(frame, ImageEditToolbar.class).getComponents()) {
      if (Messages.getMessage("ImageEditToolbar.ZoomScreen").equals(((JComponent) c).getToolTipText())) {
        SwingUtilities.invokeAndWait(((AbstractButton) c)::doClick);
      }
    }
    page = editor.getPreferredSize();
    view = editor.getParent().getSize();
    assertTrue(page + " in " + view, page.width <= view.width && page.height <= view.height
        && Math.max(page.width - view.width, page.height - view.height) > -2);
    JSpinner width = VariantColourJobTest.find(VariantColourJobTest.find(frame, DimensionPanel.class), JSpinner.class);
    assertEquals(10.0, ((Number) width.getValue()).doubleValue(), 1e-9);
  }
}
