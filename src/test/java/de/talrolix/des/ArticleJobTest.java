/*
 * Covers the article jobs end to end with the app started on a temporary home folder. Change model
 * opens the article dialog, one variant is removed and OK is pressed, and the new article must
 * become current. It must have one colour per remaining variant and be stored, as a fresh data
 * source reading the same folder shows. Deleting it stores the shorter list. The wrench button
 * opens the same dialog; a changed name and article number must replace the current article and be
 * stored.
 */
package de.talrolix.des;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import java.awt.Window;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import app.ui.App;
import app.ui.ArticleEditDialog;
import app.ui.MainFrame;
import app.ui.Messages;
import app.ui.VariantColourJobTest;
import de.talrolix.component.ModelPropertiesPanel;
import de.talrolix.data.entities.WeebArticle;
import de.talrolix.des.settings.article.ArticleEditor;
import de.talrolix.des.settings.article.WArticleVariantAggregator;

/** Articles: Change model creates one, the wrench dialog edits one (name, article number), deleting removes one; each stores service.xml. */
public class ArticleJobTest {

  @Rule
  public TemporaryFolder home = new TemporaryFolder();

  /**
   * Waits for the article dialog and clicks its OK button.
   */
  static void confirmDialog() throws Exception {
    SettingsJobTest.click(waitForDialog(), Messages.getMessage("Dialog.Ok"));
  }

  /**
   * Polls every 20 ms, with no time limit, and returns the first showing ArticleEditDialog.
   */
  static ArticleEditDialog waitForDialog() throws Exception {
    ArticleEditDialog dialog = null;
    while (dialog == null) {
      Thread.sleep(20);
      for (Window w : Window.getWindows())
        if (w instanceof ArticleEditDialog && w.isShowing()) dialog = (ArticleEditDialog) w;
    }
    return dialog;
  }

  @Test
  public void changeModelAddsTheArticleAndDeletingStoresTheList() throws Exception {
    App app = SettingsJobTest.start(home.getRoot());
    // The controller needs a real MainFrame here, built on the event thread.
    SwingUtilities.invokeAndWait(() -> FileController.initialize(new MainFrame()));
    int before = app.getServiceTerms().getArticles().size();
    WeebArticle[] created = new WeebArticle[1];
    // createArticle shows a modal dialog and returns only after it closes, so it is posted and its
    // result collected in the array.
    SwingUtilities.invokeLater(() -> created[0] = FileController.getInstance().createArticle("button.xml"));
    // one colour removed in the dialog is no longer offered
    ArticleEditDialog dialog = waitForDialog();
    SettingsJobTest.click(VariantColourJobTest.find(dialog, WArticleVariantAggregator.class), Messages.getMessage("ModelProperties.Remove"));
    SettingsJobTest.click(dialog, Messages.getMessage("Dialog.Ok"));
    while (created[0] == null) Thread.sleep(20);
    assertSame(created[0], app.getArticle());
    // With one variant removed in the dialog, the colours offered still match the variants one for
    // one.
    assertEquals(created[0].getVariantList().size(), created[0].getArticleColors().length);
    File dir = home.getRoot();
    // A new data source over the same folder reads service.xml back from disk, so the count shows
    // what was stored.
    assertEquals(before + 1, new DesignerDataSource(dir + File.separator).getServiceTerms().getArticles().size());

    SwingUtilities.invokeAndWait(() -> FileController.deleteArticle(created[0]));
    assertEquals(before, new DesignerDataSource(dir + File.separator).getServiceTerms().getArticles().size());
  }

  @Test
  public void theWrenchDialogReplacesTheArticleAndStoresIt() throws Exception {
    App app = SettingsJobTest.start(home.getRoot());
    SwingUtilities.invokeAndWait(() -> FileController.initialize(new MainFrame()));
    WeebArticle before = app.getArticle();
    ModelPropertiesPanel[] panel = new ModelPropertiesPanel[1];
    SwingUtilities.invokeAndWait(() -> panel[0] = new ModelPropertiesPanel());
    // The panel's second component is taken as the wrench button, and the tooltip check confirms
    // it.
    JButton wrench = (JButton) panel[0].getComponent(1);
    assertEquals(Messages.getMessage("ModelOptions.Tooltip"), wrench.getToolTipText());
    SwingUtilities.invokeLater(wrench::doClick);
    ArticleEditDialog dialog = waitForDialog();
    // The first text field in the dialog receives the name.
    SwingUtilities.invokeAndWait(() -> VariantColourJobTest.find(dialog, JTextField.class).setText("Shirt"));
    // The eighth component of the article editor is the article-number field.
    JTextField number = (JTextField) VariantColourJobTest.find(dialog, ArticleEditor.class).getComponent(7);
    SwingUtilities.invokeAndWait(() -> number.setText("B-42"));
    SettingsJobTest.click(dialog, Messages.getMessage("Dialog.Ok"));
    while (app.getArticle() == before) Thread.sleep(20);
    SwingUtilities.invokeAndWait(() -> { }); // the click's handler stores service.xml after the swap
    assertEquals("Shirt", app.getArticle().getName());
    File dir = home.getRoot();
    // The edited article is stored first in the list read back from disk.
    WeebArticle stored = (WeebArticle) new DesignerDataSource(dir + File.separator).getServiceTerms().getArticles().get(0);
    assertEquals("Shirt", stored.getName());
    assertEquals("B-42", stored.getArticleNumber());
  }
}
