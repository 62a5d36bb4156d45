/*
 * Draws a horizontal strip that fades from a start colour on the left to an end colour on the
 * right, with an XOR marker line at the chosen point. A press or drag moves the marker, recomputes
 * the colour at that point and calls execute on every registered Action. setPosition and setColors
 * move or recolour the strip from code without calling those actions. The strip lives in an int
 * pixel array behind a MemoryImageSource; updateGradient fills it, and the image is rebuilt at the
 * new size on every resize.
 */
package de.talrolix.component.col;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.awt.image.MemoryImageSource;
import java.util.AbstractList;
import java.util.Iterator;
import java.util.LinkedList;

import javax.swing.JPanel;

import app.ui.Action;

/**
 * Ansprechbarer Verlauf.
 */

public final class GradientSlider extends JPanel implements ComponentListener
{
   private int pixels[];
   private MemoryImageSource imageSource;
   private Image im;
   private Color startColor = Color.BLACK;
   private Color endColor = Color.BLUE;
   private int markerX;
   /**
    * Weight of the start colour in the current colour: 1 at the left edge and 0 at the right, so
    * it runs opposite to the marker and to the slider value.
    */
   private float position = 0.0f;
   private Color currentColor = startColor;
   /**
    * Base text of the tooltip; updateColor appends the percentage and sets the tooltip that is
    * shown.
    */
   private String tooltipBase;
   private final AbstractList listeners = new LinkedList();

   public GradientSlider()
   {
      this(Color.BLUE);
   }

   /**
    * Verlauf von Schwarz zur angegebenen Farbe.
    * @param color  End-Farbe
    */

   public GradientSlider(Color color)
   {
      this(Color.BLACK, color);
   }

   /**
    * Erzeugt einen Verlaufsschalter.
    * @param col1  linker Verlaufswert
    * @param col2  rechter Verlaufswert
    */

   public GradientSlider(Color col1, Color col2)
   {
      setDoubleBuffered(true);
      setBackground(Color.WHITE);
      startColor = col1;
      endColor = col2;
      setSize(255, 10);
      setMinimumSize(new Dimension(127, 10));
      addMouseMotionListener(new MouseMotionAdapter() {

         public final void mouseDragged(MouseEvent e)
         {
            updateFromMouse(e);
         }
      });
      addMouseListener(new MouseAdapter() {

         public final void mousePressed(MouseEvent e)
         {
            updateFromMouse(e);
         }
      });
      createGradientImage();
      addComponentListener(this);
      updateColor();
   }

   /**
    * Richtet beide Verlaufsfarben neu ein.
    * @param start  linke Farbe
    * @param end    rechte Farbe
    */

   public final void setColors(Color start, Color end)
   {
      startColor = start;
      endColor = end;
      updateColor();
      updateGradient();
      repaint();
   }

   /**
    * Liefert die ausgew&#228;hlte Farbe zur&#252;ck.
    */

   public final Color getColor()
   {
      updateColor();
      return currentColor;
   }

   /**
    * &#196;ndert die Stellung des Reglers.
    * @param i  neue Position: 0 bis <code>255</code>
    */

   public final void setPosition(int i)
   {
      int index = i;

      if (index < 0) {
         index = 0;
      }
      if (index > 255) {
         index = 255;
      }
      // Example: i = 51 puts the marker at 0.2 of the width and leaves position at 0.8. A
      // white-to-cyan slider then yields red 204 with green and blue 255, and the tooltip reads
      // 20%.
      position = index / 255.0f;
      markerX = (int) ((getWidth() - 1) * position);
      position = 1.0f - position;
      updateColor();
      updateGradient();
      repaint();
   }

   public final void setToolTipText(String toolTipText)
   {
      // Only the base text is stored; the shown text changes at the next updateColor, which a
      // position change or a getColor call triggers.
      this.tooltipBase = toolTipText;
   }

   /**
    * Blends every element of result, alpha included, weighting a by percent and b by the
    * remainder; a and b must be at least as long as result.
    */
   private static float[] blend(float a[], float b[], float result[], float percent)
   {
      float percent2 = 1 - percent;
      for (int i = 0; i < result.length; i++) {
         result[i] = percent * a[i] + percent2 * b[i];
      }
      return result;
   }

