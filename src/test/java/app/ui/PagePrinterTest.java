/*
 * Two tests print through PagePrinter. The first adds three textures, imports an SVG into all but
 * one of them, prints to an in-memory PostScript stream and counts the pages. The second builds a
 * design with text, shapes and a scaled, grouped, turned image, and draws the texture image as a
 * reference. It then prints page 0 onto a graphics that records SVG and renders that back with
 * Batik, for a portrait and for a landscape page. The printed red square sets the scale, and the
 * blue image and the black text must keep their place and size at that scale.
 */
package app.ui;

import static org.junit.Assert.assertEquals;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.PrinterGraphics;
import java.awt.print.PrinterJob;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;

import javax.imageio.ImageIO;
import javax.print.DocFlavor;
import javax.print.StreamPrintServiceFactory;
import javax.swing.SwingUtilities;

import org.apache.batik.dom.svg.SVGDOMImplementation;
import org.apache.batik.svggen.SVGGeneratorContext;
import org.apache.batik.svggen.SVGGraphics2D;
import org.apache.batik.transcoder.TranscoderInput;
import org.apache.batik.transcoder.TranscoderOutput;
import org.apache.batik.transcoder.image.ImageTranscoder;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.w3c.dom.Document;

import de.talrolix.component.MenuBuilder;
import de.talrolix.des.AppFixture;
import de.talrolix.des.DocumentSizeTest;
import de.talrolix.des.SettingsJobTest;
import de.talrolix.editor.Editor;
import de.talrolix.mesh.material.MaterialTexture;
import de.talrolix.mesh.material.Texture;
import de.talrolix.xml.designer.modifiables.XImage;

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
      // Texture 1 gets no design, so it should give no page.
      if (i != 1) {
        new SvgImporter(svg.toURI().toURL()).importObjects();
      }
    }
    ByteArrayOutputStream postscript = new ByteArrayOutputStream();
    PrinterJob job = PrinterJob.getPrinterJob();
    // The first stream factory for printable output as PostScript; the job writes its pages into
    // the byte array instead of to a printer.
    job.setPrintService(StreamPrintServiceFactory.lookupStreamPrintServiceFactories(
        DocFlavor.SERVICE_FORMATTED.PRINTABLE, "application/postscript")[0].getPrintService(postscript));
    job.setPrintable(new PagePrinter(new PrintContext()), job.defaultPage());
    job.print();
    // With limit -1, split keeps trailing empty pieces, so the piece count minus one equals the
    // number of "%%Page:" markers.
    assertEquals(2, postscript.toString("ISO-8859-1").split("%%Page:", -1).length - 1);
  }

  /** A text, a shape and a resized image in a turned group print on a portrait and a landscape page as they lie on the surface, at one scale. */
  @Test
  public void printsTheDesignAsOnTheSurface() throws Exception {
    DocumentSizeTest.start(dir);
    Editor editor = App.getInstance().getProject().getViewModel().getModifiablePanel();
    SettingsJobTest.click(SwingUtilities.getWindowAncestor(editor), Messages.getMessage("ImageEditToolbar.AddText"));
    File svg = dir.newFile("square.svg"), png = dir.newFile("blue.png");
    Files.write(svg.toPath(), "<svg xmlns='http://www.w3.org/2000/svg' width='100' height='100'><rect width='40' height='40' fill='red'/><circle cx='80' cy='80' r='15' fill='#00ff00'/></svg>".getBytes("UTF-8"));
    // A single pure blue pixel, so the image shows as one blue area.
    BufferedImage blue = new BufferedImage(1, 1, BufferedImage.TYPE_INT_RGB);
    blue.setRGB(0, 0, 0x0000ff);
    ImageIO.write(blue, "png", png);
    XImage image = new XImage();
    image.setFileName(AbstractProjectLoader.getFilePrefix() + png.getPath());
    image.setThumbName(AbstractProjectLoader.getFilePrefix() + png.getPath());
    SvgImporter importer = new SvgImporter(svg.toURI().toURL());
    SwingUtilities.invokeAndWait(() -> {
      importer.importObjects();
      editor.addModifiable(image);
      // the image, given an uneven size and still selected, in a group turned 45°
      image.setScaleX(1.3);
      image.setScaleY(0.6);
      new MenuBuilder().actionPerformed(new ActionEvent(this, 0, "Menu.Edit.Group"));
      editor.rotateSelected(9);
    });
    // the design as the surface shows it
    MaterialTexture texture = App.getInstance().getProject().getSelectionModel().getSelectedMaterial();
    // TYPE_INT_RGB gives every pixel full alpha, so box counts each surface pixel that is near the
    // colour.
    BufferedImage surface = new BufferedImage(texture.getWidth(), texture.getHeight(), BufferedImage.TYPE_INT_RGB);
    SwingUtilities.invokeAndWait(() -> surface.createGraphics().drawImage(texture.getImage(), 0, 0, null));

    for (int orientation : new int[] {PageFormat.PORTRAIT, PageFormat.LANDSCAPE}) {
      Document page = SVGDOMImplementation.getDOMImplementation().createDocument(SVGDOMImplementation.SVG_NAMESPACE_URI, "svg", null);
      // a printer's page kept as SVG and drawn back into an image
      class Sheet extends SVGGraphics2D implements PrinterGraphics {
        Sheet() {
          // The true flag makes Batik draw text as shapes, so the text turns into pixels without
          // depending on fonts.
          super(SVGGeneratorContext.createDefault(page), true);
        }

        public PrinterJob getPrinterJob() {
          return null;
        }
      }
      Sheet sheet = new Sheet();
      PageFormat format = PrinterJob.getPrinterJob().defaultPage();
      // a landscape page comes turned from the printer job, and is not turned again
      format.setOrientation(orientation);
      // The canvas is the whole page in points, so the rendered image has the page's size.
      sheet.setSVGCanvasSize(new Dimension((int) format.getWidth(), (int) format.getHeight()));
      new PagePrinter(new PrintContext()).print(sheet, format, 0);
      // Fills the document's root element with the recorded drawing before it is rendered.
      sheet.getRoot(page.getDocumentElement());
      BufferedImage[] printed = new BufferedImage[1];
      new ImageTranscoder() {
        public BufferedImage createImage(int w, int h) {
          // ARGB keeps unpainted areas transparent, and box skips pixels whose alpha is 128 or
          // less.
          return new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
        }

        // The output target is null because the rendered image is kept here rather than written.
        public void writeImage(BufferedImage img, TranscoderOutput out) {
          printed[0] = img;
        }
      }.transcode(new TranscoderInput(page), null);
      // the red shape gives the page's scale; the image and the text keep to it
      Rectangle red = box(surface, 0xff0000), printedRed = box(printed[0], 0xff0000);
      // The print scale is the ratio of the printed width of the red square to its width on the
      // surface.
      double scale = printedRed.getWidth() / red.getWidth();
      // the surface spans the page's imageable width or height, whichever is reached first
      assertEquals(Math.min(format.getImageableWidth() / surface.getWidth(), format.getImageableHeight() / surface.getHeight()), scale, 0.1);
      // 0x0000ff finds the blue image and 0 the black text. Each box must sit at the red square's
      // offset times the scale and have its size times the scale, within 5 pixels.
      for (int rgb : new int[] {0x0000ff, 0}) {
        Rectangle on = box(surface, rgb), off = box(printed[0], rgb);
        assertEquals(printedRed.x + (on.x - red.x) * scale, off.x, 5);
        assertEquals(printedRed.y + (on.y - red.y) * scale, off.y, 5);
        assertEquals(on.width * scale, off.width, 5);
        assertEquals(on.height * scale, off.height, 5);
      }
    }
  }

  /** The bounds of the opaque pixels near the given colour. */
  private static Rectangle box(BufferedImage image, int rgb) {
    // Rectangle(width, height) with -1 gives an empty rectangle at 0,0, which the first add moves
    // onto that point with size 0. A box's width is therefore the span between the outermost
    // pixels, one less than their count; with no match it stays at -1.
    Rectangle box = new Rectangle(-1, -1);
    for (int x = 0; x < image.getWidth(); x++) {
      for (int y = 0; y < image.getHeight(); y++) {
        int c = image.getRGB(x, y), d = 0;
        // Shifts 0, 8 and 16 take blue, green and red, and d keeps the largest channel difference.
        // For 0xF00A0A against red 0xFF0000 the differences are 10, 10 and 15, so d is 15.
        for (int s = 0; s < 24; s += 8) {
          d = Math.max(d, Math.abs((c >> s & 255) - (rgb >> s & 255)));
        }
        // c >>> 24 is the alpha. A pixel counts when it is more than half opaque and every channel
        // is less than 100 away from the target.
        if (c >>> 24 > 128 && d < 100) {
          box.add(x, y);
        }
      }
    }
    return box;
  }
}
