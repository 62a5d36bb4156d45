/*
 * Starts the whole program through DesignPro.main with user.home pointed at a fresh temporary
 * directory, then watches its windows from the test thread. It clicks away the share hint and
 * checks that the main frame shows a non-empty 3D world, the Help and Project menus, the property
 * tabs and an overview table with the article's row. It then picks the article in the 3D preview,
 * once at the centre of each triangle of its first face, and checks the selection and the mesh
 * property panel that follow. The static helpers poll the window list or search a component tree
 * depth-first, so the assertions do not depend on how deeply the frame nests its panels.
 */
package de.talrolix.des;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JMenu;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.junit.Test;

import app.ui.App;
import app.ui.MainFrame;
import app.ui.MeshPropertiesPanel;
import app.ui.ModelViewPanel;
import app.ui.OverviewPanel;
import app.ui.PreviewTab;
import de.talrolix.component.ModelPropertiesPanel;
import de.talrolix.des.pro.ShareHintDialog;
import de.talrolix.mesh.MeshObject;
import de.talrolix.mesh.Obj3d;
import de.talrolix.mesh.Triangle;
import de.talrolix.seife.bfw.util.Vec3F;

/** The program's start, as DesignPro.main runs it, on a machine with no settings and no server. */
public class DesignProStartTest {

  /**
   * Polls all open windows up to 600 times, 100 ms apart, so for about a minute, and answers the
   * first visible one of the given type; it answers null when time runs out, which the callers'
   * assertNotNull turns into a failure.
   */
  private static <T> T find(Class<T> type) throws InterruptedException {
    for (int i = 0; i < 600; i++) {
      for (Window w : Window.getWindows()) {
        if (type.isInstance(w) && w.isVisible()) {
          return type.cast(w);
        }
      }
      Thread.sleep(100);
    }
    return null;
  }

  /**
   * Depth-first search below c for a JButton whose text equals the given text; the first match in
   * child order wins, and null means none was found.
   */
  private static JButton button(Container c, String text) {
    for (Component child : c.getComponents()) {
      if (child instanceof JButton && text.equals(((JButton) child).getText())) {
        return (JButton) child;
      }
      // Nested containers are searched too, so the button is found however deep the dialog lays it
      // out.
      if (child instanceof Container && button((Container) child, text) != null) {
        return button((Container) child, text);
      }
    }
    return null;
  }

  /**
   * Same depth-first search as button, but by type; c itself is never tested, only what lies below
   * it.
   */
  private static Component find(Container c, Class<?> type) {
    for (Component child : c.getComponents()) {
      if (type.isInstance(child)) {
        return child;
      }
      if (child instanceof Container && find((Container) child, type) != null) {
        return find((Container) child, type);
      }
    }
    return null;
  }

  private static boolean holds(Container c, Class<?> type) {
    return find(c, type) != null;
  }

  @Test
  public void showsTheMainWindowWithTheArticleAndItsMenus() throws Exception {
    // The program starts with a home that has nothing in it, so it finds no settings written by an
    // earlier run.
    System.setProperty("user.home", Files.createTempDirectory("home").toString());
    DesignPro.main(new String[0]);

    final ShareHintDialog hint = find(ShareHintDialog.class);
    assertNotNull("the unlicensed copy shows the share hint", hint);
    // The click is posted to the event dispatch thread, where Swing components are driven, and the
    // test thread goes straight on to poll for the main frame.
    SwingUtilities.invokeLater(() -> button(hint.getContentPane(), "Ok").doClick());

    MainFrame frame = find(MainFrame.class);
    assertNotNull(frame);
    // At least one object under the world's root means the article was loaded into the 3D scene.
    assertTrue(App.getInstance().getConfig().getDesignerData().getWorld().getRoot().getChildren().size() > 0);

    List<String> menus = new ArrayList<>();
    // Menus are compared by component name rather than by their translated titles, so the test
    // does not depend on the language.
    for (int i = 0; i < frame.getJMenuBar().getMenuCount(); i++) {
      menus.add(frame.getJMenuBar().getMenu(i).getName());
    }
    assertTrue(menus.contains("Menu.Help"));
    JMenu project = frame.getJMenuBar().getMenu(0);
    List<String> items = new ArrayList<>();
    for (Component item : project.getMenuComponents()) {
      items.add(item.getName());
    }
    // indexOf answers -1 for a missing item, so this single check proves Open is present and also
    // the first entry of the Project menu.
    assertEquals(0, items.indexOf("Menu.Project.Open"));
    assertTrue(items.contains("Menu.Project.Save"));
    assertTrue(items.contains("Menu.Project.ExportPDF"));
    // the property tabs with the 3D preview and the article choosers, the price overview
    assertTrue(holds(frame.getContentPane(), PreviewTab.class));
    assertTrue(holds(frame.getContentPane(), ModelPropertiesPanel.class));
    assertTrue(holds(frame.getContentPane(), OverviewPanel.class));
    // the overview shows the article row and the total right after the start
    JTable table = (JTable) find((Container) find(frame.getContentPane(), OverviewPanel.class), JTable.class);
    // Column 0 of row 0 holds the article's name.
    assertEquals(App.getInstance().getArticle().getName(), table.getValueAt(0, 0));
    assertEquals(2, table.getRowCount());

    // a click on the article in the 3D preview picks it, on either triangle of its four-cornered
    // face, and shows the panel for its colour
    final ModelViewPanel view = (ModelViewPanel) find(frame.getContentPane(), ModelViewPanel.class);
    Obj3d root = App.getInstance().getConfig().getDesignerData().getWorld().getRoot();
    // The first child of the root is the article's mesh, whose object name the pick below must
    // report as "button".
    MeshObject button = (MeshObject) root.getChildren().get(0);
    Triangle quad = (Triangle) button.getFaces().get(0);
    // The four-cornered face is split into triangles 0-1-2 and 0-2-3, and each triangle's centroid
    // is picked; with corners (0,0),(10,0),(10,10),(0,10) the points are (6,3) and (3,6) once cut
    // to int.
    for (int[] corners : new int[][] {{0, 1, 2}, {0, 2, 3}}) {
      Vec3F a = quad.getVertex(corners[0]), b = quad.getVertex(corners[1]), c = quad.getVertex(corners[2]);
      // The selection is reset to the root before each pick, so the assertion can only pass if
      // that pick changed it.
      App.getInstance().getProject().getSelectionModel().setSelected3d(root);
      // The pick runs and finishes on the event thread before the selection is read back.
      SwingUtilities.invokeAndWait(() -> view.pickObject((int) ((a.x + b.x + c.x) / 3), (int) ((a.y + b.y + c.y) / 3)));
      assertEquals("button", App.getInstance().getProject().getSelectionModel().getSelected3d().getObjectName());
    }
    // An empty task queued behind the pick's events returns only after they have run, so the panel
    // swap has happened by the time it is checked.
    SwingUtilities.invokeAndWait(() -> { });
    assertTrue(holds(frame.getContentPane(), MeshPropertiesPanel.class));
  }
}
