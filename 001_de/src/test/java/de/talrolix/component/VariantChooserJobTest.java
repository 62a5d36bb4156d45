package de.talrolix.component;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.swing.SwingUtilities;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import app.ui.App;
import app.ui.VariantColourJobTest;
import de.talrolix.data.entities.WeebArticle;
import de.talrolix.data.entities.WeebArticleVariant;
import de.talrolix.des.SettingsJobTest;
import de.talrolix.mesh.Obj3d;

/** The variant chooser of the property area sets the article's variant, which shows its mesh with its material or hides it. */
public class VariantChooserJobTest {

  @Rule
  public TemporaryFolder home = new TemporaryFolder();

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
    article.resetVariantGroupCache();
    Obj3d button = (Obj3d) app.getConfig().getDesignerData().getWorld().getRoot().getChildren().get(0);
    VariantComboBox[] combo = new VariantComboBox[1];
    SwingUtilities.invokeAndWait(() -> combo[0] = VariantColourJobTest.find(new ModelPropertiesPanel(), VariantComboBox.class));

    SwingUtilities.invokeAndWait(() -> combo[0].setSelectedItem(without));
    assertTrue(button.isHidden());
    SwingUtilities.invokeAndWait(() -> combo[0].setSelectedItem(with));
    assertFalse(button.isHidden());
    assertSame(app.getConfig().getDesignerData().getWorld().getMaterial("generic"), button.getMaterial());
  }
}
