/*
 * Exports a selected texture that holds an imported red SVG rectangle to a password-protected PDF,
 * with a price table, and reads the file back to check it. The app, the shipped scene, a
 * FileController and a ResultWriter are set up first. The export then runs with two texture
 * entries, copy permission and a user password. The checks cover the page count and size, the
 * permission bits, the Author metadata, the cover text and the price table row.
 */
package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.awt.image.BufferedImage;
import java.io.File;

import java.nio.file.Files;

import de.talrolix.des.AppFixture;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.lowagie.text.Document;
import com.lowagie.text.PageSize;
import com.lowagie.text.exceptions.BadPasswordException;
import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.PdfWriter;
import com.lowagie.text.pdf.parser.PdfTextExtractor;

import de.talrolix.mesh.material.Texture;
import de.talrolix.xml.designer.ContactInfo;
import de.talrolix.xml.result.ResultServiceTerms;

/** The PDF export behind the licence check: what FileController.exportPdf hands to PdfExporter. */
public class PdfExporterTest {

  @Rule
  public TemporaryFolder dir = new TemporaryFolder();

  @Test
  public void writesAnEncryptedA4DocumentWithCoverPreviewsTexturesAndPrices() throws Exception {
    // Registers a bare App as the singleton, with the fixture's contact, so the exporter can read
    // the company contact from the config.
    App app = AppFixture.install();
    ContactInfo contact = app.getConfig().getCompanyContact();

    final BufferedImage image = new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB);
    // Overrides getImage so the texture returns the small RGB image, giving the exporter a raster
    // to draw for each texture page.
    Texture texture = new Texture() {
      public BufferedImage getImage() {
        return image;
      }
    };
    // Texture's setters store crosswise: 400 x 200 dots at 40 dots per cm, 50 cm².
    texture.setDotsPerCmVertical(400);
    texture.setDotsPerCmHorizontal(200);
    texture.setDocumentWidth(40);
    texture.setDocumentHeight(40);
    // The texture is both added to and selected in the selection model, so the importer on the
    // next lines puts its shapes into it.
    app.getProject().getSelectionModel().addTexture(texture);
    app.getProject().getSelectionModel().setSelectedMaterial(texture);
    File svg = dir.newFile("in.svg");
    Files.write(svg.toPath(), "<svg xmlns='http://www.w3.org/2000/svg'><rect width='9' height='9' fill='red'/></svg>".getBytes("UTF-8"));
    // Puts the red rectangle into the selected texture; the price table later lists it by its
    // colour, #FF0000.
    new SvgImporter(svg.toURI().toURL()).importObjects();
    // The shipped article scene is placed in the designer data before the controller and the price
    // writer are built.
    app.getConfig().getDesignerData().setWorld(AppFixture.world());
    // Installs a frameless FileController as the static instance, for code that reaches it through
    // getInstance.
    AppFixture.controller();
    ResultServiceTerms terms = new ResultServiceTerms();
    terms.setDefaultPriceMaterial(2.0);
    // The price writer is built from terms whose default material price is 2.0; write() runs
    // before the project info is set, and the later check expects the project info on the price
    // page.
    ResultWriter prices = new ResultWriter(null, terms);
    prices.write();
    prices.setProjectInfo("Spring collection");

    File pdf = new File(dir.getRoot(), "design.pdf");
    // The same texture is passed twice, which accounts for the two texture pages in the expected
    // count.
    PdfExporter exporter = new PdfExporter(new Texture[] {texture, texture}, pdf);
    exporter.setQuality(1);
    exporter.setPriceModel(prices);
    PdfEncryption permissions = new PdfEncryption();
    permissions.setCopyingAllowed(true);
    exporter.setEncryption(permissions);
    exporter.setUserPassword("secret");
    // A one-element array lets the anonymous writer hand the document it was given back to the
    // test.
    final Document[] done = new Document[1];
    exporter.export(contact, null, new AbstractPdfWriter() {
      public void write() {
        done[0] = getDocument();
      }
    });

    // A non-null value shows the exporter called the writer callback's write method.
    assertNotNull(done[0]);
    // Only the source SVG and the PDF may remain in the temporary folder, so the export leaves no
    // other files there.
    assertEquals(2, dir.getRoot().list().length);
    try {
      // Opening with the wrong password must throw BadPasswordException; fail() runs only if the
      // file opens.
      new PdfReader(pdf.getPath(), "wrong".getBytes());
      fail();
    } catch (BadPasswordException e) {
    }
    PdfReader reader = new PdfReader(pdf.getPath(), "secret".getBytes());
    assertEquals(1 + 3 + 2 + 1, reader.getNumberOfPages()); // cover, three previews, two textures, prices
    assertEquals(PageSize.A4.getWidth(), reader.getPageSize(1).getWidth(), 0.1);
    // Only these three permission bits are compared: printing and copying must be set and content
    // modification clear.
    int bits = PdfWriter.ALLOW_PRINTING | PdfWriter.ALLOW_COPY | PdfWriter.ALLOW_MODIFY_CONTENTS;
    assertEquals(PdfWriter.ALLOW_PRINTING | PdfWriter.ALLOW_COPY, reader.getPermissions() & bits);
    assertEquals("Acme & Co Lee Ann", reader.getInfo().get("Author"));
    PdfTextExtractor text = new PdfTextExtractor(reader);
    assertTrue(text.getTextFromPage(1).contains("Acme & Co\nAnn Lee"));
    String table = text.getTextFromPage(7);
    assertTrue(table, table.contains("Spring collection") && table.contains("#FF0000 50 cm² £1.00"));
  }
}
