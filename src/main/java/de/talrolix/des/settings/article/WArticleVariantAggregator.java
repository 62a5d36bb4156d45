/*
 * A panel that edits the variants of one article in three groups. A group combo chooses color,
 * size or special. A VariantGroupFilter built for that group narrows the article's variant list
 * into the variants vector shown in the variant combo, and the selected entry appears in a
 * VariantEditPanel below. The add and remove buttons change the article's own variant list and
 * then call refreshVariants to rebuild the vector and the combo. An updating flag stops
 * selectGroup from re-entering itself through the group combo's item listener. setWeebArticle has
 * to run before the buttons or the variant selection are used, because those read the article.
 */
package de.talrolix.des.settings.article;

import de.talrolix.data.entities.WeebArticle;
import de.talrolix.data.entities.WeebArticleVariant;
import de.talrolix.util.DataboundModel;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ListIterator;
import java.util.Vector;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;

import app.ui.Messages;

/**
 * enthält alle Behandlung der Variantenauswahl
 */
public class WArticleVariantAggregator extends JPanel implements DataboundModel {

    //  --------------------------------------------
    //   private instance variables
    //  --------------------------------------------

    private final JButton addButton;

    /**
     * Enabled only while a variant is selected; see updateButtons.
     */
    private final JButton removeButton = new JButton(
            Messages.getMessage("ModelProperties.Remove"));

    /**
     * refreshVariants replaces its model with one built from the variants vector, so combo indexes
     * match positions in that vector.
     */
    private final JComboBox variantCombo = new JComboBox<WeebArticleVariant>();
    private final VariantEditPanel detailPanel = new VariantEditPanel();

    private WeebArticle article;
    /**
     * Holds only the variants that pass the current group filter, in the order they appear in the
     * article's list; removeVariant relies on that order.
     */
    private Vector<WeebArticleVariant> variants = new Vector<WeebArticleVariant>();
    private final JComboBox groupCombo = new JComboBox();
    private final JLabel groupLabel = new JLabel(
            Messages.getMessage("ModelProperties.VariantGroup"));
    private final JLabel variantLabel = new JLabel(
            Messages.getMessage("ModelProperties.Variant"));
    /**
     * This order defines the group combo's indexes (0 color, 1 size, 2 special), and the
     * constructor builds the localized labels in the same order.
     */
    private static final String[] GROUP_NAMES = new String[] {
            "color", "size", "special" };

    protected static final String COLOR_GROUP = GROUP_NAMES[0];
    protected static final String SIZE_GROUP = GROUP_NAMES[1];
    protected static final String SPECIAL_GROUP = GROUP_NAMES[2];

    /**
     * Null until the first group is chosen; new variants are given this group.
     */
    private String currentGroup = null;
    /**
     * A filter with a null group rejects every variant, so the list stays empty until a group is
     * selected.
     */
    private VariantGroupFilter groupFilter = new VariantGroupFilter(null);
    /**
     * Set while selectGroup runs, so the item event raised by its own setSelectedIndex call on the
     * group combo returns at once instead of recursing.
     */
    private boolean updating = false;

    /**
     * Switches the view to a group: it updates the combo, the filter and the variant list, then
     * selects the first variant. Choosing the group that is already current, or null when none is
     * current, changes nothing.
     */
    private void selectGroup(String group) {
        if (updating) return;
        try {
            this.updating = true;
            if (this.currentGroup == null && group == null) {
                return;
            }
            if (this.currentGroup != null && this.currentGroup.equals(group)) {
                return;
            }

            this.currentGroup = group;

            boolean done = false;
            // The loop stops before the last name, so only color and size are matched by name. For
            // "size" it finds index 1; any other non-null group, "special" included, selects the
            // last entry.
            for (int i = 0; i < GROUP_NAMES.length - 1; i++) {
                if (GROUP_NAMES[i].equals(group)) {
                    this.groupCombo.setSelectedIndex(i);
                    done = true;
                    break;
                }
            }
            if (!done) {
                if (group != null)
                    this.groupCombo.setSelectedIndex(GROUP_NAMES.length - 1);
            }

            new StringBuilder().append("selected group: ").append(group);

            // The filter has to be replaced before refreshVariants, which reads it.
            this.groupFilter = new VariantGroupFilter(group);

            // the view changes, that's why the list follows
            refreshVariants();

            // When the group has no variants, setVariant is not called and nothing in the combo is
            // selected here.
            if (this.variants.size() > 0) {
                this.variantCombo.setSelectedIndex(0);
                this.detailPanel.setVariant(this.variants.get(0));
            }
            this.detailPanel.setSelectedGroup(group);
        } finally {
            this.updating = false;
        }
    }

