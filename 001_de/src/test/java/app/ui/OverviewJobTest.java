package app.ui;

import static org.junit.Assert.assertEquals;

import java.awt.Color;

import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import de.talrolix.des.SettingsJobTest;
import de.talrolix.mesh.material.MaterialTexture;
import de.talrolix.xml.designer.modifiables.XPolygon;

/** The price overview of a design: a coloured item on a small page costs the page area times the colour price. */
public class OverviewJobTest {

  @Rule
  public TemporaryFolder home = new TemporaryFolder();

  @Test
  public void theOverviewPricesTheDesignsColours() throws Exception {
    App app = SettingsJobTest.start(home.getRoot());
    MaterialTexture texture = app.getConfig().getDesignerData().getWorld().getMaterials().get(0);
    XPolygon item = new XPolygon();
    item.setColor(Color.RED);
    texture.getOrCreateOverlay().addModifiable(item);
    double page = texture.getDocumentWidth() / texture.getDotsPerCmHorizontal()
        * texture.getDocumentHeight() / texture.getDotsPerCmVertical();
    // colour price 0.5 cent per cm², at least the minimum bounding box of 30 cm²
    double expected = Math.max(page, 30) * 0.5 / 100;
    JTable[] table = new JTable[1];
    SwingUtilities.invokeAndWait(() -> {
      OverviewPanel overview = new OverviewPanel();
      overview.bindModel(app.getProject());
      table[0] = VariantColourJobTest.find(overview, JTable.class);
    });
    int last = table[0].getRowCount() - 1;
    assertEquals(3, table[0].getRowCount());
    assertEquals(AreaFormatter.formatCurrency(expected), table[0].getValueAt(last, 2));
  }
}
