/*
 * Two tests start the app in a temporary home, bind an OverviewPanel to the project and read the
 * total from the last row of its table after each design change. Each change runs on the event
 * thread, and assertTotal waits for the queued updates before it compares. The first test works
 * out the expected prices from the service result and the first material's page size. It then adds
 * and removes a coloured polygon, an image and a size variant, and reloads the configuration. The
 * second test groups three polygons twice and checks that the row count and the total do not move.
 */
package app.ui;

import static org.junit.Assert.assertEquals;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.io.File;
import java.io.StringReader;

import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import de.talrolix.component.MenuBuilder;
import de.talrolix.component.ModelPropertiesPanel;
import de.talrolix.component.VariantComboBox;
import de.talrolix.data.entities.WeebArticle;
import de.talrolix.data.entities.WeebArticleVariant;
import de.talrolix.des.SettingsJobTest;
import de.talrolix.mesh.material.MaterialTexture;
import de.talrolix.mesh.material.TexOverlay;
import de.talrolix.xml.designer.modifiables.XImage;
import de.talrolix.xml.designer.modifiables.XPolygon;
import de.talrolix.xml.result.ResultValues;

/**
 * The price overview follows the design: on a small page each colour costs the page area (at least
 * the minimum bounding box) times the colour price, at least the minimum vector price; an image
 * that area times the image price; a chosen variant its price.
 */
public class OverviewJobTest {

  @Rule
  public TemporaryFolder home = new TemporaryFolder();

  /**
   * The first material of the current world; the test looks it up again after a reload instead of
   * reusing the earlier local.
   */
  private static MaterialTexture texture(App app) {
    return app.getConfig().getDesignerData().getWorld().getMaterials().get(0);
  }

  @Test
  public void theOverviewFollowsTheDesignAndPricesItsColoursImagesAndVariants() throws Exception {
    App app = SettingsJobTest.start(home.getRoot());
    ResultValues prices = app.getServiceResult();
    MaterialTexture texture = texture(app);
    // The page size in square centimetres, found by dividing each pixel size by its dots per cm
    // and raised to prices.getOffset() when smaller. A 1000 by 500 px page at 50 dots per cm gives
    // 20 × 10 = 200.
    double area = Math.max(prices.getOffset(), texture.getDocumentWidth() / texture.getDotsPerCmHorizontal()
        * texture.getDocumentHeight() / texture.getDotsPerCmVertical());
    // The area times the colour rate divided by 100, but never below prices.getDepth(); with area
    // 200 and rate 5 that is 10, unless the floor is higher.
    double colour = Math.max(area * prices.getWeight() / 100, prices.getDepth());
    // Unlike a colour, the image price has no floor.
    double image = area * prices.getHeight() / 100;
    WeebArticle article = app.getArticle();
    WeebArticleVariant size = new WeebArticleVariant();
    size.setName("M");
    size.setGroup("size");
    size.setPrice(2);
    size.setEnabled(true);
    article.getVariantList().add(size);
    article.resetVariantGroupCache();
    // One-element arrays carry the components out of the lambdas, which may only capture
    // effectively final locals.
    JTable[] table = new JTable[1];
    VariantComboBox[] sizes = new VariantComboBox[1];
    SwingUtilities.invokeAndWait(() -> {
      app.getProject().getViewModel().setModifiablePanel(new ZoomMappedPanel());
      sizes[0] = VariantColourJobTest.find(new ModelPropertiesPanel(), VariantComboBox.class);
      OverviewPanel overview = new OverviewPanel();
      overview.bindModel(app.getProject());
      table[0] = VariantColourJobTest.find(overview, JTable.class);
    });
    // the design changes on the event thread, as the editor makes them
    XPolygon item = new XPolygon();
    item.setColor(Color.RED);
    SwingUtilities.invokeAndWait(() -> texture.getOrCreateOverlay().addModifiable(item));
    assertTotal(table[0], article.getPrice() + colour);
    // Recolouring still leaves one colour, so the total stays the same, while the colour row now
    // shows blue's hex code.
    SwingUtilities.invokeAndWait(() -> item.setColor(Color.BLUE));
    assertTotal(table[0], article.getPrice() + colour);
    assertEquals("#0000FF", table[0].getValueAt(1, 0));

    // as Project ▸ Import image puts the chosen file into the editor
    XImage logo = new XImage();
    // The fixture image is named by the loader's file prefix plus its path on disk, and the
    // thumbnail reuses that name.
    logo.setFileName(AbstractProjectLoader.getFilePrefix()
        + new File(getClass().getResource("/img/button.png").toURI()).getPath());
    logo.setThumbName(logo.getFileName());
    SwingUtilities.invokeAndWait(() -> app.getProject().getViewModel().getModifiablePanel().addModifiable(logo));
    assertTotal(table[0], article.getPrice() + colour + image);

    SwingUtilities.invokeAndWait(() -> sizes[0].setSelectedItem(size));
    // Choosing the size adds its price of 2 on top of the colour and the image.
    assertTotal(table[0], article.getPrice() + 2 + colour + image);

    SwingUtilities.invokeAndWait(() -> texture.getOrCreateOverlay().removeModifiable(item));
    // Removing the polygon drops the colour price and leaves the image and the size.
    assertTotal(table[0], article.getPrice() + 2 + image);

    // another configuration (a new scene): the overview follows its design
    SwingUtilities.invokeAndWait(() -> {
      try {
        // A Runnable cannot throw checked exceptions, so a load failure is wrapped in
        // AssertionError and fails the test through invokeAndWait.
        app.loadConfig(new StringReader(SettingsJobTest.CONFIG));
      } catch (Exception e) {
        throw new AssertionError(e);
      }
    });
    SwingUtilities.invokeAndWait(() -> texture(app).getOrCreateOverlay().addModifiable(item));
    // The expected total holds the size price of 2 and one colour but no image price.
    assertTotal(table[0], app.getArticle().getPrice() + 2 + colour);
  }

