/*
 * Edits the shared ColorPalette's colour with four gradient sliders (cyan, magenta, yellow and
 * black) and a preview swatch. Colour comes in through accept: updateFromColor turns the palette's
 * selected RGB colour into slider positions. Colour goes out through execute: every slider calls
 * it on a press or drag, and it turns the slider colours back into RGB and writes the result with
 * setHighlightColor. The updating flag links the two directions, so a colour that execute writes
 * is not converted back onto the sliders. setModel must run before the first drag, since execute
 * writes to the model; ColorChooserPanel calls setModel and then buildLayout.
 */
package de.talrolix.component.col;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JPanel;

import app.ui.Action;
import app.ui.ColumnCallback;
import app.ui.Messages;

/**
 * Auswahlfeld f&#252;r Farben nach dem CMYK-Modell.
 */

public final class CmykPanel extends JPanel implements Action, ColumnCallback
{
   private ColorPalette model;
   private GradientSlider cyanSlider = null;
   private GradientSlider magentaSlider = null;
   private GradientSlider yellowSlider = null;
   private GradientSlider blackSlider = null;
   private ColorSwatch previewPanel = null;
   /**
    * True only while execute writes to the model. If the model calls accept back during that
    * write, updateFromColor returns at once, and the sliders keep the positions the user set
    * instead of the rounded inverse.
    */
   private boolean updating = false;

   public CmykPanel()
   {
      // Runs before any model is set. It creates the sliders and the preview lazily and puts the
      // sliders at the positions for black, with the black slider at 255.
      updateFromColor(Color.BLACK);
   }

   protected final void setModel(ColorPalette p)
   {
      model = p;
      // Registering makes the palette's later changes arrive through accept, and the accept call
      // right after copies the colour already selected onto the sliders.
      model.register(this);
      accept(model);
   }

   /**
    * Stellt die CMYK-Regler passend zur Farbe ein.
    * @param color_  gew&#252;nschte Basisfarbe
    */

   private void updateFromColor(Color color_)
   {
      if (updating) {
         return;
      }

      Color color = color_;

      // A null selection is shown as cyan: the preview turns cyan, the cyan slider goes to 255 and
      // the other three sliders go to 0.
      if (color == null) {
         color = Color.CYAN;
      }
      getPreviewPanel().setBackground(color);

      int i, r, g, b;

      i = color.getRed();
      g = color.getGreen();
      b = color.getBlue();
      // The brightest channel sets the black slider and each colour slider holds its channel's
      // share of it, the inverse of execute: (200,100,50) gives cyan 0, magenta 127, yellow 191
      // and black 55; black (0,0,0) gives 0, 0, 0 and 255.
      r = i>g ? i>b ? i : b : g>b ? g : b;
      // The check keeps the division by r away from pure black, where the three colour sliders
      // stay at 0.
      if (r > 0) {
         i = 255 - Math.round(255f * i / r);
         g = 255 - Math.round(255f * g / r);
         b = 255 - Math.round(255f * b / r);
      }

      getCyanSlider().setPosition(i);
      getMagentaSlider().setPosition(g);
      getYellowSlider().setPosition(b);
      getBlackSlider().setPosition(255 - r);
   }

   /**
    * Erstellt das Layout.
    */

