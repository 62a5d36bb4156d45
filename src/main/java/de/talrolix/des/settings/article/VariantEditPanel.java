/*
 * Swing panel that edits one variant's name, enabled flag, option, surcharge, preview URL and
 * group through two-way Beans Binding bindings between the variant's properties and the text
 * fields and checkbox. The constructor lays out the components, binds once while no variant is set
 * yet, and applies the group-based enable rules. setVariant tears down every existing binding and
 * rebinds the same fields to the new object, so the fields always edit exactly one variant.
 * setSelectedGroup stores a group id that decides whether the color picker and the group field can
 * be used. pickColor writes an encoded color into the option field, and the option binding carries
 * that text to the variant.
 */
package de.talrolix.des.settings.article;

import de.talrolix.data.entities.WeebArticleVariant;
import de.talrolix.resource.Resource;
import de.talrolix.seife.bfw.util.ColorCodec;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JColorChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.CaretListener;

import app.ui.Messages;
import app.ui.SvgImporter;

import org.jdesktop.beansbinding.AutoBinding;
import org.jdesktop.beansbinding.AutoBinding.UpdateStrategy;
import org.jdesktop.beansbinding.BeanProperty;
import org.jdesktop.beansbinding.Bindings;

/**
 * Panel to edit certain properties of a variant.
 */
public final class VariantEditPanel extends JPanel {

    private JTextField nameField;
    private WeebArticleVariant variant;
    private final JCheckBox enabledBox = new JCheckBox(Messages.getMessage("ModelProperties.enabled")); //$NON-NLS-1$
    private JTextField previewUrlField;
    private JTextField optionField;
    private JLabel specialGroupLabel;
    private JLabel optionLabel;
    private JLabel previewUrlLabel;
    private JLabel nameLabel;
    private JLabel surchargeLabel;
    private JTextField priceField;
    private JButton colorButton;
    /**
     * Compared against the aggregator's color and size group constants; it starts as null, which
     * counts as neither group.
     */
    private String selectedGroup;
    /**
     * Holds every AutoBinding that bindProperties created for the current variant, so that
     * setVariant can unbind all of them before binding the next one.
     */
    private final List bindings = new LinkedList();
    private JTextField groupField;

    public final void setVariant(WeebArticleVariant v) {
        // Unbinding first is required: bindings left alive would keep writing field edits into the
        // previous variant as well as the new one.
        for (final Iterator i = bindings.iterator(); i.hasNext();) ((AutoBinding) i.next()).unbind();
        bindings.clear();
        variant = v;
        // Rebinds with the new variant as source; on bind, each READ_WRITE binding copies that
        // variant's values into the fields.
        bindProperties();

    }

    public final void addNameCaretListener(CaretListener listener) {
        // The listener is notified of caret moves in the name field, which includes typing, so
        // callers can react to name edits as they happen.
        nameField.addCaretListener(listener);
    }

