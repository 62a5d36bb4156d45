/*
 * Action listener whose handler does nothing; it serves as the cancel action of the chooser
 * dialog.
 */
package de.talrolix.component.col;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class NoOpActionListener implements ActionListener {

    public final void actionPerformed(ActionEvent actionevent) {
    }

    NoOpActionListener() {
    }
}
