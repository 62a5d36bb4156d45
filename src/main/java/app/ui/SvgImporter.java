/*
 * Loads an SVG document with Batik and turns its graphics into editor objects in the selected
 * material's overlay. The URL constructor parses the document and builds the graphics tree.
 * importObjects then scales the drawing so its longer side is 0.5 units, shifts it by half its new
 * size, converts the tree through LoadingMenu.ShapeImporter, and adds the results while the
 * overlay is locked. The no-argument constructor leaves all fields null, and importObjects reads
 * the fields set by the URL constructor.
 */
package app.ui;

import de.talrolix.mesh.material.TexOverlay;
import de.talrolix.xml.designer.modifiables.XModifiable;
import de.talrolix.xml.designer.modifiables.XObjGroup;

import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;

import org.apache.batik.bridge.BridgeContext;
import org.apache.batik.bridge.GVTBuilder;
import org.apache.batik.bridge.UserAgentAdapter;
import org.apache.batik.bridge.ViewBox;
import org.apache.batik.dom.svg.SAXSVGDocumentFactory;
import org.apache.batik.gvt.GraphicsNode;
import org.apache.batik.gvt.RootGraphicsNode;
import org.apache.batik.util.XMLResourceDescriptor;
import org.w3c.dom.svg.SVGDocument;

  public final class SvgImporter
  {
      private SVGDocument svgDocument;
      private BridgeContext bridgeContext;
      private GraphicsNode graphicsNode;

      /**
       * Create the new SVG importer.
       */
      public SvgImporter(URL url) throws IOException
      {
          // Uses Batik's default XML parser class for the SAX document factory.
          String xmlParserClassName =
              XMLResourceDescriptor.getXMLParserClassName();

          SAXSVGDocumentFactory documentFactory =
              new SAXSVGDocumentFactory( xmlParserClassName );

          svgDocument = (SVGDocument)
              documentFactory.createDocument(url.toString());

          GVTBuilder builder = new GVTBuilder();

          UserAgentAdapter userAgentAdapter = new UserAgentAdapter();
          // A plain UserAgentAdapter supplies default user-agent behaviour for the bridge context
          // used to build the graphics tree.
          bridgeContext = new BridgeContext(userAgentAdapter);

          graphicsNode =
              builder.build(bridgeContext, svgDocument);
      }

      public SvgImporter()
      {}

      /**
       * Imports the objects of the associated SVG document into the
       * overlay of the selected material.
       */
      public final XModifiable importObjects()
      {

         XModifiable svgLayer = null;

         ViewBox.getViewTransform(
                 null, svgDocument.getRootElement(),
                 1, 1,
                 bridgeContext);

         Rectangle2D rectangle2D = graphicsNode.getPrimitiveBounds();

         double scaleFactor = 1.0, newWidth = 0.0, newHeight = 0.0;


         // The longer side of the primitive bounds is mapped to 0.5. A square counts as taller, so
         // equal width and height take the else branch.
         if(rectangle2D.getWidth()> rectangle2D.getHeight())
            newWidth = .5;
         else
            newHeight = .5;


         if(newWidth>0 )
         {
            // width > height

            scaleFactor = .5/rectangle2D.getWidth();
            // For example, bounds of 200×100 give scaleFactor = 0.5/200 = 0.0025 and newHeight =
            // 0.25, so the result is 0.5×0.25.
            newHeight = scaleFactor * rectangle2D.getHeight();
         }
         else
         {
            // For example, bounds of 100×400 give scaleFactor = 0.00125 and newWidth = 0.125.
            scaleFactor = .5/rectangle2D.getHeight();
            newWidth = scaleFactor * rectangle2D.getWidth();
         }


         Log.debug("Bounds of objects to be imported     : "
                 + rectangle2D.getWidth() + "/" + rectangle2D.getHeight());
         Log.debug("New width/height after transformation: "
                 + newWidth + "/" + newHeight);



         RootGraphicsNode root = graphicsNode.getRoot();
         // Scaling is applied first and the shift second. When the bounds start at zero, 200×100
         // becomes [0,0.5]×[0,0.25] and is then moved to [-0.25,0.25]×[-0.125,0.125].
         AffineTransform at =
            AffineTransform.getScaleInstance(scaleFactor, scaleFactor);
            at.preConcatenate(
               AffineTransform.getTranslateInstance(-newWidth*.5,-newHeight*.5)
         );

         // ShapeImporter.convertNode walks the tree from the root with this transform and appends
         // the resulting objects to newObjs.
         ArrayList<XModifiable> newObjs = new ArrayList<XModifiable>();
         LoadingMenu.ShapeImporter
                 .convertNode(root, at, newObjs);

         Iterator<XModifiable> currentObjIt = newObjs.iterator();
         Object o;

         TexOverlay overlay;

         if((overlay = App.getInstance().getProject().getSelectionModel().getSelectedMaterial().getOrCreateOverlay()) == null)
         {
            while(currentObjIt.hasNext())
            {
               XModifiable localObj = currentObjIt.next();
               ((XObjGroup)svgLayer).getChildren().add(localObj);
            }
         }
         else
         {
            boolean locked = false;
            try
            {
               // The overlay stays locked while all objects are added, and null entries are
               // skipped. The finally block unlocks a held lock and always notifies.
               overlay.lock();
               locked = true;

               while(currentObjIt.hasNext())
               {
                  if((o = currentObjIt.next()) == null)
                     continue;

                  // Every object is added with the same two false flags, and listeners are told
                  // once, in the finally block.
                  overlay.addModifiableNotifying((XModifiable)o,false,false);

               }
            }
            catch(InterruptedException localInterruptedException)
            {
               // On interruption the thread's interrupt flag is set again for callers. Objects
               // added before the interrupt stay in the overlay.
               Thread.currentThread().interrupt();
               svgLayer = null;
            }
            finally
            {
               if (locked)
                  overlay.unlock();
               overlay.notifyOverlayChanged();

            }
         }

         return svgLayer;
      }

   /**
    * Returns true for null or a zero-length string; a string of only whitespace counts as
    * non-empty.
    */
   public static boolean isNullOrEmpty(String s)
   {
      if( s == null ) return true;
      if( s.length() == 0) return true;
      else return false;
   }



}
