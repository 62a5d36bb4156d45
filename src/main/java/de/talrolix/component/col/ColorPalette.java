/*
 * Swing list model of colors that tracks two colors. One is a highlight set from outside, such as
 * a slider or chooser. The other is the palette color reported by getColor, which subclasses set
 * through applyColor. Registered ColumnCallback observers get accept(this) whenever the highlight
 * changes, and ListDataListeners get contentsChanged when the palette content changes.
 * hasSelection ties the two together: it is true only when the highlight is the palette's own
 * color object.
 */
package de.talrolix.component.col;

import de.talrolix.seife.bfw.util.Vec3;

import java.awt.Color;
import java.util.Iterator;
import java.util.LinkedList;

import javax.swing.ListModel;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;

import app.ui.ColumnCallback;
import app.ui.App;
import app.ui.SelectableListModel;
import app.ui.SessionChangeEvent;
import app.ui.SessionListener;

public class ColorPalette implements ListModel, SelectableListModel, SessionListener {

    /**
     * setSelectedValue runs here before any subclass constructor body, so overrides see only
     * subclass fields that have no initializer. The palette is also registered with the project
     * for session changes.
     */
    public ColorPalette() {
        selectedColor = Color.WHITE;
        listDataListeners = new LinkedList();
        observers = new LinkedList();
        setSelectedValue("");
        App.getInstance().getProject().addModelChangeListener(this);
    }

    public Color getColor() {
        return Color.WHITE;
    }

    protected void applyColor(Color color, boolean flag) {
    }

    public final void setColor(Color color) {
        applyColor(color, true);
    }

    /**
     * Compares references, not values. A highlight of new Color(255,0,0) counts as no selection
     * even if a palette entry is red, until clearSelection or an exact snapToNearest stores
     * getColor's own object.
     */
    public final boolean hasSelection() {
        return selectedColor == getColor();
    }

    // Applies the palette color nearest to the selected color.
    public final void snapToNearest() {
        // With no highlight nothing is applied. With an empty palette, color stays null and
        // applyColor receives null.
        if (selectedColor == null) {
            return;
        }
        Vec3 target = new Vec3(selectedColor.getRed(), selectedColor.getGreen(), selectedColor.getBlue());
        Vec3 current = new Vec3();
        double d = Double.MAX_VALUE;
        Color color = null;
        // Keeps the entry with the smallest squared RGB distance to the highlight, and strict <
        // keeps the first of equal candidates. For example, with highlight (10,20,30), the entry
        // (0,0,0) scores 1400 and (10,20,40) scores 100, so the second entry wins.
        for (int i = 0; i < colors.length; i++) {
            Color color1;
            current.x = (color1 = colors[i]).getRed();
            current.y = color1.getGreen();
            current.z = color1.getBlue();
            double d1;
            if ((d1 = current.sub(target).lengthSq()) < d) {
                d = d1;
                color = color1;
            }
        }

        // notify is false because TonePreview calls this from inside an observer callback, so
        // notifying here would re-enter the observers.
        applyColor(color, false);
        // Only an exact match replaces the highlight with the palette's object. That makes
        // hasSelection true, while a near match leaves the off-palette highlight in place.
        if (d == 0D)
            selectedColor = getColor();
    }

    public final void clearSelection() {
        selectedColor = getColor();
        notifyObservers();
    }

    /**
     * Uses equals, unlike hasSelection. It returns the first equal entry, or -1.
     */
    public final int getSelectedIndex() {
        Color color = getColor();
        for (int i = 0; i < colors.length; i++) {
            if (colors[i].equals(color)) {
                return i;
            }
        }

        return -1;
    }

    public final void setHighlightColor(Color color) {
        selectedColor = color;
        notifyObservers();
    }

    public final Color getSelectedColor() {
        return selectedColor;
    }

    public Object getElementAt(int i) {
        return colors[i];
    }

    public int getSize() {
        return colors.length;
    }

    public final void register(ColumnCallback columncallback) {
        observers.add(columncallback);
    }

    public final void notifyObservers() {
        ColumnCallback columncallback;
        // Calls the observers in registration order, each with this palette.
        for (Iterator iterator = observers.iterator(); iterator.hasNext(); columncallback.accept(this)) {
            columncallback = (ColumnCallback) iterator.next();
        }
    }

    public final void fireContentsChanged() {
        int i = 0;
        if (colors != null) {
            i = colors.length;
        }
        // Type 0 is ListDataEvent.CONTENTS_CHANGED. The second index is the array length, or 0
        // when colors is still null.
        ListDataEvent listdataevent = new ListDataEvent(this, 0, 0, i);
        ListDataListener listdatalistener;
        for (Iterator iterator = listDataListeners.iterator(); iterator.hasNext(); listdatalistener.contentsChanged(listdataevent)) {
            listdatalistener = (ListDataListener) iterator.next();
        }
    }

    /**
     * Hook for subclasses, called by the constructor; it does nothing here.
     */
    public void setSelectedValue(String s) {
    }

    public void addListDataListener(ListDataListener listdatalistener) {
        listDataListeners.add(listdatalistener);
    }

    public void removeListDataListener(ListDataListener listdatalistener) {
        listDataListeners.remove(listdatalistener);
    }

    public void onSessionChanged(SessionChangeEvent sessionchangeevent) {
        if ("palettechange".equals(sessionchangeevent.getType())) {
            fireContentsChanged();
        }
    }

    /**
     * Filled only by subclasses; the base class never assigns it.
     */
    protected Color colors[];
    private Color selectedColor;
    private final LinkedList listDataListeners;
    private final LinkedList observers;
}
