/*
 * Loads an SVG document from a URL once and draws it as a thumbnail. The constructor parses the
 * document with Batik and builds a graphics tree from it. render can then be called repeatedly,
 * and each call paints that tree into a new 150-pixel-wide ARGB image whose height keeps the
 * drawing's aspect ratio.
 */
package de.talrolix.util;

import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.net.URL;

import org.apache.batik.bridge.BridgeContext;
import org.apache.batik.bridge.GVTBuilder;
import org.apache.batik.bridge.UserAgentAdapter;
import org.apache.batik.dom.svg.SAXSVGDocumentFactory;
import org.apache.batik.gvt.GraphicsNode;
import org.apache.batik.util.XMLResourceDescriptor;
import org.w3c.dom.svg.SVGDocument;

public final class SvgRenderer {
	
   @SuppressWarnings("unused")
   private final SVGDocument document;
   private final GraphicsNode graphicsNode;

   public SvgRenderer(URL documentUrl) throws IOException {
      final String parser = XMLResourceDescriptor.getXMLParserClassName();
      final SAXSVGDocumentFactory factory = new SAXSVGDocumentFactory(parser);
      document = (SVGDocument)factory.createDocument(documentUrl.toString());
      
      final UserAgentAdapter userAdapter=new UserAgentAdapter();
      final BridgeContext context=new BridgeContext(userAdapter);
      final GVTBuilder builder = new GVTBuilder();
      graphicsNode = builder.build(context,document);
   }

   public final Image render() {
      final Rectangle2D bounds = graphicsNode.getBounds();
      final int w = 150;
      // Example: bounds of 300 by 200 give sc = 0.5 and h = 100. The int cast truncates h, so a
      // very flat drawing can give h = 0, which BufferedImage rejects.
      final double sc = w/bounds.getWidth();
      final int h = (int)(sc*bounds.getHeight());
      final BufferedImage image = new BufferedImage(w,h,BufferedImage.TYPE_INT_ARGB);
      final Graphics2D g = (Graphics2D)image.getGraphics();
      g.setRenderingHint
      (  RenderingHints.KEY_ANTIALIASING,
         RenderingHints.VALUE_ANTIALIAS_ON
      );
      g.setRenderingHint
      (  RenderingHints.KEY_INTERPOLATION,
         RenderingHints.VALUE_INTERPOLATION_BILINEAR
      );
      AffineTransform ts = AffineTransform.getTranslateInstance(-bounds.getX(),-bounds.getY());
      // preConcatenate applies the scale after the translation: a point is first shifted so the
      // bounds' top-left corner lands at 0,0, and then it is scaled. Using concatenate instead
      // would scale first and then shift by the unscaled offset.
      ts.preConcatenate(AffineTransform.getScaleInstance(sc,sc));
      g.transform(ts);
      graphicsNode.paint(g);
      g.dispose();
      return image;
   }
}
