/*
 * Shows one contact as a form of labelled text fields: showContact loads a ContactInfo into the
 * fields or clears them, and fillRequest copies the field texts into a ContactDesignRequest. The
 * eight text fields are created lazily by their getters, which also attach one shared caret
 * listener, so every caret move in any field runs onFieldsChanged. That handler does nothing while
 * the panel is disabled, and setEnabled passes the enabled state on to every child component. The
 * labels are created in the constructor and laid out with the fields on a six-row grid.
 */
package de.talrolix.wizard;

import app.ui.Messages;
import de.talrolix.util.TextCopyHelper;
import de.talrolix.xml.designer.ContactDesignRequest;
import de.talrolix.xml.designer.ContactInfo;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;

public final class ContactInfoPanel extends JPanel {

    /**
     * Shared by all eight text fields. It is initialized before the constructor body runs, so it
     * already exists when the constructor first calls the lazy getters that attach it.
     */
    private CaretListener caretListener = new CaretListener() {
        public final void caretUpdate(CaretEvent e)
        {
            onFieldsChanged();
        }
    };

    /**
     * Gates the email copy in onFieldsChanged; nothing in this class ever sets it to false, so the
     * copy runs whenever the panel is enabled.
     */
    private boolean      copyEnabled = true;

    /**
     * Labels are created eagerly in the constructor, while each text field stays null until its
     * getter first runs.
     */
    private JLabel       forenameSurnameLabel = null;
    private JTextField   forenameField  = null;
    private JTextField   surnameField   = null;
    private JTextField   addressField   = null;
    private JLabel       addressLabel   = null;
    private JLabel       zipLocationLabel   = null;
    private JTextField   postcodeField  = null;
    private JTextField companyField;
    private JTextField   cityField      = null;
    private JLabel       phoneLabel     = null;
    private JTextField   phoneField     = null;
    private JLabel       emailLabel     = null;
    private JTextField   emailField     = null;
    private JLabel companyLabel;

      /**
       * Reads each field's raw text with no trimming or checks, so an empty field reaches the
       * request as an empty string; the company field feeds the organization and the postcode
       * field the zip code.
       */
      public final void fillRequest(ContactDesignRequest request)
      {
          request.setOrganization(getCompanyField().getText());
          request.setFirstName(getForenameField().getText());
          request.setLastName(getSurnameField().getText());
          request.setAddressLine1(getAddressField().getText());
          request.setZipCode(getPostcodeField().getText());
          request.setCity(getCityField().getText());
          request.setPhone(getPhoneField().getText());
          request.setEmail(getEmailField().getText());
      }

    /**
     * A null contact clears every field instead of failing, so callers can reset the form by
     * passing null; otherwise each field takes the text of one ContactInfo getter.
     */
    public final void showContact(ContactInfo contact)
    {
        if (contact != null)
        {
            getCompanyField().setText(contact.getDescription());
            getForenameField().setText(contact.getFirstName());
            getSurnameField().setText(contact.getTitle());
            getAddressField().setText(contact.getAddressLine1());
            getPostcodeField().setText(contact.getZipCode());
            getCityField().setText(contact.getCity());
            getPhoneField().setText(contact.getPhone());
            getEmailField().setText(contact.getEmail());
        }
        else
        {
            getCompanyField().setText("");
            getForenameField().setText("");
            getSurnameField().setText("");
            getAddressField().setText("");
            getPostcodeField().setText("");
            getCityField().setText("");
            getPhoneField().setText("");
            getEmailField().setText("");
        }
    }

