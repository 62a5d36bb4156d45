/*
 * Texture view used during printing. It returns the supplied print graphics instead of a canvas,
 * and forwards document size, resolution, colour, path, overlay and loading calls to the wrapped
 * base texture. Every setter except setOverlay writes through to the base texture, so changing a
 * value during a print changes the real texture.
 */
package app.ui;

import de.talrolix.mesh.IMemImageCanvas;
import de.talrolix.mesh.material.MaterialTexture;
import de.talrolix.mesh.material.TexOverlay;

import java.awt.Color;
import java.awt.Graphics2D;

public final class PrintableTexture extends MaterialTexture

{
   private final MaterialTexture baseTexture;

   private Graphics2D printGraphics;

   public PrintableTexture(final PrintContext printContext,
                           final MaterialTexture baseTexture,
                           final Graphics2D printGraphics)
   {
      // Both the texture and the graphics are required; a null one throws NullPointerException
      // with a message naming it.
      if (baseTexture == null)
         throw new NullPointerException("baseTexture");

      if (printGraphics == null)
         throw new NullPointerException("printableGraphics");

      this.baseTexture = baseTexture;
      this.printGraphics = printGraphics;
   }

   @Override
   public final IMemImageCanvas getOrCreateCanvas()
   {
      // No image canvas exists, so painting code must use getOrCreateGraphics, which returns the
      // printer graphics.
      return null;
   }

   @Override
   public final Graphics2D getOrCreateGraphics()
   {
      return printGraphics;
   }

   @Override
   public final TexOverlay getOverlay()
   {
      return baseTexture.getOverlay();
   }

   @Override
   public final void setOverlay(final TexOverlay overlay)
   {
     // Replacing the overlay is refused: the call only logs an error, and the base texture's
     // overlay stays in use.
     Log.error("PrintableTexture.setOverlay forbidden");
   }

   @Override
   public final double getDocumentHeight()
   {
      return baseTexture.getDocumentHeight();
   }

   @Override
   public final double getDocumentWidth()
   {
      return baseTexture.getDocumentWidth();
   }

   @Override
   public final double getDotsPerCmHorizontal()
   {
      return baseTexture.getDotsPerCmHorizontal();
   }

   @Override
   public final double getDotsPerCmVertical()
   {
      return baseTexture.getDotsPerCmVertical();
   }

   @Override
   public final Color getColor()
   {
      return baseTexture.getColor();
   }

   @Override
   public final void setColor(final Color color)
   {
      baseTexture.setColor(color);
   }

   @Override
   public final String getPath()
   {
      return baseTexture.getPath();
   }

   @Override
   public final void setSourceUri(final String uri)
   {
      baseTexture.setSourceUri(uri);
   }

   @Override
   public final void setDocumentWidth(final double documentWidth)
   {
      baseTexture.setDocumentWidth(documentWidth);
   }

   @Override
   public final void setDocumentHeight(final double documentHeight)
   {
      baseTexture.setDocumentHeight(documentHeight);
   }

   @Override
   public final void setDotsPerCmVertical(final double dotsPerCmVertical)
   {
      baseTexture.setDotsPerCmVertical(dotsPerCmVertical);
   }

   @Override
   public final void setDotsPerCmHorizontal(final double dotsPerCmHorizontal)
   {
      baseTexture.setDotsPerCmHorizontal(dotsPerCmHorizontal);
   }

   @Override
   public final void waitForLoad() throws InterruptedException
   {
      baseTexture.waitForLoad();
   }

   @Override
   public final void reloadImage()
   {
      baseTexture.reloadImage();
   }


}
