/*
 * Palette whose entries come from PaletteColor.search for a stored palette code, with its
 * selection held as a PaletteColor. setSelectedValue and palette-change events reload the array
 * and tell list listeners, while getColor reports the last PaletteColor applied through setColor
 * or snapToNearest.
 */
package de.talrolix.component.col;

import java.awt.Color;

import javax.swing.ListModel;

import app.ui.SelectableListModel;
import app.ui.SessionChangeEvent;
import de.talrolix.util.colorcodecs.PaletteColor;

public final class CodedColorPalette extends ColorPalette implements ListModel, SelectableListModel {

    public CodedColorPalette() {
    }

    public final Color getColor() {
        return selected;
    }

    /**
     * Input that is not a PaletteColor leaves the selection as it was. This includes the null that
     * snapToNearest passes for an empty palette. Observers are still notified when asked.
     */
    protected final void applyColor(Color color, boolean notify) {
        if (color instanceof PaletteColor) {
            selected = (PaletteColor) color;
        }
        if (notify) {
            notifyObservers();
        }
    }

    public final void setSelectedValue(String code) {
        paletteCode = code;
        colors = PaletteColor.search(paletteCode);
        fireContentsChanged();
        notifyObservers();
    }

    /**
     * The array is reloaded before the base class fires contentsChanged, so list listeners read
     * the new entries.
     */
    public final void onSessionChanged(SessionChangeEvent sessionchangeevent) {
        if ("palettechange".equals(sessionchangeevent.getType())) {
            colors = PaletteColor.search(paletteCode);
        }
        super.onSessionChanged(sessionchangeevent);
    }

    /**
     * Linear scan that returns the first index whose material SKU equals sku, or -1 for null or no
     * match.
     */
    public final int indexOfSku(String sku) {
        if (sku == null) {
            return -1;
        }
        for (int i = 0; i < colors.length; i++) {
            if (sku.equals(((PaletteColor) colors[i]).getMaterial().getSku())) {
                return i;
            }
        }

        return -1;
    }

    private PaletteColor selected;
    private String paletteCode;
}
