/*
 * Mouse listener that reacts only to clicks. A click opens a modal JColorChooser seeded from
 * outer's palette highlight or background. OK writes the choice into swatch, the palette and
 * outer's change listeners, while cancel goes to a do-nothing listener. ColorSwatch passes itself
 * for both swatches.
 */
package de.talrolix.component.col;

import de.talrolix.editor.AppletCoordinateMapper;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Iterator;

import javax.swing.JColorChooser;
import javax.swing.JDialog;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import app.ui.Messages;

final class ColorSwatchClickListener implements MouseListener {

    ColorSwatchClickListener(ColorSwatch colorswatch, ColorSwatch colorswatch1) {
        outer = colorswatch;
        swatch = colorswatch1;
    }

    public final void mouseReleased(MouseEvent mouseevent) {
    }

    public final void mousePressed(MouseEvent mouseevent) {
    }

    public final void mouseExited(MouseEvent mouseevent) {
    }

    public final void mouseEntered(MouseEvent mouseevent) {
    }

    public final void mouseClicked(MouseEvent mouseevent) {
        // Built on the first click and kept, so later clicks reuse the same chooser with its
        // reordered panels.
        if (chooser == null) {
            chooser = new JColorChooser();
            // Put the second chooser panel in front of the first one.
            javax.swing.colorchooser.AbstractColorChooserPanel panels[] = chooser.getChooserPanels();
            // Requires at least three panels from getChooserPanels, since indexes 0 to 2 are read.
            chooser.setChooserPanels((new javax.swing.colorchooser.AbstractColorChooserPanel[]{panels[1], panels[0], panels[2]}));
        }
        JColorChooser jcolorchooser = chooser;
        // Starts from the palette highlight when a palette is bound, so the dialog shows what the
        // palette holds rather than a stale background.
        if (outer.model != null) {
            jcolorchooser.setColor(outer.model.getSelectedColor());
        } else {
            jcolorchooser.setColor(outer.getBackground());
        }
        JDialog jdialog;
        AppletCoordinateMapper.MatrixEntry.centerOn(jdialog = JColorChooser.createDialog(swatch, Messages.getMessage("Color.Rgb.choose"), true, jcolorchooser, new ActionListener() {

            // Runs on OK. It sets the background first, then the palette highlight, which notifies
            // palette observers, and then each change listener of outer with an event whose source
            // is the ActionEvent.
            public final void actionPerformed(ActionEvent actionevent) {
                Color color = chooser.getColor();
                owner.swatch.setBackground(color);
                if (owner.swatch.getModel() != null) {
                    owner.swatch.getModel().setHighlightColor(color);
                }
                javax.swing.event.ChangeEvent changeevent = new ChangeEvent(actionevent);
                for (Iterator iterator = owner.outer.changeListeners.iterator(); iterator.hasNext(); ((ChangeListener) iterator.next()).stateChanged(changeevent)) {
                }
            }

            private JColorChooser chooser;
            private ColorSwatchClickListener owner;

            {
                // Captures the enclosing listener and the chooser local for use in
                // actionPerformed.
                owner = ColorSwatchClickListener.this;
                chooser = jcolorchooser;
            }
        }, new NoOpActionListener()), null);
        // The dialog is modal, so this call returns only after OK or cancel closes it.
        jdialog.setVisible(true);
    }

    private JColorChooser chooser;
    final ColorSwatch swatch;
    final ColorSwatch outer;
}
