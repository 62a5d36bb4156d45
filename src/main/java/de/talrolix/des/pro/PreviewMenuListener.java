/*
 * Each time the watched menu is selected, shows an information dialog with the edition's special
 * info text, titled with the given company name and the application version; cancelling or
 * deselecting does nothing.
 */
package de.talrolix.des.pro;

import javax.swing.JOptionPane;
import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;

import app.ui.App;

final class PreviewMenuListener implements MenuListener {

    private String companyName;

    PreviewMenuListener(String companyName) {
        this.companyName = companyName;
    }

    public final void menuCanceled(MenuEvent e) {
    }

    public final void menuDeselected(MenuEvent e) {
    }

    public final void menuSelected(MenuEvent e) {
        String info = App.getInstance().getEditionSettings().getSpecialInfo();
        String title = companyName + " " + App.getVersion();

        JOptionPane.showMessageDialog(null, info, title, JOptionPane.INFORMATION_MESSAGE);
    }
}