    /**
     * Rebuilds the variants vector from the article. It keeps only entries that are
     * WeebArticleVariant instances and pass the group filter, and calls clearIcon on each one
     * kept. Without an article the vector stays empty.
     */
    private void refreshVariants() {
        this.variants.clear();
        if (this.article != null) {

            for (Object o : this.article.getVariantList()) {
                if (o instanceof WeebArticleVariant) {
                    WeebArticleVariant variant = (WeebArticleVariant) o;
                    WeebArticleVariant tmp = this.groupFilter.filter(variant);
                    if (null != tmp) {
                        this.variants.add(tmp);
                        variant.clearIcon();
                    }
                }
            }
        }
        this.variantCombo.setModel(new DefaultComboBoxModel(this.variants));
    }

    /**
     * Chooses the starting group. If the article has no colors, it uses the first of the article's
     * variant groups, or color when that entry is missing; if it has colors, it always uses color.
     * For example, an article with no colors and groups {"size"} opens on size. The article must
     * not be null, because its colors are read at once.
     */
    public void setWeebArticle(WeebArticle article) {
        this.article = article;

        if (article.getArticleColors().length <= 0) {
            String[] groups = article.getVariantGroups();
            if (groups.length > 0 && groups[0] != null) {
                selectGroup(groups[0]);
            } else {
                selectGroup(COLOR_GROUP);
            }
        } else
            selectGroup(COLOR_GROUP);

        // Selection and details are set again after selectGroup, because selectGroup returns early
        // when the group has not changed. An empty list clears the selection and passes null to
        // the detail panel.
        WeebArticleVariant firstVariant = null;
        if (this.variants.size() > 0) {
            this.variantCombo.setSelectedIndex(0);
            firstVariant = this.variants.get(0);
        } else {
            this.variantCombo.setSelectedIndex(-1);
            firstVariant = null;
        }
        this.detailPanel.setVariant(firstVariant);
        updateButtons();
    }

    //  --------------------------------------------
    //   constructor
    //  --------------------------------------------

    public WArticleVariantAggregator() {

        // Labels are looked up as "ModelProperties." plus each group name, in GROUP_NAMES order,
        // so label index i stands for GROUP_NAMES[i].
        String[] groupNamesUI = new String[GROUP_NAMES.length];
        for (int i = 0; i < GROUP_NAMES.length; i++) {
            groupNamesUI[i] = Messages.getMessage("ModelProperties."
                    + GROUP_NAMES[i]);
        }
        // Repaints the variant combo on every caret change in the name field, so the renderer
        // shows the name as it is typed.
        this.detailPanel.addNameCaretListener(new CaretListener() {

            @Override
            public final void caretUpdate(CaretEvent e) {
                WArticleVariantAggregator.this.variantCombo.repaint();
            }
        });

        // Row 0 holds the group label and combo. Row 1 holds the variant label, the variant combo
        // and the add and remove buttons. Row 2 holds the detail panel across four columns and
        // takes all extra height.
        GridBagLayout gridBagLayout = new GridBagLayout();
        gridBagLayout.columnWidths = new int[] { 90, 203, 0, 0, 0 };
        gridBagLayout.rowHeights = new int[] { 0, 0, 0, 0 };
        gridBagLayout.columnWeights = new double[] { 0.0, 1.0, 0.0, 1.0,
                Double.MIN_VALUE };
        gridBagLayout.rowWeights = new double[] { 0.0, 0.0, 1.0,
                Double.MIN_VALUE };
        setLayout(gridBagLayout);
        GridBagConstraints gbc_label = new GridBagConstraints();
        gbc_label.anchor = GridBagConstraints.WEST;
        gbc_label.insets = new Insets(0, 0, 5, 5);
        gbc_label.gridx = 0;
        gbc_label.gridy = 0;
        add(this.groupLabel, gbc_label);

        this.groupCombo.setToolTipText(Messages
                .getMessage("ModelProperties.VariantOptionTooltip"));
        this.groupCombo.addItemListener(new ItemListener() {
            @Override
            public final void itemStateChanged(ItemEvent e) {
                // Deselect events do not change the group, but the buttons are refreshed for
                // either kind of event.
                if (e.getStateChange() == ItemEvent.SELECTED) {
                    int index = WArticleVariantAggregator.this.groupCombo.getSelectedIndex();
                    // Maps the combo index back to the internal group name; selectGroup ignores
                    // this call when it was itself the source of the selection.
                    selectGroup(GROUP_NAMES[index]);
                }
                updateButtons();
            }
        });
        this.groupCombo.setModel(new DefaultComboBoxModel(groupNamesUI));
        GridBagConstraints gbc_groupCombo = new GridBagConstraints();
        gbc_groupCombo.insets = new Insets(0, 0, 5, 5);
        gbc_groupCombo.fill = GridBagConstraints.HORIZONTAL;
        gbc_groupCombo.gridx = 1;
        gbc_groupCombo.gridy = 0;
        add(this.groupCombo, gbc_groupCombo);

        this.variantCombo.addItemListener(new ItemListener() {
            @Override
            public final void itemStateChanged(ItemEvent e) {
                onVariantSelected(e);
            }
        });
        GridBagConstraints gbc_label_1 = new GridBagConstraints();
        gbc_label_1.insets = new Insets(0, 0, 5, 5);
        gbc_label_1.anchor = GridBagConstraints.EAST;
        gbc_label_1.gridx = 0;
        gbc_label_1.gridy = 1;
        add(this.variantLabel, gbc_label_1);
        this.variantCombo.setRenderer(new VariantCellRenderer());
        GridBagConstraints gbc_comboBox = new GridBagConstraints();
        gbc_comboBox.insets = new Insets(0, 0, 5, 5);
        gbc_comboBox.fill = GridBagConstraints.HORIZONTAL;
        gbc_comboBox.gridx = 1;
        gbc_comboBox.gridy = 1;
        add(this.variantCombo, gbc_comboBox);

        this.addButton = new JButton(Messages.getMessage("ModelProperties.AddNew"));
        this.addButton.setToolTipText(Messages.getMessage("ModelProperties.AddNewTooltip"));
        GridBagConstraints gbc_button = new GridBagConstraints();
        gbc_button.anchor = GridBagConstraints.EAST;
        gbc_button.insets = new Insets(0, 0, 5, 5);
        gbc_button.gridx = 2;
        gbc_button.gridy = 1;
        add(this.addButton, gbc_button);

        this.addButton.addActionListener(new ActionListener() {
            @Override
            public final void actionPerformed(ActionEvent evt) {
                addVariant();
            }
        });

        GridBagConstraints gbc_btnNewButton_1 = new GridBagConstraints();
        gbc_btnNewButton_1.insets = new Insets(0, 0, 5, 0);
        gbc_btnNewButton_1.gridx = 3;
        gbc_btnNewButton_1.gridy = 1;
        this.removeButton.addActionListener(new ActionListener() {

            @Override
            public final void actionPerformed(ActionEvent arg0) {
                removeVariant();
            }
        });

        add(this.removeButton, gbc_btnNewButton_1);

        GridBagConstraints gbc_tabbedPane = new GridBagConstraints();
        gbc_tabbedPane.gridwidth = 4;
        gbc_tabbedPane.fill = GridBagConstraints.BOTH;
        gbc_tabbedPane.gridx = 0;
        gbc_tabbedPane.gridy = 2;
        add(this.detailPanel, gbc_tabbedPane);

    }

