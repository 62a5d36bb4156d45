/*
 * Single-selection list that shows palette colors in two wrapping rows, each cell drawn by a color
 * renderer. It registers with its palette as an observer. When the palette's highlight changes, it
 * selects and scrolls to the matching entry, or clears the list selection when the highlight is
 * not a palette color.
 */
package de.talrolix.component.col;

import java.awt.Color;
import java.awt.ComponentOrientation;
import java.awt.Dimension;

import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;

import app.ui.ColumnCallback;
import app.ui.Messages;
import app.ui.SelectableListModel;

public final class PaletteList extends JList implements ColumnCallback {

    public PaletteList() {
        this(null);
    }

    public PaletteList(SelectableListModel selectablelistmodel) {
        // A null model leaves the list on an empty DefaultListModel with no observer registration.
        super(selectablelistmodel != null ? selectablelistmodel : new DefaultListModel());
        model = selectablelistmodel;
        if (selectablelistmodel != null) {
            selectablelistmodel.register(this);
        }
        ColorCellRenderer colorcellrenderer = new ColorCellRenderer(this, 24);
        colorcellrenderer.setPreferredSize(new Dimension(174, 32));
        // Cells are aligned against the reading direction, as in PaletteComboBox.
        if (getComponentOrientation() == ComponentOrientation.LEFT_TO_RIGHT) {
            colorcellrenderer.setHorizontalAlignment(SwingConstants.RIGHT);
        } else {
            colorcellrenderer.setHorizontalAlignment(SwingConstants.LEFT);
        }
        setSize(100, 162);
        setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        setVisibleRowCount(2);
        setLayoutOrientation(JList.HORIZONTAL_WRAP);
        setCellRenderer(colorcellrenderer);
        setToolTipText(Messages.getMessage("Color.List.Tooltip"));
        addListSelectionListener(new PaletteListSelectionListener());
        // Preselects the first entry; Swing ignores this for an empty model.
        setSelectedIndex(0);
    }

    public final void accept(ColorPalette colorpalette) {
        // hasSelection is read from the notifying palette, while the index is read from this
        // list's own model.
        if (!colorpalette.hasSelection()) {
            setSelectedIndices(new int[0]);
            return;
        }
        int i;
        // -1 leaves the current list selection untouched.
        if ((i = model.getSelectedIndex()) >= 0) {
            setSelectedIndex(i);
            ensureIndexIsVisible(i);
        }
    }

    /**
     * Reads the entry from the model and casts it to Color, or returns null when nothing is
     * selected.
     */
    public final Color getSelectedColor() {
        int i;
        if ((i = getSelectedIndex()) >= 0) {
            return (Color) model.getElementAt(i);
        } else {
            return null;
        }
    }

    private final SelectableListModel model;
}
