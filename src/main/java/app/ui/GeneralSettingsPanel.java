/*
 * Builds the general page of a settings dialog and moves its values to and from the shared
 * DesignerSettings instance and the app's designer data. The constructor lays out label and field
 * pairs in a GridBagLayout, adding a look-and-feel chooser only when the edition settings fix no
 * look-and-feel. loadSettings copies stored values into the fields and saveSettings writes the
 * fields back; neither is called from this class. Both use the fields without null checks, so they
 * rely on the constructor having built every component.
 */
package app.ui;

import de.talrolix.component.ArticleComboBox;
import de.talrolix.data.entities.WeebArticle;
import de.talrolix.des.DesignerPro;
import de.talrolix.des.DesignerSettings;
import de.talrolix.des.FileController;
import de.talrolix.des.pro.SettingsDialog;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Vector;

import javax.swing.ComboBoxModel;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

public final class GeneralSettingsPanel extends JPanel
{
    private JLabel customerLabel;

    /**
     * Items follow the fixed order English, French, German; loadSettings and saveSettings rely on
     * indexes 0, 1 and 2 meaning en, fr and de.
     */
    private JComboBox languageComboBox;

    /**
     * Holds WeebArticle items; on save the selected article's model becomes the designer's scene
     * file.
     */
    private ArticleComboBox defaultModelComboBox;

    private JLabel defaultModelLabel;

    private JTextField serverField;

    private JLabel serverLabel;

    /**
     * Read only on save and only when non-empty; loadSettings never fills it, so it starts blank.
     */
    private JPasswordField passwordField;

    private JLabel passwordLabel;

    private JPanel spacerPanel;

    private OpenTypePanel openTypePanel;

    private JLabel languageLabel;

    private JTextField customerField;

    /**
     * Dialog hosting this panel, refreshed after a look-and-feel change; null when the no-argument
     * constructor is used.
     */
    private final SettingsDialog owner;

    private JLabel lookFeelLabel;

    /**
     * Stays null when the edition fixes an explicit look-and-feel; saveSettings checks for that
     * before reading it.
     */
    private JComboBox lookFeelComboBox;

    /**
     * Static, so all instances share it and the message lookup runs once at class load; later
     * language changes do not relabel these items.
     */
    private static final ComboBoxModel languageModel = new DefaultComboBoxModel<>(new String[] {
            Messages.getMessage("Language.EN"), Messages.getMessage("Language.FR"), Messages.getMessage("Language.DE") });

    /**
     * Cached by buildLookFeelModel, so repeated calls return the same model.
     */
    private ComboBoxModel lookFeelModel;

    public GeneralSettingsPanel()
    {
        this(null);
    }