    /**
     * Only SELECTED events update the detail panel and the buttons; a negative index means nothing
     * is selected.
     */
    protected final void onVariantSelected(ItemEvent itemEvent) {
        int pos = this.variantCombo.getSelectedIndex();
        if (itemEvent.getStateChange() == ItemEvent.SELECTED) {
            if (pos >= 0 && pos < this.article.getVariantList().size()) {
                this.detailPanel.setVariant(this.variants.get(pos));
            }
            updateButtons();
        }
    }

    /**
     * The remove button and the detail panel are enabled only while the variant combo has a
     * selection.
     */
    private void updateButtons() {
        boolean enabled = this.variantCombo.getSelectedIndex() >= 0;
        this.removeButton.setEnabled(enabled);
        this.detailPanel.setEnabled(enabled);
    }

    /**
     * Creates an enabled variant in the current group, appends it to the article's list and
     * rebuilds the view. Its group is the current one, and for special that group is neither color
     * nor size, so it passes the filter and lands last in the vector; selecting size minus one
     * picks it.
     */
    protected final void addVariant() {
        WeebArticleVariant n = new WeebArticleVariant();
        n.setGroup(this.currentGroup);
        n.setEnabled(true);

        this.detailPanel.setVariant(n);

        this.article.getVariantList().add(n);

        refreshVariants();
        this.variantCombo.setSelectedIndex(this.variants.size() - 1);
        updateButtons();
        // Called last, once the new variant is in the list, selected and shown.
        this.detailPanel.prepareNewVariant();
    }

    /**
     * Removes the selected entry from the article's own list. The combo index counts only filtered
     * variants, so the loop counts the same way. With list [c1, s1, c2] under color and index 1,
     * s1 is skipped, c1 is position 0, and c2 at position 1 is removed.
     */
    protected final void removeVariant() {
        int selected = this.variantCombo.getSelectedIndex();
        if (selected < 0)
            return;

        boolean removed = false;
        int pos = 0;
        for (ListIterator it = this.article.getVariantList().listIterator(); it.hasNext();) {
            WeebArticleVariant v = (WeebArticleVariant) it.next();

            WeebArticleVariant tmp = this.groupFilter.filter(v);
            if (null == tmp)
                continue;

            if (pos == selected) {
                it.remove();
                removed = true;
                break;
            }
            pos++;
        }
        if (removed) {
            refreshVariants();
            // Clears the selection after the rebuild, so the updateButtons call below disables
            // removal and the detail panel.
            this.variantCombo.setSelectedIndex(-1);
        }
        updateButtons();
    }

}
