/*
 * List selection listener whose handler does nothing; PaletteList attaches it to each new list.
 */
package de.talrolix.component.col;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

final class PaletteListSelectionListener implements ListSelectionListener {

    PaletteListSelectionListener() {
    }

    public final void valueChanged(ListSelectionEvent listselectionevent) {
    }
}
