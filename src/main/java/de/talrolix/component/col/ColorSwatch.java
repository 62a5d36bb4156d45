/*
 * Square panel filled with its background color and framed in light gray. A click opens a color
 * chooser through ColorSwatchClickListener, which writes the choice back to this background, to
 * the bound palette's highlight and to the registered change listeners.
 */
package de.talrolix.component.col;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.util.LinkedList;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.event.ChangeListener;

import app.ui.Messages;

public final class ColorSwatch extends JPanel {

    /**
     * Package-visible so the click listener can read it. It may be null.
     */
    ColorPalette model;

    final List changeListeners;

    public ColorSwatch() {
        changeListeners = new LinkedList();
        setToolTipText(Messages.getMessage("Color.Rgb.openChooser"));
        addMouseListener(new ColorSwatchClickListener(this, this));
        setPreferredSize(new Dimension(40, 40));
    }

    public final ColorPalette getModel() {
        return model;
    }

    /**
     * The background is copied from the highlight only when a palette is given; null keeps the
     * current background.
     */
    public final void setModel(ColorPalette colorpalette) {
        model = colorpalette;
        if (model != null) {
            setBackground(model.getSelectedColor());
        }
    }

    public final void paintComponent(Graphics g) {
        super.paintComponent(g);
        g.setColor(Color.LIGHT_GRAY);
        // Subtracting 1 keeps the right and bottom edges inside the panel.
        g.drawRect(0, 0, getWidth() - 1, getHeight() - 1);
    }

    public final void addChangeListener(ChangeListener changelistener) {
        changeListeners.add(changelistener);
    }

}
