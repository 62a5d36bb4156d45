/*
 * Writes one PDF into memory with the three PdfMacro calls, reads its first page back as text and
 * checks which lines and table rows appear.
 */
package de.talrolix.pdf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;

import org.junit.Test;

import com.lowagie.text.Document;
import com.lowagie.text.Image;
import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.PdfWriter;
import com.lowagie.text.pdf.parser.PdfTextExtractor;

/** The contact block, the contact table and the logo that PdfMacro writes into a document. */
public class PdfMacroTest {

  @Test
  public void writesContactBlockTableAndLogo() throws Exception {
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    Document doc = new Document();
    PdfWriter.getInstance(doc, out);
    doc.open();
    // Empty and null parts give no line, and postal code and town share one: the expected text
    // runs Acme, Lee, Main St 1, 12345 Town.
    PdfMacro.addCustomerInfo(doc, "Acme", "", "Lee", "Main St 1", null, "12345", "Town", "555-1", "a@b.example");
    // The empty address leaves out the Adresse row, which the assertFalse below checks.
    doc.add(PdfMacro.generateContactInfo("Acme", "Ann", "Lee", "", "12345", "", "", "", "call"));
    PdfMacro.addLogoImage(doc, Image.getInstance(new BufferedImage(4, 4, BufferedImage.TYPE_INT_RGB), null));
    doc.close();

    PdfReader reader = new PdfReader(out.toByteArray());
    String text = new PdfTextExtractor(reader).getTextFromPage(1);
    assertTrue(text, text.contains("Acme\nLee\nMain St 1\n12345 Town\n555-1\na@b.example"));
    assertTrue(text, text.contains("Name Ann Lee") && text.contains("PLZ/Ort 12345") && text.contains("Kommentar call"));
    assertFalse(text.contains("Adresse"));
    // Exactly one XObject in the page resources: the 4 by 4 logo.
    assertEquals(1, reader.getPageN(1).getAsDict(com.lowagie.text.pdf.PdfName.RESOURCES)
        .getAsDict(com.lowagie.text.pdf.PdfName.XOBJECT).size());
  }
}