   private void updateColor()
   {
      float a[] = new float[4];
      float b[] = new float[4];
      float result[] = new float[4];

      startColor.getComponents(a);
      endColor.getComponents(b);
      blend(a, b, result, position);
      currentColor = new Color(result[0], result[1], result[2]);
      super.setToolTipText(tooltipBase + " " + (int) ((1 - position) * 100) + "%");
   }

   /**
    * Verwendet <code>MemoryImageSource</code> f&#252;r einen direkt ansprechbaren Rasterpuffer.
    */

   private void createGradientImage()
   {
      pixels = new int[getWidth() * getHeight()];
      // Sized from the current width and height; the constructor's setSize makes these 255 by 10
      // before the first call. setAnimated lets each later newPixels call reach the image.
      imageSource = new MemoryImageSource(getWidth(), getHeight(), pixels, 0, getWidth());
      im = getToolkit().createImage(imageSource);
      imageSource.setAnimated(true);
      updateGradient();
   }

   private void updateGradient()
   {
      float a[] = new float[4];
      float b[] = new float[4];
      int width = getWidth();
      int height = getHeight();

      startColor.getComponents(a);
      endColor.getComponents(b);
      for (int i = 0; i < width; i++) {
         // The left column is pure start colour, and the right column stops one step short of the
         // end colour because i / width never reaches 1.
         float position = i / (float) width;
         float tmp[] = new float[4];

         blend(a, b, tmp, 1 - position);
         int color = 0xFF000000 | (((int) (255f * tmp[0])) & 0xFF) << 16
               | (((int) (255f * tmp[1])) & 0xFF) << 8
               | ((int) (255f * tmp[2])) & 0xFF;
         int index = i;
         for (int j = 0; j < height; j++) {
            // The bound check skips writes past the array when the component has grown since the
            // array was allocated.
            if (index < pixels.length) {
               pixels[index] = color;
            }
            index += width;
         }
      }
      imageSource.newPixels();
      repaint();
   }

   public final void paint(Graphics g)
   {
      super.paint(g);
      int width = getWidth();
      int height = getHeight();

      g.drawImage(im, 0, 0, null);
      g.setColor(Color.LIGHT_GRAY);
      g.drawLine(0, 0, width - 1, 0);
      g.drawLine(0, height - 1, width - 1, height - 1);
      g.drawLine(0, 0, 0, height - 1);
      g.drawLine(width - 1, 0, width - 1, height - 1);
      // XOR drawing keeps the marker visible on any part of the gradient; setPaintMode then
      // restores normal drawing.
      g.setXORMode(new Color(127, 127, 15));
      g.drawLine(markerX, 0, markerX, height);
      g.setPaintMode();
   }

   /**
    * F&#252;gt einen &#196;nderungslistener an.
    * @param a  <code>Action</code>
    */

   public final void addListener(Action a)
   {
      listeners.add(a);
   }

   public final void componentResized(ComponentEvent e)
   {
      // Keeps the marker at the same fraction of the new width, then rebuilds the image at the new
      // size.
      markerX = (int) ((getWidth() - 1) * (1 - position));
      createGradientImage();
   }

   public final void componentMoved(ComponentEvent e)
   {
   }

   public final void componentShown(ComponentEvent e)
   {
   }

   public final void componentHidden(ComponentEvent e)
   {
   }

   private void updateFromMouse(MouseEvent e)
   {
      // Needs a width above 1 because the position divides by width - 1. x is clamped to 0 ..
      // width - 1, so a drag past either edge pins the marker there. With width 256, x = 51 gives
      // position 0.8.
      if (getWidth() > 1) {
         markerX = e.getX() < getWidth() - 1 ? e.getX() : getWidth() - 1;
         if (markerX < 0) {
            markerX = 0;
         }
         position = 1 - markerX / (float) (getWidth() - 1);
         updateColor();
         repaint();
         for (Iterator iterator = listeners.iterator(); iterator.hasNext();) {
            Action element = (Action) iterator.next();
            element.execute();
         }
      }
   }
}