    /**
     * Create the panel.
     */
    public VariantEditPanel() {
        GridBagLayout gridBagLayout = new GridBagLayout();
        // Three real columns plus a trailing column; the Double.MIN_VALUE weights in the last
        // column and row push spare space to the edges instead of the components.
        gridBagLayout.columnWidths = new int[] { 150, 56, 0, 0 };
        // Ten rows, 0 to 9, hold the components; the eleventh entry is the filler row.
        gridBagLayout.rowHeights = new int[] { 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 };
        gridBagLayout.columnWeights = new double[] { 1.0, 1.0, 0.0, Double.MIN_VALUE };
        gridBagLayout.rowWeights = new double[] { 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, Double.MIN_VALUE };
        setLayout(gridBagLayout);

        nameLabel = new JLabel(Messages.getMessage("ModelProperties.VariantName")); //$NON-NLS-1$
        GridBagConstraints gbc_nameLabel = new GridBagConstraints();
        gbc_nameLabel.anchor = GridBagConstraints.WEST;
        gbc_nameLabel.insets = new Insets(0, 0, 5, 5);
        gbc_nameLabel.gridx = 0;
        gbc_nameLabel.gridy = 0;
        add(nameLabel, gbc_nameLabel);

        GridBagConstraints gbc_enabledBox = new GridBagConstraints();
        gbc_enabledBox.anchor = GridBagConstraints.WEST;
        gbc_enabledBox.insets = new Insets(0, 0, 5, 5);
        gbc_enabledBox.gridx = 1;
        gbc_enabledBox.gridy = 0;
        add(enabledBox, gbc_enabledBox);

        nameField = new JTextField();
        GridBagConstraints gbc_nameField = new GridBagConstraints();
        // The name field spans all three columns, while the option field below spans only two so
        // that the color button can sit in column 2 of the same row.
        gbc_nameField.gridwidth = 3;
        gbc_nameField.insets = new Insets(0, 0, 5, 0);
        gbc_nameField.fill = GridBagConstraints.HORIZONTAL;
        gbc_nameField.gridx = 0;
        gbc_nameField.gridy = 1;
        add(nameField, gbc_nameField);
        nameField.setColumns(10);

        optionLabel = new JLabel(Messages.getMessage("ModelProperties.VariantOption")); //$NON-NLS-1$
        GridBagConstraints gbc_optionLabel = new GridBagConstraints();
        gbc_optionLabel.anchor = GridBagConstraints.WEST;
        gbc_optionLabel.insets = new Insets(0, 0, 5, 5);
        gbc_optionLabel.gridx = 0;
        gbc_optionLabel.gridy = 2;
        add(optionLabel, gbc_optionLabel);

        optionField = new JTextField();
        GridBagConstraints gbc_optionField = new GridBagConstraints();
        // Two columns wide, leaving column 2 of row 3 free for the color button.
        gbc_optionField.gridwidth = 2;
        gbc_optionField.insets = new Insets(0, 0, 5, 5);
        gbc_optionField.fill = GridBagConstraints.HORIZONTAL;
        gbc_optionField.gridx = 0;
        gbc_optionField.gridy = 3;
        add(optionField, gbc_optionField);
        optionField.setColumns(10);

        colorButton = new JButton();
        colorButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                pickColor();
            }
        });
        // Resource.load resolves the icon path to a resource URL for the ImageIcon.
        colorButton.setIcon(new ImageIcon(Resource.load("ico/colorwheel16.png"))); //$NON-NLS-1$
        GridBagConstraints gbc_colorButton = new GridBagConstraints();
        gbc_colorButton.insets = new Insets(0, 0, 5, 0);
        gbc_colorButton.gridx = 2;
        gbc_colorButton.gridy = 3;
        add(colorButton, gbc_colorButton);

        surchargeLabel = new JLabel(Messages.getMessage("ModelProperties.Surcharge")); //$NON-NLS-1$
        GridBagConstraints gbc_surchargeLabel = new GridBagConstraints();
        gbc_surchargeLabel.anchor = GridBagConstraints.WEST;
        gbc_surchargeLabel.insets = new Insets(0, 0, 5, 5);
        gbc_surchargeLabel.gridx = 0;
        gbc_surchargeLabel.gridy = 4;
        add(surchargeLabel, gbc_surchargeLabel);

        priceField = new JTextField();
        priceField.setToolTipText(Messages.getMessage("ModelProperties.SurchargeTooltip")); //$NON-NLS-1$
        GridBagConstraints gbc_priceField = new GridBagConstraints();
        gbc_priceField.gridwidth = 3;
        gbc_priceField.insets = new Insets(0, 0, 5, 0);
        gbc_priceField.fill = GridBagConstraints.HORIZONTAL;
        gbc_priceField.gridx = 0;
        gbc_priceField.gridy = 5;
        add(priceField, gbc_priceField);
        priceField.setColumns(10);

        previewUrlLabel = new JLabel(Messages.getMessage("ModelProperties.PreviewURL")); //$NON-NLS-1$
        GridBagConstraints gbc_previewUrlLabel = new GridBagConstraints();
        gbc_previewUrlLabel.anchor = GridBagConstraints.WEST;
        gbc_previewUrlLabel.insets = new Insets(0, 0, 5, 5);
        gbc_previewUrlLabel.gridx = 0;
        gbc_previewUrlLabel.gridy = 6;
        add(previewUrlLabel, gbc_previewUrlLabel);

        previewUrlField = new JTextField();
        previewUrlField.setColumns(10);
        GridBagConstraints gbc_previewUrlField = new GridBagConstraints();
        gbc_previewUrlField.insets = new Insets(0, 0, 5, 0);
        gbc_previewUrlField.gridwidth = 3;
        gbc_previewUrlField.fill = GridBagConstraints.HORIZONTAL;
        gbc_previewUrlField.gridx = 0;
        gbc_previewUrlField.gridy = 7;
        add(previewUrlField, gbc_previewUrlField);

        specialGroupLabel = new JLabel(Messages.getMessage("ModelProperties.SpecialGroup")); //$NON-NLS-1$
        GridBagConstraints gbc_specialGroupLabel = new GridBagConstraints();
        gbc_specialGroupLabel.gridwidth = 2;
        gbc_specialGroupLabel.anchor = GridBagConstraints.WEST;
        gbc_specialGroupLabel.insets = new Insets(0, 0, 5, 5);
        gbc_specialGroupLabel.gridx = 0;
        gbc_specialGroupLabel.gridy = 8;
        add(specialGroupLabel, gbc_specialGroupLabel);

        groupField = new JTextField();
        groupField.setToolTipText(Messages.getMessage("ModelProperties.SpecialGroupTooltip")); //$NON-NLS-1$
        // Starts disabled; the updateEnabledState call at the end of the constructor immediately
        // recomputes this state.
        groupField.setEnabled(false);
        GridBagConstraints gbc_groupField = new GridBagConstraints();
        gbc_groupField.gridwidth = 3;
        gbc_groupField.fill = GridBagConstraints.HORIZONTAL;
        gbc_groupField.gridx = 0;
        gbc_groupField.gridy = 9;
        add(groupField, gbc_groupField);
        groupField.setColumns(10);

        // At this point variant is still null, so the bindings are created against no source until
        // setVariant supplies one.
        bindProperties();

        // With selectedGroup still null, this disables the color button and enables the group
        // field as long as the panel itself is enabled.
        updateEnabledState();
    }

    @Override
    public final void setEnabled(boolean enabled) {
        // The checkbox and the color button are not changed here. The group field simply follows
        // the enabled flag, and the group-based rule applies again only on the next
        // setSelectedGroup call.
        super.setEnabled(enabled);
        nameField.setEnabled(enabled);
        previewUrlField.setEnabled(enabled);
        groupField.setEnabled(enabled);
        priceField.setEnabled(enabled);
        optionField.setEnabled(enabled);
    }

    private void updateEnabledState() {
        // The color picker is usable only for the color group. For example, if selectedGroup
        // equals COLOR_GROUP, editColor is true and editGroup is false.
        final boolean editColor = WArticleVariantAggregator.COLOR_GROUP.equals(selectedGroup);
        colorButton.setEnabled(editColor);

        // A free group value can be typed only for groups other than color and size. With
        // SIZE_GROUP both controls end up disabled, and with null or any other id only the group
        // field is enabled, and only if the panel is enabled.
        final boolean editGroup = !WArticleVariantAggregator.COLOR_GROUP.equals(selectedGroup) && !WArticleVariantAggregator.SIZE_GROUP.equals(selectedGroup);
        groupField.setEnabled(editGroup && isEnabled());
    }

    /**
     * Set group ID for this variant to ease enable/disable actions.
     * 
     * @param group ID
     */
    public final void setSelectedGroup(String group) {
        selectedGroup = group;
        // Recomputes the enable state immediately so that the controls match the new group.
        updateEnabledState();
    }

    protected final void pickColor() {
        final String cs = optionField.getText();
        // An empty or null option skips decoding, and the dialog then opens on white. A decoded
        // value of null also falls back to white in the next line.
        final Color initial = SvgImporter.isNullOrEmpty(cs) ? null : ColorCodec.decode(cs);
        // showDialog blocks until the user closes it and returns null on cancel.
        final Color c = JColorChooser.showDialog(this, "", initial == null ? Color.WHITE : initial);
        final String sc = c != null ? ColorCodec.encode(c) : null;
        // When the dialog is cancelled, the option text stays unchanged. Otherwise the encoded
        // color replaces it and reaches the variant through the option binding.
        if (sc != null) optionField.setText(sc);
    }

    /**
     * Prepare this panel to display data for a new variant.
     */
    public final void prepareNewVariant() {
        // Through the name binding this default text is also written to the bound variant's name.
        nameField.setText(Messages.getMessage("ModelProperties.NewVariant")); //$NON-NLS-1$
        nameField.requestFocus();
        // Selecting the whole text lets the user's first keystroke replace the default name.
        nameField.select(0, nameField.getText().length());
    }

    /**
     * Each property pair is bound READ_WRITE, so changes flow both ways between the variant and
     * its component. Every binding is bound right away and recorded in bindings, which setVariant
     * relies on to tear them down.
     */
    private void bindProperties() {
        final BeanProperty NAME = BeanProperty.create("name");
        final BeanProperty TEXT = BeanProperty.create("text");

        // The final argument is only the binding's name. It identifies the binding and does not
        // affect the value that is copied.
        AutoBinding binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, variant, NAME, nameField, TEXT, "variant_name");
        binding.bind();
        bindings.add(binding);

        final BeanProperty ENABLED = BeanProperty.create("enabled");
        final BeanProperty SELECTED = BeanProperty.create("selected");

        // Maps the variant's enabled property to the checkbox's selected state, not to whether the
        // checkbox itself is enabled.
        binding = Bindings.createAutoBinding(UpdateStrategy.READ_WRITE, variant, ENABLED, enabledBox, SELECTED);
        binding.bind();
        bindings.add(binding);

        final BeanProperty PREVIEW_URL = BeanProperty.create("previewUrl");

        binding = Bindings.createAutoBinding(UpdateStrategy.READ_WRITE, variant, PREVIEW_URL, previewUrlField, TEXT, "variant_url");
        binding.bind();
        bindings.add(binding);

        final BeanProperty GROUP = BeanProperty.create("group");

        // The group binding stays active even while the group field is disabled, so values set on
        // the variant still appear in the field.
        binding = Bindings.createAutoBinding(UpdateStrategy.READ_WRITE, variant, GROUP, groupField, TEXT, "variant_group");
        binding.bind();
        bindings.add(binding);

        final BeanProperty OPTION = BeanProperty.create("option");

        binding = Bindings.createAutoBinding(UpdateStrategy.READ_WRITE, variant, OPTION, optionField, TEXT, "variant_option");
        binding.bind();
        bindings.add(binding);

        final BeanProperty PRICE = BeanProperty.create("price");

        binding = Bindings.createAutoBinding(UpdateStrategy.READ_WRITE, variant, PRICE, priceField, TEXT, "variant_price");
        binding.bind();
        bindings.add(binding);

    }

}
