/*
 * Tabbed pane whose addPanelTab titles a tab by looking up the panel's component name in Messages
 * and adds the panel's icon when one loads; null panels are ignored.
 */
package de.talrolix.component;

import javax.swing.Icon;
import javax.swing.JTabbedPane;

import app.ui.Messages;

public class LocalizedTabbedPane extends JTabbedPane {

    protected final void addPanelTab(ColorValidPanel panel) {
        if (panel == null) {
            return;
        }
        
        Icon icon = null;
        if ((icon = panel.getColorValidIcon()) != null) {
            addTab(Messages.getMessage(panel.getName()), icon, panel);
        } else {
            addTab(Messages.getMessage(panel.getName()), panel);
        }
    }
}