    public GeneralSettingsPanel(final SettingsDialog owner)
    {
        final GeneralSettingsPanel panel = this;
        try
        {
            final GridBagLayout thisLayout = new GridBagLayout();
            panel.setPreferredSize(new Dimension(444, 440));
            // Eleven rows and four columns: only the last row has weight, so it takes all spare
            // height and keeps the fields at the top; only column 2 has weight, so fields widen
            // while columns 0 and 3 stay 10-pixel margins.
            thisLayout.rowWeights = new double[] { 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.1 };
            thisLayout.rowHeights = new int[] { 20, 26, 26, 26, 26, 26, 26, 26, 26, 26, 20 };
            thisLayout.columnWeights = new double[] { 0.0, 0.0, 0.1, 0.0 };
            thisLayout.columnWidths = new int[] { 10, 100, 41, 10 };
            panel.setLayout(thisLayout);
            panel.setMinimumSize(new Dimension(200, 440));
            panel.languageLabel = new JLabel();
            panel.add(panel.languageLabel, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0, GridBagConstraints.EAST,
                    GridBagConstraints.NONE, new Insets(0, 0, 5, 5), 0, 0));
            panel.languageLabel.setText(Messages.getMessage("Settings.General.Language"));
            panel.languageComboBox = new JComboBox();
            panel.add(panel.languageComboBox, new GridBagConstraints(2, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                    GridBagConstraints.NONE, new Insets(0, 0, 5, 5), 0, 0));
            panel.languageComboBox.setModel(languageModel);
            panel.customerLabel = new JLabel();
            panel.add(panel.customerLabel, new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0, GridBagConstraints.EAST,
                    GridBagConstraints.NONE, new Insets(0, 0, 5, 5), 0, 0));
            panel.customerLabel.setText(Messages.getMessage("Settings.General.Customer"));
            panel.customerField = new JTextField();
            // HORIZONTAL fill in the weighted column makes text fields stretch with the panel,
            // while the WEST-anchored combos keep their preferred width.
            panel.add(panel.customerField, new GridBagConstraints(2, 2, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
                    GridBagConstraints.HORIZONTAL, new Insets(0, 0, 5, 5), 0, 0));
            panel.passwordLabel = new JLabel();
            panel.add(panel.passwordLabel, new GridBagConstraints(1, 3, 1, 1, 0.0, 0.0, GridBagConstraints.EAST,
                    GridBagConstraints.NONE, new Insets(0, 0, 5, 5), 0, 0));
            panel.passwordLabel.setText(Messages.getMessage("Settings.General.Password"));
            panel.passwordField = new JPasswordField();
            panel.passwordField.setToolTipText(Messages.getMessage("Settings.General.PasswordTooltip"));
            panel.add(panel.passwordField, new GridBagConstraints(2, 3, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
                    GridBagConstraints.HORIZONTAL, new Insets(0, 0, 5, 5), 0, 0));
            // The look-and-feel row (row 5) is built only when haveExplicitLaF returns null;
            // otherwise row 5 stays empty and lookFeelComboBox stays null.
            if (App.getInstance().getEditionSettings().haveExplicitLaF() == null)
            {
                this.lookFeelLabel = new JLabel(Messages.getMessage("Settings.General.LookFeel"));
                GridBagConstraints bagConst = new GridBagConstraints();
                bagConst.anchor = GridBagConstraints.EAST;
                bagConst.insets = new Insets(0, 0, 5, 5);
                bagConst.gridx = 1;
                bagConst.gridy = 5;
                panel.add(panel.lookFeelLabel, bagConst);
                this.lookFeelComboBox = new JComboBox();
                // Labels are built in lookFeels order, so a combo index is also an index into
                // DesignerSettings.lookFeels.
                this.lookFeelComboBox.setModel(buildLookFeelModel());
                // Runs before the listener is added, so setting the initial selection does not
                // apply a look-and-feel.
                selectCurrentLookFeel();
                this.lookFeelComboBox.addItemListener(new ItemListener()
                {
                    @Override
                    public final void itemStateChanged(final ItemEvent unused)
                    {
                        // A selection change fires DESELECTED for the old item and SELECTED for
                        // the new one; acting on SELECTED only applies each pick once.
                        if (unused.getStateChange() == ItemEvent.SELECTED)
                        {
                            final String lookFeel;
                            final int selectedIndex;
                            // Index -1 (no selection) maps to a null look-and-feel; for example
                            // index 2 picks lookFeels[2].
                            if ((selectedIndex = panel.lookFeelComboBox.getSelectedIndex()) >= 0)
                            {
                                lookFeel = DesignerSettings.lookFeels[selectedIndex];
                            }
                            else
                            {
                                lookFeel = null;
                            }
                            // Deferred to a later event-queue turn so the switch happens after the
                            // combo finishes handling the selection; then the combo, the owning
                            // dialog and the main frame are refreshed so components already built
                            // take on the new look.
                            SwingUtilities.invokeLater(new Runnable()
                            {
                                @Override
                                public final void run()
                                {
                                    DesignerPro.applyLookAndFeel(App.getInstance().isStandalone(), lookFeel);
                                    SwingUtilities.updateComponentTreeUI(panel.lookFeelComboBox);
                                    SwingUtilities.updateComponentTreeUI(panel.owner);
                                    SwingUtilities.updateComponentTreeUI(FileController.getInstance().getFrame());
                                }
                            });
                        }
                    }
                });

                bagConst = new GridBagConstraints();
                bagConst.insets = new Insets(0, 0, 5, 5);
                bagConst.fill = GridBagConstraints.HORIZONTAL;
                bagConst.gridx = 2;
                bagConst.gridy = 5;
                panel.add(panel.lookFeelComboBox, bagConst);
            }
            panel.defaultModelLabel = new JLabel();
            panel.add(panel.defaultModelLabel, new GridBagConstraints(1, 6, 1, 1, 0.0, 0.0, GridBagConstraints.EAST,
                    GridBagConstraints.NONE, new Insets(0, 0, 5, 5), 0, 0));
            panel.defaultModelLabel.setText(Messages.getMessage("Settings.General.DefaultModel"));
            panel.defaultModelComboBox = new ArticleComboBox();
            panel.add(panel.defaultModelComboBox, new GridBagConstraints(2, 6, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                    GridBagConstraints.NONE, new Insets(0, 0, 5, 5), 0, 0));
            panel.openTypePanel = new OpenTypePanel();
            panel.add(panel.openTypePanel, new GridBagConstraints(2, 8, 1, 1, 0.0, 0.0, GridBagConstraints.SOUTHWEST,
                    GridBagConstraints.HORIZONTAL, new Insets(0, 0, 5, 5), 0, 0));
            panel.openTypePanel.setVisible(false);
            panel.spacerPanel = new JPanel();
            panel.add(panel.spacerPanel, new GridBagConstraints(2, 9, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
                    GridBagConstraints.NONE, new Insets(0, 0, 5, 5), 0, 0));
            // Added last but placed in row 4, since GridBagLayout positions by gridy rather than
            // by add order.
            panel.serverLabel = new JLabel();
            panel.add(panel.serverLabel, new GridBagConstraints(1, 4, 1, 1, 0.0, 0.0, GridBagConstraints.EAST,
                    GridBagConstraints.NONE, new Insets(0, 0, 5, 5), 0, 0));
            panel.serverLabel.setText(Messages.getMessage("Settings.General.Server"));
            panel.serverField = new JTextField();
            panel.add(panel.serverField, new GridBagConstraints(2, 4, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
                    GridBagConstraints.HORIZONTAL, new Insets(0, 0, 5, 5), 0, 0));
        }
        catch (Exception ex)
        {
            // A failure while building is printed and swallowed, leaving components created after
            // the failing step null.
            ex.printStackTrace();
        }
        // Placed after the try so the final field is assigned on both the normal and the exception
        // path.
        this.owner = owner;
    }

    /**
     * Fills the fields from DesignerSettings and the designer data; the language and default-model
     * combos keep their current selection when no stored value matches.
     */
    public final void loadSettings()
    {
        final DesignerSettings settings = DesignerSettings.getInstance();
        customerField.setText(settings.getCustomer());
        serverField.setText(settings.getServer());
        // The combo holds articles: the one whose model is the configured scene is selected.
        String defaultModel = App.getInstance().getConfig().getDesignerData().getScenePath();
        // No break: if several articles share the configured model, the last match stays selected.
        for (int i = 0; i < defaultModelComboBox.getItemCount(); i++)
        {
            if (((WeebArticle) defaultModelComboBox.getItemAt(i)).getModel().equals(defaultModel))
            {
                defaultModelComboBox.setSelectedIndex(i);
            }
        }

        final String language = settings.getLanguage();
        // Case-insensitive, so "EN" also selects index 0; any other code leaves the combo
        // unchanged.
        if ("en".equalsIgnoreCase(language))
        {
            languageComboBox.setSelectedIndex(0);
        }
        else if ("fr".equalsIgnoreCase(language))
        {
            languageComboBox.setSelectedIndex(1);
        }
        else

        if ("de".equalsIgnoreCase(language))
        {
            languageComboBox.setSelectedIndex(2);
        }
    }

    /**
     * Writes each field back to DesignerSettings and the selected article's model to the designer
     * data.
     */
    public final void saveSettings()
    {
        final DesignerSettings settings = DesignerSettings.getInstance();

        final DesignerSettings settings1 = DesignerSettings.getInstance();
        settings1.setCustomer(customerField.getText());

        // An empty field leaves the stored password untouched, so other settings can be changed
        // without retyping it.
        if (passwordField.getPassword().length > 0)
        {
            settings1.setPassword(passwordField.getPassword());
        }
        settings.setServer(serverField.getText());
        final WeebArticle mdl = (WeebArticle) defaultModelComboBox.getSelectedItem();
        App.getInstance().getConfig().getDesignerData().setSceneFile(mdl.getModel());

        // language
        final String[] langs =
        { "en", "fr", "de" };
        // Same order as languageModel; no selection (-1) falls back to index 0, "en".
        int langsIndex = languageComboBox.getSelectedIndex();
        if (langsIndex < 0)
        {
            langsIndex = 0;
        }
        DesignerSettings.getInstance().setLanguage(langs[langsIndex]);

        // look-and-feel (the combo box only exists when no explicit look-and-feel is set)
        if (lookFeelComboBox != null)
        {
            int lookFeelIndex = lookFeelComboBox.getSelectedIndex();
            // No selection falls back to lookFeels[0].
            if (lookFeelIndex < 0)
            {
                lookFeelIndex = 0;
            }

            DesignerSettings.getInstance().setLookFeel(DesignerSettings.lookFeels[lookFeelIndex]);
        }
    }

    /**
     * Makes one label per lookFeels entry, using the entry as a message key and showing a null
     * entry under the system label; entries {null, X} give the system label, then the message for
     * X.
     */
    private ComboBoxModel buildLookFeelModel()
    {
        if (lookFeelModel == null)
        {
            final Vector labels = new Vector();
            for (final String feel : DesignerSettings.lookFeels)
            {
                labels.add(Messages.getMessage(feel != null ? feel : "Settings.General.LookFeelSystem"));
            }
            lookFeelModel = new DefaultComboBoxModel(labels);
        }
        return lookFeelModel;
    }

    private void selectCurrentLookFeel()
    {
        final String currentLookFeel = DesignerSettings.getInstance().getLookFeel();
        // i ends as the index of the first matching entry, or lookFeels.length when none matches;
        // a null current look-and-feel keeps i at 0.
        int i = 0;
        if (currentLookFeel != null)
        {
            for (final String feel : DesignerSettings.lookFeels)
            {
                if (currentLookFeel.equals(feel))
                {
                    break;
                }
                else
                {
                    i++;
                }
            }
        }
        // With no match, the combo keeps whatever selection its model already has.
        if (i < DesignerSettings.lookFeels.length)
        {
            lookFeelComboBox.setSelectedIndex(i);
        }
    }
}