    /**
     * The text fields come into being inside the add calls at the end, through their getters,
     * which is also when the shared caret listener is attached to each of them.
     */
    public ContactInfoPanel() {
        GridBagConstraints gridBagConstraints71;
        gridBagConstraints71 = new GridBagConstraints();
        gridBagConstraints71.gridx = 0;
        gridBagConstraints71.anchor = GridBagConstraints.EAST;
        gridBagConstraints71.insets = new Insets(4, 4, 0, 0);
        gridBagConstraints71.gridy = 1;
        // Captions are looked up through Messages by key, so changing a caption means changing its
        // message entry, not this code.
        companyLabel = new JLabel();
        companyLabel.setText(Messages.getMessage("TabWizard.ContactInfo.Company"));
        GridBagConstraints gridBagConstraints61;
        gridBagConstraints61 = new GridBagConstraints();
        gridBagConstraints61.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints61.gridy = 6;
        gridBagConstraints61.weightx = 1.0;
        gridBagConstraints61.gridwidth = 3;
        gridBagConstraints61.insets = new Insets(4, 0, 0, 4);
        gridBagConstraints61.gridx = 1;
        GridBagConstraints gridBagConstraints51;
        gridBagConstraints51 = new GridBagConstraints();
        gridBagConstraints51.gridx = 0;
        gridBagConstraints51.insets = new Insets(4, 4, 0, 0);
        gridBagConstraints51.anchor = GridBagConstraints.EAST;
        gridBagConstraints51.gridy = 6;
        emailLabel = new JLabel();
        emailLabel.setText(Messages.getMessage("TabWizard.ContactInfo.Email"));
        GridBagConstraints gridBagConstraints41;
        gridBagConstraints41 = new GridBagConstraints();
        gridBagConstraints41.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints41.gridy = 5;
        gridBagConstraints41.weightx = 1.0;
        gridBagConstraints41.gridwidth = 3;
        gridBagConstraints41.insets = new Insets(4, 0, 0, 4);
        gridBagConstraints41.gridx = 1;
        GridBagConstraints gridBagConstraints31;
        gridBagConstraints31 = new GridBagConstraints();
        gridBagConstraints31.gridx = 0;
        gridBagConstraints31.insets = new Insets(4, 4, 0, 0);
        gridBagConstraints31.anchor = GridBagConstraints.EAST;
        gridBagConstraints31.gridy = 5;
        phoneLabel = new JLabel();
        phoneLabel.setText(Messages.getMessage("TabWizard.ContactInfo.Phone"));
        GridBagConstraints gridBagConstraints21;
        gridBagConstraints21 = new GridBagConstraints();
        gridBagConstraints21.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints21.gridy = 4;
        gridBagConstraints21.weightx = 1.0;
        gridBagConstraints21.ipadx = 0;
        gridBagConstraints21.insets = new Insets(4, 0, 0, 4);
        gridBagConstraints21.gridx = 3;
        GridBagConstraints gridBagConstraints11;
        gridBagConstraints11 = new GridBagConstraints();
        gridBagConstraints11.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints11.gridy = 4;
        gridBagConstraints11.weightx = 0.375D;
        gridBagConstraints11.gridwidth = 1;
        gridBagConstraints11.ipadx = 0;
        gridBagConstraints11.insets = new Insets(4, 0, 0, 4);
        gridBagConstraints11.ipady = 0;
        gridBagConstraints11.anchor = GridBagConstraints.WEST;
        gridBagConstraints11.gridx = 1;
        GridBagConstraints gridBagConstraints1;
        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.anchor = GridBagConstraints.EAST;
        gridBagConstraints1.insets = new Insets(4, 4, 0, 0);
        gridBagConstraints1.gridy = 4;
        zipLocationLabel = new JLabel();
        zipLocationLabel.setText(Messages.getMessage("TabWizard.ContactInfo.ZipLocation"));
        GridBagConstraints gridBagConstraints;
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.insets = new Insets(4, 4, 0, 0);
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        gridBagConstraints.gridy = 3;
        addressLabel = new JLabel();
        addressLabel.setText(Messages.getMessage("TabWizard.ContactInfo.Address"));
        GridBagConstraints gridBagConstraints3;
        gridBagConstraints3 = new GridBagConstraints();
        gridBagConstraints3.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints3.gridy = 3;
        gridBagConstraints3.weightx = 1.0;
        gridBagConstraints3.gridwidth = 4;
        gridBagConstraints3.insets = new Insets(4, 0, 0, 4);
        gridBagConstraints3.gridx = 1;
        GridBagConstraints gridBagConstraints21a;
        gridBagConstraints21a = new GridBagConstraints();
        gridBagConstraints21a.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints21a.gridy = 2;
        gridBagConstraints21a.weightx = 1.0;
        gridBagConstraints21a.gridwidth = 5;
        gridBagConstraints21a.insets = new Insets(4, 0, 0, 4);
        gridBagConstraints21a.gridx = 1;
        GridBagConstraints gridBagConstraints21b;
        gridBagConstraints21b = new GridBagConstraints();
        gridBagConstraints21b.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints21b.gridy = 1;
        gridBagConstraints21b.weightx = 1.0;
        gridBagConstraints21b.gridwidth = 6;
        gridBagConstraints21b.ipadx = 0;
        gridBagConstraints21b.insets = new Insets(0, 0, 0, 4);
        gridBagConstraints21b.gridx = 1;
        GridBagConstraints gridBagConstraints5;
        gridBagConstraints5 = new GridBagConstraints();
        gridBagConstraints5.gridx = 0;
        gridBagConstraints5.insets = new Insets(4, 4, 0, 0);
        gridBagConstraints5.anchor = GridBagConstraints.EAST;
        gridBagConstraints5.gridy = 2;
        forenameSurnameLabel = new JLabel();
        forenameSurnameLabel.setText(Messages.getMessage("TabWizard.ContactInfo.ForenameSurname"));
        // Not opaque, so whatever lies behind the panel shows through around the fields.
        setOpaque(false);
        GridBagLayout thisLayout = new GridBagLayout();
        // Four columns: column 0 for the labels and three for the fields. Under GridBagLayout
        // these arrays act as floors, raising a column's weight and minimum width only where the
        // components would give less.
        thisLayout.columnWeights = new double[] {0.4D, 0.1D, 0.6D, 1.2D};
        thisLayout.columnWidths = new int[] {70, 40, 70, 70};
        // Six rows of at least 7 pixels, one per form line: company, name, address, postcode with
        // city, phone, email.
        thisLayout.rowWeights = new double[] {0.1D, 0.1D, 0.1D, 0.1D, 0.1D, 0.1D};
        thisLayout.rowHeights = new int[] {7, 7, 7, 7, 7, 7};
        this.setLayout(thisLayout);
        // Labels go in column 0, right-aligned toward their fields, in rows 1 to 5; the company
        // label is added last but placed in row 0.
        this.add(forenameSurnameLabel, new GridBagConstraints(0, 1, 1, 1, 0.0D, 0.0D, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(4, 4, 0, 0), 0, 0));
        this.add(addressLabel, new GridBagConstraints(0, 2, 1, 1, 0.0D, 0.0D, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(4, 4, 0, 0), 0, 0));
        this.add(zipLocationLabel, new GridBagConstraints(0, 3, 1, 1, 0.0D, 0.0D, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(4, 4, 0, 0), 0, 0));
        this.add(phoneLabel, new GridBagConstraints(0, 4, 1, 1, 0.0D, 0.0D, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(4, 4, 0, 0), 0, 0));
        this.add(emailLabel, new GridBagConstraints(0, 5, 1, 1, 0.0D, 0.0D, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(4, 4, 0, 0), 0, 0));
        // Forename spans columns 1 and 2 and surname takes column 3, so together they cover the
        // same three columns as each single-field row below.
        this.add(getForenameField(), new GridBagConstraints(1, 1, 2, 1, 1.0D, 0.0D, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(4, 0, 0, 4), 0, 0));
        this.add(getSurnameField(), new GridBagConstraints(3, 1, 1, 1, 1.0D, 0.0D, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(4, 0, 0, 4), 0, 0));
        this.add(getAddressField(), new GridBagConstraints(1, 2, 3, 1, 1.0D, 0.0D, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(4, 0, 0, 4), 0, 0));
        // Postcode gets only column 1 with a weight of 0.375 against the city's 1.0, while the
        // city spans columns 2 and 3.
        this.add(getPostcodeField(), new GridBagConstraints(1, 3, 1, 1, 0.375D, 0.0D, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(4, 0, 0, 4), 0, 0));
        this.add(getCityField(), new GridBagConstraints(2, 3, 2, 1, 1.0D, 0.0D, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(4, 0, 0, 4), 0, 0));
        this.add(getPhoneField(), new GridBagConstraints(1, 4, 3, 1, 1.0D, 0.0D, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(4, 0, 0, 4), 0, 0));
        this.add(getEmailField(), new GridBagConstraints(1, 5, 3, 1, 1.0D, 0.0D, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(4, 0, 0, 4), 0, 0));
        this.add(companyLabel, new GridBagConstraints(0, 0, 1, 1, 0.0D, 0.0D, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(4, 4, 0, 0), 0, 0));
        // Unlike the other fields, the company field has a weightx of 0, yet it still fills its
        // three columns because fill is HORIZONTAL and the other rows already set the column
        // widths.
        this.add(getCompanyField(), new GridBagConstraints(1, 0, 3, 1, 0.0D, 0.0D, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(4, 0, 0, 4), 0, 0));
    }

