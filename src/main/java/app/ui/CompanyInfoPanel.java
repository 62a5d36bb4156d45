package app.ui;

import de.talrolix.wizard.ContactInfoPanel;
import de.talrolix.xml.designer.ContactInfo;

import java.awt.BorderLayout;

import javax.swing.JPanel;

/**
 * Settings tab "Company": edits the company contact of the configuration, which the PDF cover
 * prints.
 */
public final class CompanyInfoPanel extends JPanel {

    private final ContactInfoPanel contactPanel = new ContactInfoPanel();

    public CompanyInfoPanel() {
        super(new BorderLayout());
        add(contactPanel, BorderLayout.NORTH);
    }

    public final void loadInfo() {
        contactPanel.showContact(App.getInstance().getConfig().getCompanyContact());
    }

    /**
     * Writes the fields into the configured contact (a new one when there is none); always valid.
     */
    public final boolean saveInfo() {
        ContactInfo contact = App.getInstance().getConfig().getCompanyContact();
        if (contact == null) {
            contact = new ContactInfo();
        }
        contactPanel.fillRequest(contact);
        App.getInstance().getConfig().setCompanyContact(contact);
        return true;
    }
}
