/*
 * RGB editor made of three GradientSliders and a ColorSwatch. setColor pushes a color into the
 * swatch and the slider positions. execute runs when a slider reports a change and pushes the new
 * color to the swatch and the bound palette's highlight. Each slider's gradient is redrawn to span
 * its own channel from 0 to 255 with the other two channels fixed. After bindPalette, the panel
 * also observes the palette and follows its highlight. Children are created lazily and appear only
 * after buildLayout adds them.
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

public final class RgbColorPanel extends JPanel implements Action, ColumnCallback {

    public RgbColorPanel() {
        redSlider = null;
        greenSlider = null;
        blueSlider = null;
        swatch = null;
        // setColor forces creation of the sliders and the swatch. The swatch gets a null model
        // here because no palette is bound yet.
        setColor(Color.BLACK);
    }

    /**
     * Order matters. The panel registers before the swatch is rebound, since the swatch was
     * created with a null model, and accept then pulls in the current highlight. A null palette
     * fails at register.
     */
    public final void bindPalette(ColorPalette colorpalette) {
        palette = colorpalette;
        palette.register(this);
        getSwatch().setModel(palette);
        accept(palette);
    }

    /**
     * Arguments are red, green and blue. For (100,150,200), the red slider runs from (0,150,200)
     * to (255,150,200), and green and blue follow the same pattern.
     */
    private void updateSliders(int i, int j, int k) {
        getRedSlider().setColors(new Color(0, j, k), new Color(255, j, k));
        getGreenSlider().setColors(new Color(i, 0, k), new Color(i, 255, k));
        getBlueSlider().setColors(new Color(i, j, 0), new Color(i, j, 255));
    }

    public final Color getColor() {
        return getSwatch().getBackground();
    }

    public final void setColor(Color color) {
        // A null color falls back to cyan, for example when the palette has no highlight.
        if (color == null) {
            color = Color.CYAN;
        }
        getSwatch().setBackground(color);
        updateSliders(color.getRed(), color.getGreen(), color.getBlue());
        getRedSlider().setPosition(color.getRed());
        getGreenSlider().setPosition(color.getGreen());
        getBlueSlider().setPosition(color.getBlue());
    }

    /**
     * The red, green and blue sliders fill rows 0 to 2 of column 0 and stretch. The swatch sits in
     * column 1, spanning all three rows, inside a fixed 255 by 50 area.
     */
    public final void buildLayout() {
        GridBagConstraints gridbagconstraints3 = new GridBagConstraints();
        gridbagconstraints3.gridx = 1;
        gridbagconstraints3.insets = new Insets(4, 4, 4, 4);
        gridbagconstraints3.gridheight = 3;
        gridbagconstraints3.gridy = 0;
        GridBagConstraints gridbagconstraints2 = new GridBagConstraints();
        gridbagconstraints2.fill = GridBagConstraints.BOTH;
        gridbagconstraints2.gridy = 2;
        gridbagconstraints2.weightx = 1.0D;
        gridbagconstraints2.weighty = 1.0D;
        gridbagconstraints2.insets = new Insets(4, 0, 4, 0);
        gridbagconstraints2.gridheight = 1;
        gridbagconstraints2.gridx = 0;
        GridBagConstraints gridbagconstraints1 = new GridBagConstraints();
        gridbagconstraints1.fill = GridBagConstraints.BOTH;
        gridbagconstraints1.gridy = 1;
        gridbagconstraints1.weightx = 1.0D;
        gridbagconstraints1.weighty = 1.0D;
        gridbagconstraints1.insets = new Insets(4, 0, 0, 0);
        gridbagconstraints1.gridx = 0;
        GridBagConstraints gridbagconstraints = new GridBagConstraints();
        gridbagconstraints.fill = GridBagConstraints.BOTH;
        gridbagconstraints.gridy = 0;
        gridbagconstraints.weightx = 1.0D;
        gridbagconstraints.weighty = 1.0D;
        gridbagconstraints.gridheight = 1;
        gridbagconstraints.insets = new Insets(4, 0, 0, 0);
        gridbagconstraints.gridx = 0;
        setSize(255, 50);
        setPreferredSize(new Dimension(255, 50));
        setMinimumSize(new Dimension(255, 50));
        setOpaque(false);
        setLayout(new GridBagLayout());
        add(getRedSlider(), gridbagconstraints);
        add(getGreenSlider(), gridbagconstraints1);
        add(getBlueSlider(), gridbagconstraints2);
        add(getSwatch(), gridbagconstraints3);
    }

    /**
     * Observer callback that mirrors the palette highlight into the swatch and sliders.
     */
    public final void accept(ColorPalette colorpalette) {
        setColor(colorpalette.getSelectedColor());
    }

    public final void execute() {
        // Each gradient is rebuilt from the channel its own slider reports.
        updateSliders(getRedSlider().getColor().getRed(), getGreenSlider().getColor().getGreen(), getBlueSlider().getColor().getBlue());
        // The red slider's color is taken as the new color.
        Color color = getRedSlider().getColor();
        // Uses the field directly; the constructor has already created the swatch.
        swatch.setBackground(color);
        if (palette != null) {
            // setHighlightColor notifies observers, this panel included. Its accept then calls
            // setColor with the same color, which resets the gradients and positions.
            palette.setHighlightColor(color);
        }
    }

    /**
     * Created on first use. Each slider lists this panel as its listener, so slider changes reach
     * this panel's execute.
     */
    private GradientSlider getRedSlider() {
        if (redSlider == null) {
            redSlider = new GradientSlider(Color.RED);
            redSlider.setToolTipText(Messages.getMessage("Color.Rgb.red"));
            redSlider.addListener(this);
        }
        return redSlider;
    }

    private GradientSlider getGreenSlider() {
        if (greenSlider == null) {
            greenSlider = new GradientSlider(Color.GREEN);
            greenSlider.setToolTipText(Messages.getMessage("Color.Rgb.green"));
            greenSlider.addListener(this);
        }
        return greenSlider;
    }

    private GradientSlider getBlueSlider() {
        if (blueSlider == null) {
            blueSlider = new GradientSlider(Color.BLUE);
            blueSlider.setToolTipText(Messages.getMessage("Color.Rgb.blue"));
            blueSlider.addListener(this);
        }
        return blueSlider;
    }

    private ColorSwatch getSwatch() {
        if (swatch == null) {
            swatch = new ColorSwatch();
            swatch.setModel(palette);
        }
        return swatch;
    }

    /**
     * Null until bindPalette; execute only updates the palette when it is set.
     */
    private ColorPalette palette;
    private GradientSlider redSlider;
    private GradientSlider greenSlider;
    private GradientSlider blueSlider;
    private ColorSwatch swatch;
}