    /* (non-Javadoc)
     * @see java.awt.Component#setEnabled(boolean)
     */
    public final void setEnabled(boolean enabled) {
        // Component.setEnabled does not pass down to children, so each direct child is set as
        // well; this keeps the fields from staying editable in a disabled panel and also turns
        // onFieldsChanged into a no-op.
        super.setEnabled(enabled);
        Component[] components = getComponents();
        for (int i = 0; i < components.length; i++)
            components[i].setEnabled(enabled);
    }

    /**
     * Runs on every caret update from any field, which includes plain cursor moves and selection
     * changes, not only text edits.
     */
    public final void onFieldsChanged()
    {
        // A disabled panel ignores caret events entirely.
        if (! isEnabled())
            return;

        // Always copies the email field's text, whichever field fired: moving the caret in the
        // forename field still hands the current email text to TextCopyHelper.copyText.
        if (copyEnabled)
            TextCopyHelper.copyText(getEmailField().getText());

        getSurnameField().getText();
        getForenameField().getText();
        getAddressField().getText();
        getCityField().getText();
        getSurnameField().getText();
    }

    /**
     * Creates the field on the first call, gives it the shared caret listener and a text cursor,
     * and returns that same instance afterwards. The null check keeps the listener from being
     * added twice, and the other field getters follow the same pattern.
     */
    private JTextField getForenameField()
    {
        if (forenameField == null) {
            forenameField = new JTextField();
            forenameField.addCaretListener(caretListener);
            forenameField.setCursor(new Cursor(Cursor.TEXT_CURSOR));
        }
        return forenameField;
    }

