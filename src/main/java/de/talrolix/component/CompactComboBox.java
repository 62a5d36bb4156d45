/*
 * Combo box preset to show at most ten rows in its popup before scrolling, with a minimum size of
 * 70 by 22 pixels; it also registers as the listener for its own item events.
 */
package de.talrolix.component;

import java.awt.Dimension;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JComboBox;

public final class CompactComboBox extends JComboBox implements ItemListener {

    public CompactComboBox() {
        super();
        this.addItemListener(this);
        this.setMaximumRowCount(10);
        this.setMinimumSize(new Dimension(70, 22));
    }
    
    public void itemStateChanged(ItemEvent e) {
    }

}
