/*
 * Round-trips a ResultServiceTerms bean through XmlWriter and RootHandler, both plain and as
 * Base64 of GZIP. It compares the text written again after reading with the first text, so a field
 * lost or changed on the way shows up as a difference.
 */
package de.talrolix.seife.bean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import org.junit.Test;

import app.ui.XmlReader;
import de.talrolix.data.entities.WeebOptionShipping;
import de.talrolix.seife.bfw.util.Base64;
import de.talrolix.seife.bfw.xml.RootHandler;
import de.talrolix.xml.result.ResultServiceTerms;

/** service.xml and project files: beans written with XmlWriter, read back with the parser. */
public class BeanXmlTest {

  /**
   * The label with &, < and > tests escaping; the single shipping entry tests a nested list.
   */
  private static ResultServiceTerms terms() {
    ResultServiceTerms t = new ResultServiceTerms();
    t.setMinDocSizeBoundBox(12.5);
    t.setDefaultPriceMaterial(3.25);
    t.setLabel("EUR & <more>");
    t.setModels(new String[] {"button", "shirt"});
    t.getShipping().add(new WeebOptionShipping());
    return t;
  }

  private static byte[] write(IBean bean, boolean packed) throws Exception {
    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    // When packed, the XML is GZIP-compressed first and the compressed bytes are then
    // Base64-encoded; reading unwraps them in the opposite order.
    OutputStream out = packed ? new GZIPOutputStream(new Base64.OutputStream(bytes)) : bytes;
    XmlWriter writer = new XmlWriter(out, "UTF-8");
    bean.getBean().export(writer);
    writer.close();
    return bytes.toByteArray();
  }

  private static IBean read(InputStream in) throws Exception {
    RootHandler handler = new RootHandler();
    XmlReader.parse(handler, new InputStreamReader(in, "UTF-8"));
    return handler.getRootBean();
  }

  @Test
  public void plainBeanTreeReadsBackToEqualValues() throws Exception {
    byte[] xml = write(terms(), false);
    ResultServiceTerms back = (ResultServiceTerms) read(new ByteArrayInputStream(xml));
    assertEquals(12.5, back.getMinDocSizeBoundBox(), 0);
    assertEquals("EUR & <more>", back.getLabel());
    assertEquals(1, back.getShipping().size());
    assertEquals(new String(xml, "UTF-8"), new String(write(back, false), "UTF-8"));
  }

  @Test
  public void base64GzipBeanTreeReadsBackToEqualValues() throws Exception {
    byte[] packed = write(terms(), true);
    // The packed form holds only the Base64 alphabet, padding and line breaks.
    assertTrue(new String(packed, "US-ASCII").matches("[A-Za-z0-9+/=\\r\\n]+"));
    IBean back = read(new GZIPInputStream(new Base64.InputStream(new ByteArrayInputStream(packed))));
    assertEquals(new String(write(terms(), false), "UTF-8"), new String(write(back, false), "UTF-8"));
  }

  @Test
  public void aStringArrayWithAnAmpersandAndANullReadsBack() throws Exception {
    ResultServiceTerms t = terms();
    // A null element in a String array must come back as null, or the rewritten text would differ.
    t.setModels(new String[] {"shirts & polos", null});
    byte[] xml = write(t, false);
    assertEquals(new String(xml, "UTF-8"), new String(write(read(new ByteArrayInputStream(xml)), false), "UTF-8"));
  }

  @Test
  public void plainXmlThroughTheBase64GzipReaderIsNotInGzipFormat() throws Exception {
    byte[] xml = write(terms(), false);
    try {
      // GZIPInputStream reads the header in its constructor, so plain XML fails here, before any
      // read, with the java.util.zip message Not in GZIP format.
      new GZIPInputStream(new Base64.InputStream(new ByteArrayInputStream(xml)));
      fail();
    } catch (IOException e) {
      assertEquals("Not in GZIP format", e.getMessage());
    }
  }
}