  /** Edit ▸ Group, twice (a group in a group): the members keep their rows and prices. */
  @Test
  public void groupedItemsArePricedAsTheyAreOutsideTheGroup() throws Exception {
    App app = SettingsJobTest.start(home.getRoot());
    TexOverlay overlay = texture(app).getOrCreateOverlay();
    JTable[] table = new JTable[1];
    XPolygon[] items = { new XPolygon(), new XPolygon(), new XPolygon() };
    Color[] colours = { Color.RED, Color.BLUE, Color.GREEN };
    SwingUtilities.invokeAndWait(() -> {
      app.getProject().getViewModel().setModifiablePanel(new ZoomMappedPanel());
      app.getProject().getSelectionModel().setSelectedMaterial(texture(app));
      OverviewPanel overview = new OverviewPanel();
      overview.bindModel(app.getProject());
      table[0] = VariantColourJobTest.find(overview, JTable.class);
      for (int i = 0; i < 3; i++) {
        items[i].setColor(colours[i]);
        overlay.addModifiable(items[i]);
      }
    });
    // An empty task runs after everything the block above queued, so the table has caught up
    // before it is read.
    SwingUtilities.invokeAndWait(() -> { });
    int rows = table[0].getRowCount();
    // Column 2 of the last row holds the total, as in assertTotal.
    Object total = table[0].getValueAt(rows - 1, 2);
    SwingUtilities.invokeAndWait(() -> {
      // Groups the first two polygons, then selects all (the new group and the third polygon) and
      // groups again, so the first group ends up nested.
      app.getProject().getSelectionModel().deselectAll();
      items[0].setSelected(true);
      items[1].setSelected(true);
      new MenuBuilder().actionPerformed(new ActionEvent(this, 0, "Menu.Edit.Group"));
      app.getProject().getSelectionModel().selectAll();
      new MenuBuilder().actionPerformed(new ActionEvent(this, 0, "Menu.Edit.Group"));
    });
    SwingUtilities.invokeAndWait(() -> { });
    // A single top-level group remains, yet the rows and the total match what they were before
    // grouping.
    assertEquals(1, overlay.getModifiables().size());
    assertEquals(rows, table[0].getRowCount());
    assertEquals(total, table[0].getValueAt(rows - 1, 2));
  }

  /**
   * The empty task waits for updates queued earlier, and the expected value goes through
   * AreaFormatter.formatCurrency so both texts have the same form.
   */
  private static void assertTotal(JTable table, double expected) throws Exception {
    SwingUtilities.invokeAndWait(() -> { });
    assertEquals(AreaFormatter.formatCurrency(expected), table.getValueAt(table.getRowCount() - 1, 2));
  }
}