   protected final void buildLayout()
   {
      GridBagConstraints cyanSliderC;

      (cyanSliderC = new GridBagConstraints()).gridx = 1;
      cyanSliderC.insets = new Insets(4, 4, 4, 4);
      cyanSliderC.gridheight = 3;
      cyanSliderC.gridy = 0;

      GridBagConstraints blackSliderC;
      (blackSliderC = new GridBagConstraints()).fill = GridBagConstraints.BOTH;
      blackSliderC.gridy = 3;
      blackSliderC.weightx = 1.0;
      blackSliderC.weighty = 1.0;
      blackSliderC.insets = new Insets(4, 0, 4, 0);
      blackSliderC.gridheight = 1;
      blackSliderC.gridx = 0;

      GridBagConstraints yellowSliderC;
      (yellowSliderC = new GridBagConstraints()).fill = GridBagConstraints.BOTH;
      yellowSliderC.gridy = 2;
      yellowSliderC.weightx = 1.0;
      yellowSliderC.weighty = 1.0;
      yellowSliderC.insets = new Insets(4, 0, 0, 0);
      yellowSliderC.gridheight = 1;
      yellowSliderC.gridx = 0;

      GridBagConstraints magentaSliderC;
      (magentaSliderC = new GridBagConstraints()).fill = GridBagConstraints.BOTH;
      magentaSliderC.gridy = 1;
      magentaSliderC.weightx = 1.0;
      magentaSliderC.weighty = 1.0;
      magentaSliderC.insets = new Insets(4, 0, 0, 0);
      magentaSliderC.gridx = 0;

      GridBagConstraints cyanSliderC2;
      (cyanSliderC2 = new GridBagConstraints()).fill = GridBagConstraints.BOTH;
      cyanSliderC2.gridy = 0;
      cyanSliderC2.weightx = 1.0;
      cyanSliderC2.weighty = 1.0;
      cyanSliderC2.gridheight = 1;
      cyanSliderC2.insets = new Insets(4, 0, 0, 0);
      cyanSliderC2.gridx = 0;

      setSize(255, 50);
      setPreferredSize(new Dimension(255, 54));
      setMinimumSize(new Dimension(255, 50));
      setBackground(Color.WHITE);
      // The four sliders stack in column 0, cyan to black in rows 0 to 3, and each stretches with
      // the panel; the preview sits unscaled in column 1 and spans five rows.
      setLayout(new GridBagLayout());
      add(getCyanSlider(), cyanSliderC2);
      add(getMagentaSlider(), magentaSliderC);
      add(getYellowSlider(), yellowSliderC);
      add(getBlackSlider(), blackSliderC);
      add(getPreviewPanel(), new GridBagConstraints(1, 0, 1, 5, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(4, 4, 4, 4), 0, 0));
   }

   public final void accept(ColorPalette p)
   {
      updateFromColor(p.getSelectedColor());
   }

   public final void execute()
   {
      int red, green, blue, shadowBrightness;

      updating = true;
      // Each colour slider runs from white to its ink, so the channel read here falls from 255
      // towards 0 as the position rises. The two subtractions cancel, leaving channel = black
      // brightness × that slider's channel / 255.
      red = 255 - getCyanSlider().getColor().getRed();
      green = 255 - getMagentaSlider().getColor().getGreen();
      blue = 255 - getYellowSlider().getColor().getBlue();

      // The black slider runs from white to black, so its blue channel is its brightness, 255
      // minus its position. Example: cyan 0, magenta 127, yellow 191 and black 55 read as red 255,
      // green 128, blue 64 and brightness 200. That gives (200, 100, 50), which updateFromColor
      // turns back into the same positions.
      shadowBrightness = getBlackSlider().getColor().getBlue();
      red = (int) (shadowBrightness * (255 - red) / 255.0);
      green = (int) (shadowBrightness * (255 - green) / 255.0);
      blue = (int) (shadowBrightness * (255 - blue) / 255.0);

      Color color = new Color(red, green, blue);
      // The preview is set here because any echo through accept returns early while updating is
      // set.
      previewPanel.setBackground(color);
      model.setHighlightColor(color);
      updating = false;
   }

   private GradientSlider getCyanSlider()
   {
      if (cyanSlider == null) {
         cyanSlider = new GradientSlider(Color.WHITE, Color.CYAN);
         cyanSlider.setToolTipText(Messages.getMessage("Color.Cmyk.cyan"));
         // Registering this panel as the slider's Action makes each click or drag on the slider
         // call execute; setPosition from updateFromColor does not call it.
         cyanSlider.addListener(this);
      }
      return cyanSlider;
   }

   private GradientSlider getMagentaSlider()
   {
      if (magentaSlider == null) {
         magentaSlider = new GradientSlider(Color.WHITE, Color.MAGENTA);
         magentaSlider.setToolTipText(Messages.getMessage("Color.Cmyk.magenta"));
         magentaSlider.addListener(this);
      }
      return magentaSlider;
   }

   private GradientSlider getYellowSlider()
   {
      if (yellowSlider == null) {
         yellowSlider = new GradientSlider(Color.WHITE, Color.YELLOW);
         yellowSlider.setToolTipText(Messages.getMessage("Color.Cmyk.yellow"));
         yellowSlider.addListener(this);
      }
      return yellowSlider;
   }

   private GradientSlider getBlackSlider()
   {
      if (blackSlider == null) {
         blackSlider = new GradientSlider(Color.WHITE, Color.BLACK);
         blackSlider.setToolTipText(Messages.getMessage("Color.Cmyk.black"));
         blackSlider.addListener(this);
      }
      return blackSlider;
   }

   private JPanel getPreviewPanel()
   {
      if (previewPanel == null) {
         previewPanel = new ColorSwatch();
         previewPanel.setModel(model);
      }
      return previewPanel;
   }
}
