/*
 * A Swing panel that edits one WeebArticle. Text fields for name, price and article number, and a
 * text pane for the description, are kept in two-way sync with the article's properties through a
 * Beans Binding group. A nested WArticleVariantAggregator below them edits the article's variants.
 * setArticle swaps the article, rebuilds every binding and hands the same article to the variant
 * panel. The remove button has no behaviour of its own: callers attach a listener with
 * addRemoveListener and toggle the button with setRemoveEnabled.
 */
package de.talrolix.des.settings.article;

import de.talrolix.data.entities.WeebArticle;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.border.TitledBorder;

import app.ui.Messages;

import org.jdesktop.beansbinding.AutoBinding;
import org.jdesktop.beansbinding.BeanProperty;
import org.jdesktop.beansbinding.BindingGroup;
import org.jdesktop.beansbinding.Bindings;

/**
 * Main editor for an WeebArticle.
 */
public final class ArticleEditor extends JPanel {

    /**
     * Bound read-write to the article's name property, so edits in the field are written back to
     * the article.
     */
    private JTextField nameField;

    /**
     * Source object of every binding; it is null until setArticle runs.
     */
    private WeebArticle article;

    /**
     * Added to the layout but hidden in the constructor, and not part of any binding.
     */
    private final JCheckBox enabledCheckBox = new JCheckBox(
            Messages.getMessage("ModelProperties.enabled"));

    private JLabel nameLabel;
    private JLabel articleNumberLabel;
    private JTextField articleNumberField;
    private JLabel descriptionLabel;
    private JLabel priceLabel;
    private JTextField priceField;
    /**
     * Receives the same article as this editor in setArticle and manages its variants in the
     * bottom row.
     */
    private WArticleVariantAggregator variantAggregator;
    private JTextPane descriptionPane;
    private JScrollPane scrollPane;
    private JButton removeButton;
    /**
     * Holds the four bindings for the current article; each bindFields call unbinds it and then
     * replaces it.
     */
    private BindingGroup bindingGroup;

    /**
     * Order matters: the field is set before bindFields so that the new bindings read from this
     * article, and only then is the variant panel switched to it.
     */
    public final void setArticle(WeebArticle a) {
        this.article = a;
        bindFields();
        this.variantAggregator.setWeebArticle(a);
    }

    /**
     * Listeners go straight onto the button, so the caller decides what removing means; this panel
     * removes nothing itself.
     */
    public final void addRemoveListener(ActionListener l) {
        this.removeButton.addActionListener(l);
    }

