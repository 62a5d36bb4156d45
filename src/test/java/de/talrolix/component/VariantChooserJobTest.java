/*
 * Drives the variant chooser of the property area and the article switch. One test adds two
 * enabled trim variants to the current article and selects them through the panel's combo box: one
 * hides the scene's first mesh, the other shows it with the named material. The other adds an
 * article with two size variants on the same model, switches to it and deletes it. It then checks
 * that the chooser appears and goes, and that a click on the design surface selects the first
 * article's second cloth colour.
 */
package de.talrolix.component;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.event.MouseEvent;

import javax.swing.SwingUtilities;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import app.ui.App;
import app.ui.VariantColourJobTest;
import app.ui.ZoomMappedPanel;
import de.talrolix.data.entities.WeebArticle;
import de.talrolix.data.entities.WeebArticleVariant;
import de.talrolix.des.FileController;
import de.talrolix.des.SettingsJobTest;
import de.talrolix.mesh.Obj3d;

/**
 * The variant chooser of the property area sets the article's variant, which shows its mesh with its material or hides it;
 * the choosers and the cloth swatches follow the current article.
 */
public class VariantChooserJobTest {

  @Rule
  public TemporaryFolder home = new TemporaryFolder();

  /**
   * Builds an enabled variant in the "trim" group; the option string carries the mesh and material
   * settings.
   */
  static WeebArticleVariant variant(String name, String option) {
    WeebArticleVariant v = new WeebArticleVariant();
    v.setName(name);
    v.setGroup("trim");
    v.setOption(option);
    v.setEnabled(true);
    return v;
  }

  @Test
  public void choosingAVariantShowsOrHidesItsMesh() throws Exception {
    App app = SettingsJobTest.start(home.getRoot());
    WeebArticle article = app.getArticle();
    WeebArticleVariant with = variant("with", "mesh:button,material:generic"), without = variant("without", "mesh:none");
    article.getVariantList().add(with);
    article.getVariantList().add(without);
    // The group cache is reset so the two new variants are seen by the panel built below.
    article.resetVariantGroupCache();
    // The first child of the world root is the mesh that the variants show or hide.
    Obj3d button = (Obj3d) app.getConfig().getDesignerData().getWorld().getRoot().getChildren().get(0);
    VariantComboBox[] combo = new VariantComboBox[1];
    SwingUtilities.invokeAndWait(() -> combo[0] = VariantColourJobTest.find(new ModelPropertiesPanel(), VariantComboBox.class));

    // Each selection is made on the event thread and read after invokeAndWait returns, so the mesh
    // state is already updated.
    SwingUtilities.invokeAndWait(() -> combo[0].setSelectedItem(without));
    assertTrue(button.isHidden());
    SwingUtilities.invokeAndWait(() -> combo[0].setSelectedItem(with));
    assertFalse(button.isHidden());
    // The shown mesh takes the world's "generic" material, as named in the variant's option
    // string.
    assertSame(app.getConfig().getDesignerData().getWorld().getMaterial("generic"), button.getMaterial());
  }

  @Test
  public void switchingToAndRemovingAnArticleOfTheSameSceneRebuildsTheSizeChooserAndTheSwatches() throws Exception {
    App app = SettingsJobTest.start(home.getRoot());
    // The new article shares the first article's model, so switching between them keeps the same
    // scene.
    WeebArticle first = app.getArticle(), pro = new WeebArticle();
    pro.setModel(first.getModel());
    // Two size variants, regrouped from "trim" to "size", give the new article a size chooser.
    for (String size : new String[] {"M", "L"}) {
      WeebArticleVariant v = variant(size, "");
      v.setGroup("size");
      pro.getVariantList().add(v);
    }
    app.getServiceTerms().getArticles().add(pro);
    ModelPropertiesPanel[] panel = new ModelPropertiesPanel[1];
    ZoomMappedPanel[] editor = new ZoomMappedPanel[1];
    // The panel and the design surface exist before the switch, so they must follow the article
    // change.
    SwingUtilities.invokeAndWait(() -> { panel[0] = new ModelPropertiesPanel(); editor[0] = new ZoomMappedPanel(); });

    SwingUtilities.invokeAndWait(() -> app.setArticle(pro));
    assertNotNull(VariantColourJobTest.find(panel[0], VariantComboBox.class));
    // Deleting the current article falls back to the first one, whose panel shows no variant combo
    // box.
    SwingUtilities.invokeAndWait(() -> FileController.deleteArticle(pro));
    assertSame(first, app.getArticle());
    assertNull(VariantColourJobTest.find(panel[0], VariantComboBox.class));
    // the second cloth swatch, at 10 + 23 px, 20 px
    SwingUtilities.invokeAndWait(() -> editor[0].mouseClicked(new MouseEvent(editor[0], MouseEvent.MOUSE_CLICKED, 0, 0, 41, 28, 1, false)));
    assertTrue(first.getArticleColors()[1].getSelected());
  }
}
