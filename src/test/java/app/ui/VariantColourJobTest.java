/*
 * Opens the colour chooser from the texture's base colour swatch, picks a colour and confirms it.
 * The test then checks that the selected material's colour and its pixel both carry the pick. The
 * click is posted to the event thread, and the test polls the open windows until the chooser
 * dialog shows, sets its colour and clicks OK. The find helper is reused by other tests to locate
 * components.
 */
package app.ui;

import static org.junit.Assert.assertEquals;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.MouseEvent;

import javax.swing.JColorChooser;
import javax.swing.JDialog;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import de.talrolix.component.col.ColorSwatch;
import de.talrolix.des.SettingsJobTest;
import de.talrolix.mesh.material.MaterialTexture;

/** The base colour picked on the texture's colour swatch lands on the selected texture and shows on it. */
public class VariantColourJobTest {

  @Rule
  public TemporaryFolder home = new TemporaryFolder();

  /**
   * Depth-first search over c's descendants in component order: each child is tested before its
   * own children, so the first match wins; c itself is never tested, and null means no match.
   */
  public static <T> T find(Container c, Class<T> type) {
    for (Component child : c.getComponents()) {
      if (type.isInstance(child)) return type.cast(child);
      T found = child instanceof Container ? find((Container) child, type) : null;
      if (found != null) return found;
    }
    return null;
  }

  @Test
  public void aPickedColourBecomesTheSelectedTexturesBaseColour() throws Exception {
    App app = SettingsJobTest.start(home.getRoot());
    MaterialTexture texture = app.getConfig().getDesignerData().getWorld().getMaterials().get(0);
    app.getProject().getSelectionModel().setSelectedMaterial(texture);
    // Constructing the design surface on the event thread is enough for it to redraw the texture
    // when its colour changes.
    SwingUtilities.invokeAndWait(ZoomMappedPanel::new); // the design surface redraws the texture
    ColorSwatch swatch = find(new TextureBasecolorPanel(), ColorSwatch.class);
    // invokeLater rather than invokeAndWait, because the click opens a modal dialog and the test
    // thread must stay free to find it.
    SwingUtilities.invokeLater(() -> swatch.dispatchEvent(new MouseEvent(swatch, MouseEvent.MOUSE_CLICKED, 0, 0, 1, 1, 1, false)));
    JDialog dialog = null;
    // Polls every 20 ms, with no time limit, for a showing JDialog that contains a JColorChooser.
    while (dialog == null) {
      Thread.sleep(20);
      for (Window w : Window.getWindows())
        if (w instanceof JDialog && w.isShowing() && find((Container) w, JColorChooser.class) != null) dialog = (JDialog) w;
    }
    JDialog chooser = dialog;
    SwingUtilities.invokeAndWait(() -> find(chooser, JColorChooser.class).setColor(new Color(0x3f3884)));
    // The OK button is found by its look-and-feel label, so the check does not depend on a
    // hard-coded text.
    SettingsJobTest.click(chooser, UIManager.getString("ColorChooser.okText"));
    assertEquals(new Color(0x3f3884), texture.getColor());
    // the blank texture image lets the colour through to the surface and the 3D preview
    assertEquals(0x3f3884, texture.getPixel(.5f, .5f) & 0xffffff);
  }
}