    private JTextField getSurnameField()
    {
        if (surnameField == null) {
            surnameField = new JTextField();
            surnameField.addCaretListener(caretListener);
            surnameField.setCursor(new Cursor(Cursor.TEXT_CURSOR));
        }
        return surnameField;
    }

    private JTextField getAddressField()
    {
        if (addressField == null) {
            addressField = new JTextField();
            addressField.addCaretListener(caretListener);
            addressField.setCursor(new Cursor(Cursor.TEXT_CURSOR));
        }
        return addressField;
    }

    private JTextField getPostcodeField()
    {
        if (postcodeField == null) {
            postcodeField = new JTextField();
            postcodeField.addCaretListener(caretListener);
            postcodeField.setCursor(new Cursor(Cursor.TEXT_CURSOR));
        }
        return postcodeField;
    }

    private JTextField getCityField()
    {
        if (cityField == null) {
            cityField = new JTextField();
            cityField.addCaretListener(caretListener);
            cityField.setCursor(new Cursor(Cursor.TEXT_CURSOR));
        }
        return cityField;
    }

    private JTextField getPhoneField()
    {
        if (phoneField == null) {
            phoneField = new JTextField();
            phoneField.addCaretListener(caretListener);
            phoneField.setCursor(new Cursor(Cursor.TEXT_CURSOR));
        }
        return phoneField;
    }
    
    private JTextField getEmailField()
    {
        if (emailField == null) {
            emailField = new JTextField();
            emailField.addCaretListener(caretListener);
            emailField.setCursor(new Cursor(Cursor.TEXT_CURSOR));
        }
        return emailField;
    }

    /**
     * The cursor is set before the listener here, unlike in the other getters; the order does not
     * matter because neither call fires a caret event.
     */
    private JTextField getCompanyField()
    {
        if (companyField == null) {
            companyField = new JTextField();
            companyField.setCursor(new Cursor(Cursor.TEXT_CURSOR));
            companyField.addCaretListener(caretListener);
        }
        return companyField;
    }
}