    /**
     * Create the panel.
     */
    public ArticleEditor() {
        // There are three real columns; the trailing zero width with Double.MIN_VALUE weight is
        // the usual GridBag filler. Columns 0 and 2 share extra width equally, so 100 extra pixels
        // give each of them 50 while the middle column keeps its preferred width.
        GridBagLayout gridBagLayout = new GridBagLayout();
        gridBagLayout.columnWidths = new int[] { 211, 0, 155, 0 };
        gridBagLayout.rowHeights = new int[] { 0, 0, 0, 0, 0, 0, 0, 0, 0 };
        gridBagLayout.columnWeights = new double[] { 1.0, 0.0, 1.0,
                Double.MIN_VALUE };
        // Only rows 6 and 7 grow vertically. Row 6 is the lower half of the description scroll
        // pane and row 7 holds the variant panel, so extra height is split between them.
        gridBagLayout.rowWeights = new double[] { 0.0, 0.0, 0.0, 0.0, 0.0, 0.0,
                1.0, 1.0, Double.MIN_VALUE };
        setLayout(gridBagLayout);

        this.nameLabel = new JLabel(Messages.getMessage("ModelProperties.Articlename"));
        GridBagConstraints gbc_participantName = new GridBagConstraints();
        gbc_participantName.anchor = GridBagConstraints.WEST;
        gbc_participantName.insets = new Insets(0, 0, 5, 5);
        gbc_participantName.gridx = 0;
        gbc_participantName.gridy = 0;
        add(this.nameLabel, gbc_participantName);

        this.nameField = new JTextField();
        GridBagConstraints gbc_participantNameField = new GridBagConstraints();
        gbc_participantNameField.insets = new Insets(0, 0, 5, 5);
        gbc_participantNameField.fill = GridBagConstraints.HORIZONTAL;
        gbc_participantNameField.gridx = 0;
        gbc_participantNameField.gridy = 1;
        add(this.nameField, gbc_participantNameField);
        this.nameField.setColumns(10);
        GridBagConstraints gbc_panel1 = new GridBagConstraints();
        gbc_panel1.anchor = GridBagConstraints.WEST;
        gbc_panel1.insets = new Insets(0, 0, 5, 5);
        gbc_panel1.gridx = 1;
        gbc_panel1.gridy = 1;
        // Kept invisible, so column 1 of row 1 stays empty between the name field and the remove
        // button.
        this.enabledCheckBox.setVisible(false);
        add(this.enabledCheckBox, gbc_panel1);

        // Anchored east in column 2, so it sits at the right edge in the same row as the name
        // field.
        this.removeButton = new JButton(Messages.getMessage("ModelProperties.Remove"));
        this.removeButton.setToolTipText(Messages
                .getMessage("ModelProperties.RemoveTooltip"));
        GridBagConstraints gbc_participantRemoveButton = new GridBagConstraints();
        gbc_participantRemoveButton.anchor = GridBagConstraints.EAST;
        gbc_participantRemoveButton.insets = new Insets(0, 0, 5, 0);
        gbc_participantRemoveButton.gridx = 2;
        gbc_participantRemoveButton.gridy = 1;
        add(this.removeButton, gbc_participantRemoveButton);

        this.priceLabel = new JLabel(Messages.getMessage("ModelProperties.Price"));
        GridBagConstraints gbc_priceLabel = new GridBagConstraints();
        gbc_priceLabel.anchor = GridBagConstraints.WEST;
        gbc_priceLabel.insets = new Insets(0, 0, 5, 5);
        gbc_priceLabel.gridx = 0;
        gbc_priceLabel.gridy = 2;
        add(this.priceLabel, gbc_priceLabel);

        this.articleNumberLabel = new JLabel(Messages.getMessage("ModelProperties.ArticleNumber"));
        GridBagConstraints gbc_articleNumberLabel = new GridBagConstraints();
        gbc_articleNumberLabel.anchor = GridBagConstraints.WEST;
        gbc_articleNumberLabel.insets = new Insets(0, 0, 5, 5);
        gbc_articleNumberLabel.gridx = 1;
        gbc_articleNumberLabel.gridy = 2;
        add(this.articleNumberLabel, gbc_articleNumberLabel);

        this.priceField = new JTextField();
        this.priceField.setColumns(10);
        GridBagConstraints gbc_participantAccountField = new GridBagConstraints();
        gbc_participantAccountField.insets = new Insets(0, 0, 5, 5);
        gbc_participantAccountField.fill = GridBagConstraints.HORIZONTAL;
        gbc_participantAccountField.gridx = 0;
        gbc_participantAccountField.gridy = 3;
        add(this.priceField, gbc_participantAccountField);

        this.articleNumberField = new JTextField();
        this.articleNumberField.setColumns(10);
        GridBagConstraints gbc_articleNumberField = new GridBagConstraints();
        // Spans columns 1 and 2, so the article number field reaches the right edge below its
        // label.
        gbc_articleNumberField.gridwidth = 2;
        gbc_articleNumberField.insets = new Insets(0, 0, 5, 0);
        gbc_articleNumberField.fill = GridBagConstraints.HORIZONTAL;
        gbc_articleNumberField.gridx = 1;
        gbc_articleNumberField.gridy = 3;
        add(this.articleNumberField, gbc_articleNumberField);

        this.descriptionLabel = new JLabel(
                Messages.getMessage("ModelProperties.Description"));
        GridBagConstraints gbc_panel = new GridBagConstraints();
        gbc_panel.anchor = GridBagConstraints.WEST;
        gbc_panel.insets = new Insets(0, 0, 5, 5);
        gbc_panel.gridx = 0;
        gbc_panel.gridy = 4;
        add(this.descriptionLabel, gbc_panel);

        this.scrollPane = new JScrollPane();
        GridBagConstraints gbc_editorPane = new GridBagConstraints();
        // Spans rows 5 and 6 and all three columns, so the description area grows with the panel
        // through row 6's weight.
        gbc_editorPane.gridheight = 2;
        gbc_editorPane.fill = GridBagConstraints.BOTH;
        gbc_editorPane.gridwidth = 3;
        gbc_editorPane.insets = new Insets(0, 3, 5, 3);
        gbc_editorPane.gridx = 0;
        gbc_editorPane.gridy = 5;
        add(this.scrollPane, gbc_editorPane);

        this.descriptionPane = new JTextPane();
        this.scrollPane.setViewportView(this.descriptionPane);
        // Placed in row 7 across all three columns with BOTH fill, taking its share of the
        // remaining height.
        this.variantAggregator = new WArticleVariantAggregator();
        this.variantAggregator.setBorder(new TitledBorder(null, Messages.getMessage("ModelProperties.Variants"), TitledBorder.LEADING, TitledBorder.TOP, null, null));
        GridBagConstraints gbc_panel_3 = new GridBagConstraints();
        gbc_panel_3.gridwidth = 3;
        gbc_panel_3.fill = GridBagConstraints.BOTH;
        gbc_panel_3.gridx = 0;
        gbc_panel_3.gridy = 7;
        add(this.variantAggregator, gbc_panel_3);

        // Binds here while the article is still null, so a binding group exists before the first
        // setArticle call.
        bindFields();
    }

