package app.ui;

import static org.junit.Assert.assertEquals;

import java.awt.print.PrinterJob;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;

import javax.print.DocFlavor;
import javax.print.StreamPrintServiceFactory;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import de.talrolix.des.AppFixture;
import de.talrolix.mesh.material.Texture;

/** Project ▸ Print behind the licence check: one page for each texture that holds a design. */
public class PagePrinterTest {

  @Rule
  public TemporaryFolder dir = new TemporaryFolder();

  @Test
  public void printsOnePagePerTextureWithADesign() throws Exception {
    App app = AppFixture.install();
    File svg = dir.newFile("dot.svg");
    Files.write(svg.toPath(), "<svg xmlns='http://www.w3.org/2000/svg'><circle r='5' fill='#00ff00'/></svg>".getBytes("UTF-8"));
    for (int i = 0; i < 3; i++) {
      Texture texture = new Texture();
      app.getProject().getSelectionModel().addTexture(texture);
      app.getProject().getSelectionModel().setSelectedMaterial(texture);
      if (i != 1) {
        new SvgImporter(svg.toURI().toURL()).importObjects();
      }
    }
    ByteArrayOutputStream postscript = new ByteArrayOutputStream();
    PrinterJob job = PrinterJob.getPrinterJob();
    job.setPrintService(StreamPrintServiceFactory.lookupStreamPrintServiceFactories(
        DocFlavor.SERVICE_FORMATTED.PRINTABLE, "application/postscript")[0].getPrintService(postscript));
    job.setPrintable(new PagePrinter(new PrintContext()), job.defaultPage());
    job.print();
    assertEquals(2, postscript.toString("ISO-8859-1").split("%%Page:", -1).length - 1);
  }
}
