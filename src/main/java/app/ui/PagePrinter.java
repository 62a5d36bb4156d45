/*
 * Prints one page for each selected texture whose overlay holds at least one modifiable. For a
 * page index, print counts those textures, picks the matching one in selection order, wraps it
 * with the print graphics in a PrintableTexture, scales the document into the imageable area, and
 * paints each overlay object through a mapper the size of the document. The printing system may
 * call print several times for the same page, so every call recomputes everything from the current
 * selection.
 */
package app.ui;

import de.talrolix.editor.AppletCoordinateMapper;
import de.talrolix.editor.user.BaseModifiable;
import de.talrolix.mesh.material.MaterialTexture;
import de.talrolix.mesh.material.TexOverlay;
import de.talrolix.mesh.material.Texture;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.awt.print.PageFormat;
import java.awt.print.Paper;
import java.awt.print.Printable;
import java.awt.print.PrinterGraphics;
import java.util.ArrayList;

public final class PagePrinter implements Printable
{
   private final PrintContext context;

   public PagePrinter(final PrintContext jobContext)
   {
      context = jobContext;
   }

   /**
    * A texture counts as a page only if it is non-null and has a non-null overlay with a non-empty
    * modifiable list.
    */
   private static boolean hasOverlayContent(final MaterialTexture texture)
   {
      if (texture == null || texture.getOverlay() == null) return false;
      else if (texture.getOverlay().getModifiables().isEmpty()) return false;
      return true;
   }

   public final int print(final Graphics graphics,
                          final PageFormat pageFormat,
                          final int pageNumber)
   {
      int pageCount = 0;
      final Texture[] textures = App.getInstance().getProject().getSelectionModel().getTextures();
      for (Texture texture : textures)
         if (hasOverlayContent((MaterialTexture)texture))
            pageCount++;

      // For example, with three textures of which two have content, pages 0 and 1 print and page 2
      // returns NO_SUCH_PAGE.
      if (pageNumber >= pageCount) return java.awt.print.Printable.NO_SUCH_PAGE;

      MaterialTexture currentBaseTexture = null;
      // Walks the selection again and counts down over qualifying textures only, so page 1 maps to
      // the second texture with content.
      int current = pageNumber;
      for (Texture texture : App.getInstance().getProject().getSelectionModel().getTextures())
      {
         if (hasOverlayContent((MaterialTexture)texture))
         {
            if (current == 0)
            {
               currentBaseTexture = (MaterialTexture)texture;
               break;
            }
            current--;
         }
      }
      // Reached only if the second pass finds fewer qualifying textures than the first.
      if (currentBaseTexture == null) return java.awt.print.Printable.NO_SUCH_PAGE;

      ((PrinterGraphics)graphics).getPrinterJob();
      final Graphics2D g = (Graphics2D)graphics;
      // The origin is moved to the imageable area; the graphics already carries the page
      // orientation.
      final AffineTransform at = new AffineTransform();
      g.translate(pageFormat.getImageableX(), pageFormat.getImageableY());
      g.transform(at);

      // create printable texture
      final PrintableTexture tex =
              new PrintableTexture(context, currentBaseTexture, g);

      final Paper page = pageFormat.getPaper();
      final int textureHeightPx = (int) page.getHeight();
      final int textureWidthPx = (int) pageFormat.getWidth();
      // The items are placed and sized in document units, as on the surface; the graphics then
      // fits the document into the imageable area.
      final double scale = Math.min(pageFormat.getImageableWidth() / tex.getDocumentWidth(), pageFormat.getImageableHeight() / tex.getDocumentHeight());
      // The smaller ratio keeps the aspect ratio. For example, a 468×648 imageable area and a
      // 1000×500 document give min(0.468, 1.296) = 0.468.
      g.scale(scale, scale);
      // The mapper spans the document size truncated to int, which matches the scaled coordinate
      // space set up above.
      final AppletCoordinateMapper mapper =
                    new AppletCoordinateMapper(0,
                                                           0,
                                                           (int) tex.getDocumentWidth(),
                                                           (int) tex.getDocumentHeight());

      final TexOverlay overlay = currentBaseTexture.getOverlay();
      if (overlay != null)
      {
         // Each object gets the print mapper and is refreshed before it paints onto the
         // PrintableTexture, whose graphics are the printer graphics.
         final ArrayList<BaseModifiable> baseModifiableList = (ArrayList<BaseModifiable>) overlay.toUserModifiables();
         for(BaseModifiable modifiable : baseModifiableList)
         {
            modifiable.setMapper(mapper);
            modifiable.refresh();
            modifiable.paintMesh(tex, mapper);
         }
      }
      return Printable.PAGE_EXISTS;
   }
}
