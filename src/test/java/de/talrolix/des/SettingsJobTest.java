/*
 * Boots the application on a temporary home folder with an inline configuration, then works the
 * settings dialog by clicking buttons by their labels. It checks what Cancel and OK leave in the
 * App configuration, in the DesignerSettings singleton and in the files written below that folder.
 * Both singletons live for the whole JVM, so values set here stay set for later tests.
 */
package de.talrolix.des;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.io.File;
import java.io.StringReader;
import java.util.Arrays;

import javax.swing.AbstractButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import app.ui.App;
import app.ui.CompanyInfoPanel;
import app.ui.GeneralSettingsPanel;
import app.ui.VariantColourJobTest;
import app.ui.Messages;
import de.talrolix.des.pro.SettingsDialog;
import de.talrolix.xml.result.ResultServiceTerms;

/** Project ▸ Settings: OK stores prices, palette and company contact (service.xml, model.xml), Cancel changes nothing. */
public class SettingsJobTest {

  /**
   * Bean XML in the program's CLASS/DATABEAN format: the scene file button.xml and price settings
   * whose prices 12, 30, 0.5 and 0.7 are the values the test expects from the default service
   * terms.
   */
  public static final String CONFIG = "<CLASS f=\"designer.cfg\" c=\"de.talrolix.xml.designer.DesignerConfig\">"
      + "<DATABEAN f=\"designer-data\"><CLASS f=\"d\" c=\"de.talrolix.xml.designer.DesignerData\"><STRING f=\"SceneFile\">button.xml</STRING></CLASS></DATABEAN>"
      + "<DATABEAN f=\"prices\"><CLASS f=\"p\" c=\"de.talrolix.xml.designer.PriceSettings\"><DOUBLE f=\"taxvat\" v=\"19\"/>"
      + "<DOUBLE f=\"colorPrice\" v=\"0.5\"/><DOUBLE f=\"imagePrice\" v=\"0.7\"/><DOUBLE f=\"minimumVectorPrice\" v=\"12\"/>"
      + "<DOUBLE f=\"minimumSizeForBoundingBox\" v=\"30\"/></CLASS></DATABEAN></CLASS>";

  /**
   * A fresh folder per test, used as user.home and deleted afterwards.
   */
  @Rule
  public TemporaryFolder home = new TemporaryFolder();

  /** Starts the program's App on the install folder of the classes, with a frame and a configuration. */
  public static App start(File home) throws Exception {
    // Set before load() so that the settings are loaded for the temporary home rather than the
    // real one.
    System.setProperty("user.home", home.getPath());
    DesignerSettings.getInstance().load();
    DesignerPro[] pro = new DesignerPro[1];
    // Built on the event thread; invokeAndWait returns only after the constructor has run, and the
    // one-element array carries the result out of the lambda.
    SwingUtilities.invokeAndWait(() -> pro[0] = new DesignerPro());
    // as the loader does: the program listens to the project (dialog requests)
    App.getInstance().getProject().addModelChangeListener(pro[0]);
    App.getInstance().setParentComponent(new JFrame());
    App.getInstance().loadConfig(new StringReader(CONFIG));
    return App.getInstance();
  }

  /** Clicks the button labelled text inside c. */
  public static void click(Container c, String text) throws Exception {
    // Depth first over the component tree; a match among c's direct children is clicked and ends
    // the loop at this level.
    for (Component child : c.getComponents()) {
      if (child instanceof AbstractButton && text.equals(((AbstractButton) child).getText())) {
        // invokeAndWait returns only after the button's listeners have run on the event thread, so
        // the asserts after a click see its effect.
        SwingUtilities.invokeAndWait(((AbstractButton) child)::doClick);
        return;
      } else if (child instanceof Container) {
        click((Container) child, text);
      }
    }
  }

  static SettingsDialog show() throws Exception {
    SettingsDialog[] dialog = new SettingsDialog[1];
    SwingUtilities.invokeAndWait(() -> dialog[0] = new SettingsDialog(null));
    // setVisible is queued rather than waited for, so a modal dialog does not hold this thread;
    // the loop below then polls every 20 ms, without a time limit, until the dialog is on screen.
    SwingUtilities.invokeLater(() -> dialog[0].setVisible(true));
    while (!dialog[0].isShowing()) Thread.sleep(20);
    return dialog[0];
  }

  @Test
  public void okStoresTheArticlesAndPricesCancelKeepsThePalette() throws Exception {
    App app = start(home.getRoot());
    ResultServiceTerms terms = app.getServiceTerms();
    // the default terms take each price from its own field of the price settings
    assertEquals(12, terms.getDepth(), 0);
    assertEquals(30, terms.getOffset(), 0);
    assertEquals(0.5, terms.getWeight(), 0);
    assertEquals(0.7, terms.getHeight(), 0);
    // Changed in memory before the dialog opens; the file written on OK is later read back with
    // this 20 in it.
    terms.setWeight(20);
    DesignerSettings.getInstance().setYafarayInstallDirectory(home.getRoot().getPath());
    DesignerSettings.getInstance().setImageWidth(640);

    SettingsDialog dialog = show();
    // the unlicensed copy: the title shows its remaining days
    assertTrue(dialog.getTitle().endsWith(Messages.format("Settings.HeadShareware", new Object[] {"0"})));
    click(dialog, Messages.getMessage("Settings.Material.NewEntry"));
    // New Entry changes the palette list at once, before OK or Cancel, and Cancel empties it
    // again.
    assertEquals(1, app.getConfig().getColorPalettes().size());
    click(dialog, Messages.getMessage("Dialog.Cancel"));
    assertEquals(0, app.getConfig().getColorPalettes().size());

    dialog = show();
    click(dialog, Messages.getMessage("Settings.Material.NewEntry"));
    // The first text field of the company panel is taken as the first-name field, as the
    // getFirstName assertion shows.
    CompanyInfoPanel company = VariantColourJobTest.find(dialog.getContentPane(), CompanyInfoPanel.class);
    SwingUtilities.invokeAndWait(() -> VariantColourJobTest.find(company, JTextField.class).setText("Anna"));
    click(dialog, Messages.getMessage("Dialog.Ok"));
    assertEquals(1, app.getConfig().getColorPalettes().size());
    assertEquals("Anna", app.getConfig().getCompanyContact().getFirstName());
    // OK keeps the YafaRay settings although their tab was never opened
    assertEquals(home.getRoot().getPath(), DesignerSettings.getInstance().getYafarayInstallDirectory());
    assertEquals(640, DesignerSettings.getInstance().getImageWidth());
    assertTrue(new File(DesignerSettings.getDataDirectory(), "model.xml").isFile());
    // A separate data source on the temporary folder reads the stored files, so these checks see
    // what OK wrote rather than the terms in memory.
    ResultServiceTerms read = new DesignerDataSource(home.getRoot() + File.separator).getServiceTerms();
    assertEquals(terms.getArticles().size(), read.getArticles().size());
    assertEquals(20, read.getDepth(), 0);
    assertEquals(0.5, read.getWeight(), 0);

    // a stored look-and-feel that the list does not hold still gives the whole dialog
    DesignerSettings.getInstance().setLookFeel("Motif");
    // Motif is not among the dialog's entries; the Server label among the panel's direct children
    // shows the panel was still filled.
    GeneralSettingsPanel general = VariantColourJobTest.find(show().getContentPane(), GeneralSettingsPanel.class);
    assertTrue(Arrays.stream(general.getComponents()).anyMatch(
        c -> c instanceof JLabel && Messages.getMessage("Settings.General.Server").equals(((JLabel) c).getText())));
  }
}