    /**
     * Rebuilds the bindings from scratch for the current article. Each call first unbinds the
     * previous group; otherwise the fields would also keep writing into the article shown before.
     * All four bindings are READ_WRITE, so binding fills the fields from the article, and typed
     * text flows back into it.
     */
    private void bindFields() {
        if (this.bindingGroup != null) {
            this.bindingGroup.unbind();
        }
        this.bindingGroup = new BindingGroup();
        BeanProperty<WeebArticle, String> articleBeanProperty =
                BeanProperty.create("name");
        BeanProperty<JTextField, String> articleEditorProperty =
                BeanProperty.create("text");
        // Names such as "article_name" only label the bindings inside the group.
        AutoBinding<WeebArticle, String, JTextField, String> autoBinding =
                Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, this.article,
                        articleBeanProperty, this.nameField, articleEditorProperty,
                        "article_name");
        this.bindingGroup.addBinding(autoBinding);

        BeanProperty<WeebArticle, String> articleNumberBeanProperty =
                BeanProperty.create("articleNumber");
        BeanProperty<JTextField, String> articleNumberEditorProperty =
                BeanProperty.create("text");
        this.bindingGroup.addBinding(Bindings.createAutoBinding(
                AutoBinding.UpdateStrategy.READ_WRITE, this.article,
                articleNumberBeanProperty, this.articleNumberField, articleNumberEditorProperty,
                "article_number"));

        // The article's price is a Double, while the field's text is a String.
        BeanProperty<WeebArticle, Double> priceBeanDBL =
                BeanProperty.create("price");
        BeanProperty<JTextField, String> fieldEditorProperty2 =
                BeanProperty.create("text");
        this.bindingGroup.addBinding(Bindings.createAutoBinding(
                AutoBinding.UpdateStrategy.READ_WRITE, this.article,
                priceBeanDBL, this.priceField, fieldEditorProperty2,
                "article_price"));

        BeanProperty<WeebArticle, String> descriptionBeanProperty =
                BeanProperty.create("description");
        BeanProperty<JTextPane, String> descriptionEditorProperty =
                BeanProperty.create("text");
        this.bindingGroup.addBinding(Bindings.createAutoBinding(
                AutoBinding.UpdateStrategy.READ_WRITE, this.article,
                descriptionBeanProperty, this.descriptionPane,
                descriptionEditorProperty, "weebArticle.description"));
        // Nothing is synchronised until this call; it pushes the article's values into the fields.
        this.bindingGroup.bind();
    }

    /**
     * Lets the owning component allow or block removal without reaching into the panel.
     */
    public final void setRemoveEnabled(boolean b) {
        this.removeButton.setEnabled(b);
    }
}
