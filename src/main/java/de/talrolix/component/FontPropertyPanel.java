/*
 * Font editor panel. A face combo box filled from the project's font cache, a size spinner, bold
 * and italic toggles and a color chooser all write into one Fnt owned by the panel, and each edit
 * is passed on through dispatch to the callbacks added with register. showFont loads a font into
 * the controls. onModelChanged refills the face list whenever the font cache notifies the panel as
 * its observer, and the suppressEvents flag keeps that refill from being taken as user edits. The
 * size label and spinner are created hidden.
 */
package de.talrolix.component;

import de.talrolix.component.col.ColorChooserPanel;
import de.talrolix.component.col.ColorPalette;
import de.talrolix.editor.fnt.Fnt;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionListener;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.JSpinner;
import javax.swing.JToggleButton;
import javax.swing.SpinnerModel;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingConstants;
import javax.swing.event.ChangeListener;

import app.ui.ColumnCallback;
import app.ui.App;
import app.ui.FontCache;
import app.ui.ItemCallback;
import app.ui.ItemDispatcher;
import app.ui.Messages;
import app.ui.ModelListener;
import app.ui.ObservableModel;

public final class FontPropertyPanel extends JPanel implements
        ItemDispatcher, ModelListener {

    /**
     * The one Fnt instance the controls edit; currentFont hands out this same object, so later
     * edits show up in what callers hold.
     */
    private final Fnt font = new Fnt();

    /**
     * Font cache of the current project, read once at construction; the panel observes it for
     * changes.
     */
    private final FontCache fontCatalog;
    
    /**
     * Holds the registered callbacks; register and dispatch delegate to it.
     */
    private final ItemDispatcher listenerSupport = new ItemDispatcher.ItemDispatcherImpl();

    private JComboBox fontComboBox = null;

    private JToggleButton boldToggle = null;

    private JToggleButton italicToggle = null;

    private JSpinner sizeSpinner = null;

    private JPanel spacerPanel = null;

    private JLabel fontLabel = null;

    private JLabel sizeLabel = null;
    
    private JPanel fontRow = null;
    
    private ColorChooserPanel colorChooser = null;
    
    /**
     * True only while onModelChanged rebuilds the combo list, so the combo's action listener
     * ignores the selection changes that the rebuild produces.
     */
    private boolean suppressEvents = false;
    
    public FontPropertyPanel() {
        super();
        // Requires the application's project and resource model to exist when the panel is built,
        // since the chain is followed without checks.
        fontCatalog = App.getInstance().getProject().getResourceModel().getFontCache();
        fontCatalog.addObserver(this);
        initialize();
    }

    public Fnt currentFont() {
        return font;
    }

    public void onModelChanged(ObservableModel model) {
        // Notifications from other models are ignored.
        if (!(model instanceof FontCache)) {
            return;
        }
        
        FontCache fontCatalog = (FontCache) model;
        JComboBox combo = getFontComboBox();
        
        // Remembered so the same entry can be selected again after the list is rebuilt.
        Object selected = combo.getSelectedItem();
        
        // Removing and adding items changes the combo selection and can fire action events; the
        // flag stops them from setting the base font and dispatching.
        suppressEvents = true;
        
        getFontComboBox().removeAllItems();
        
        Fnt[] secondaryFonts = fontCatalog.getSecondaryFonts();
        for (int i = 0; i < secondaryFonts.length; i++) {
            getFontComboBox().addItem(secondaryFonts[i]);
        }
        // A null entry separates secondary from primary fonts and is drawn as a line by
        // FontCellRenderer; it is left out when there are no secondary fonts, e.g. with 0
        // secondary and 3 primary fonts the list holds just the 3.
        if (secondaryFonts.length > 0) {
            getFontComboBox().addItem(null);
        }

        Fnt[] primaryFonts = fontCatalog.getPrimaryFonts();
        for (int i = 0; i < primaryFonts.length; i++) {
            getFontComboBox().addItem(primaryFonts[i]);
        }
        
        // If nothing was selected before, the selection the rebuild left behind is kept.
        if (selected != null) {
            combo.setSelectedItem(selected);
        }
        
        suppressEvents = false;
    }

    public void showFont(Fnt font) {
        // The panel keeps editing its own instance; the argument's settings are assigned into it.
        this.font.assign(font);
        Fnt baseFont = null;
        if (fontCatalog != null) {
            // The combo holds the cache's Fnt objects, so the face is matched by name; if no
            // cached font has that name, the combo keeps its old selection.
            baseFont = fontCatalog.getFontByName(font.getFontName());
        }

        if (baseFont != null) {
            getFontComboBox().setSelectedItem(baseFont);
        }
        // These setters run with suppressEvents false, so the combo and spinner listeners can
        // fire, write the values back into font and dispatch; JToggleButton.setSelected fires no
        // action event, so the toggles do not.
        getSizeSpinner().setValue(new Double(font.getSize()));
        getBoldToggle().setSelected(font.isBold());
        getItalicToggle().setSelected(font.isItalic());
        getColorChooser().setColor(font.getColor());
    }

    /**
     * This method initializes this
     * 
     */
    private void initialize() {
        GridBagConstraints gridBagConstraints8;
        GridBagConstraints gridBagConstraints7;
        GridBagConstraints gridBagConstraints5;
        GridBagConstraints gridBagConstraints4;
        GridBagConstraints gridBagConstraints2;
        GridBagConstraints gridBagConstraints1;
        GridBagConstraints gridBagConstraints;

        gridBagConstraints7 = new GridBagConstraints();
        gridBagConstraints7.gridx = 0;
        gridBagConstraints7.insets = new Insets(0, 4, 0, 0);
        gridBagConstraints7.gridy = 1;

        gridBagConstraints8 = new GridBagConstraints();
        gridBagConstraints8.gridx = 1;
        gridBagConstraints8.fill = GridBagConstraints.BOTH;
        gridBagConstraints8.insets = new Insets(0, 4, 0, 0);
        gridBagConstraints8.gridy = 1;

        
        gridBagConstraints5 = new GridBagConstraints();
        gridBagConstraints5.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints5.gridy = 0;
        gridBagConstraints5.weightx = 1.0;
        gridBagConstraints5.insets = new Insets(0, 4, 0, 0);
        gridBagConstraints5.gridx = 1;
        
        gridBagConstraints2 = new GridBagConstraints();
        gridBagConstraints2.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints2.gridy = 0;
        gridBagConstraints2.weightx = 1.0;
        gridBagConstraints2.insets = new Insets(0, 4, 0, 0);
        gridBagConstraints2.gridx = 0;

        this.setBackground(Color.WHITE);
        GridBagLayout gridBagLayout = new GridBagLayout();
        this.setLayout(gridBagLayout);
        // Row 1, holding the color chooser, takes all extra height; columns 1 and 5 share the
        // extra width.
        gridBagLayout.rowWeights = new double[] { 0.0D, 1.0D };
        gridBagLayout.columnWeights = new double[] { 0.0D, 0.1D, 0.0D, 0.0D,
                0.0D, 0.1D };
        // Column 0 starts 261 pixels wide for the font row; columns 2 to 5 hold the size label,
        // spinner, bold and italic toggles.
        gridBagLayout.columnWidths = new int[] { 261, 60, 7, 7, 7, 7 };
        gridBagLayout.rowHeights = new int[] { 30 };
        if (spacerPanel == null) {
            spacerPanel = new JPanel();
            spacerPanel.setOpaque(false);
        }
        this.add(spacerPanel, gridBagConstraints8);
        // The color chooser spans all six columns of row 1, starting at column 0.
        this.add(getColorChooser(), new GridBagConstraints(0, 1, 6, 1, 0.0D, 0.0D, GridBagConstraints.CENTER,
                GridBagConstraints.BOTH, new Insets(0, 4, 0, 0), 0, 0));
        if (sizeLabel == null) {
            sizeLabel = new JLabel();
            sizeLabel.setText(Messages.getMessage("PropFont.Size"));
            sizeLabel.setToolTipText(Messages
                    .getMessage("PropFont.SizeTooltip"));
            sizeLabel.setHorizontalAlignment(SwingConstants.RIGHT);
            // Hidden together with the size spinner, so size cannot be edited from this panel
            // while both stay hidden.
            sizeLabel.setVisible(false);
        }
        this.add(sizeLabel, new GridBagConstraints(2, 0, 1, 1, 1.0D, 0.0D,
                GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
                new Insets(2, 4, 0, 0), 0, 0));
        gridBagConstraints = new GridBagConstraints(3, 0, 1, 1, 0.0D, 0.0D,
                GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
                new Insets(2, 4, 0, 0), 0, 0);
        this.add(getSizeSpinner(), gridBagConstraints);
        gridBagConstraints1 = new GridBagConstraints(4, 0, 1, 1, 0.0D, 0.0D,
                GridBagConstraints.CENTER, GridBagConstraints.NONE,
                new Insets(2, 0, 0, 0), 0, 0);

        this.add(getBoldToggle(), gridBagConstraints1);
        gridBagConstraints4 = new GridBagConstraints(5, 0, 1, 1, 0.0D, 0.0D,
                GridBagConstraints.CENTER, GridBagConstraints.NONE,
                new Insets(2, 0, 0, 0), 0, 0);
        this.add(getItalicToggle(), gridBagConstraints4);

        if (fontRow == null) {
            fontRow = new JPanel();
            BorderLayout borderLayout = new BorderLayout();
            fontRow.setLayout(borderLayout);
            fontRow.setBackground(new Color(255, 255, 255));
            if (fontLabel == null) {
                fontLabel = new JLabel();
                fontLabel.setText(Messages.getMessage("PropFont.Font"));

            }
            fontRow.add(fontLabel, BorderLayout.WEST);
            fontRow.add(fontComboBox, BorderLayout.CENTER);
        }
        // The face label and combo sit in a BorderLayout row spanning columns 0 and 1 of row 0,
        // the combo taking the width left after the label.
        this.add(fontRow, new GridBagConstraints(0, 0, 2, 1, 0.0D, 0.0D,
                GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                new Insets(0, 0, 0, 0), 0, 0));
    }

    /**
     * This method initializes fontComboBox
     * 
     * @return javax.swing.JComboBox
     */
    private JComboBox getFontComboBox() {
        if (fontComboBox == null) {
            fontComboBox = new JComboBox();
            fontComboBox.addActionListener(new ActionListener() {
                public void actionPerformed(java.awt.event.ActionEvent e) {
                    // Selection changes from the user or from showFont pass here; only the refill
                    // in onModelChanged is skipped.
                    if (!suppressEvents) {
                        Object o = e.getSource();
                        if (o instanceof JComboBox) {
                            JComboBox cb = (JComboBox) o;
                            o = cb.getSelectedItem();
                            // Selecting the null separator skips setBaseFont but still dispatches.
                            if (o instanceof Fnt) {
                                Fnt f = (Fnt) o;
                                font.setBaseFont(f);
                            }
                        }
                        dispatch(FontPropertyPanel.this);
                    }
                }
            });
            fontComboBox.setPreferredSize(new Dimension(100, 26));
            fontComboBox.setMinimumSize(new Dimension(60, 24));
            // FontCellRenderer draws each face in itself and the null entry as a separator.
            fontComboBox.setRenderer(new FontCellRenderer());
        }

        return fontComboBox;
    }

    /**
     * This method initializes boldToggle
     * 
     * @return javax.swing.JToggleButton
     */
    private JToggleButton getBoldToggle() {
        if (boldToggle == null) {
            boldToggle = new JToggleButton();
            boldToggle.setFont(new Font("Arial", Font.BOLD, 12));
            boldToggle.setText(Messages.getMessage("PropFont.Bold"));
            boldToggle.setToolTipText(Messages
                    .getMessage("PropFont.BoldTooltip"));
            boldToggle.addActionListener(new ActionListener() {
                public void actionPerformed(java.awt.event.ActionEvent e) {
                    // Both toggles are read so the style reflects the pair: bold on with italic
                    // off gives setStyle(true, false).
                    boolean b = getBoldToggle().isSelected();
                    boolean i = getItalicToggle().isSelected();
                    font.setStyle(b, i);
                    dispatch(FontPropertyPanel.this);
                }
            });
        }

        return boldToggle;
    }

    private JToggleButton getItalicToggle() {
        if (italicToggle == null) {
            italicToggle = new JToggleButton();
            italicToggle.setFont(new Font("Arial", Font.ITALIC, 12));
            italicToggle.setText(Messages.getMessage("PropFont.Italic"));
            italicToggle.setToolTipText(Messages
                    .getMessage("PropFont.ItalicTooltip"));
            italicToggle.addActionListener(new ActionListener() {
                public void actionPerformed(java.awt.event.ActionEvent e) {
                    // Same combined read as the bold toggle, so toggling italic keeps the current
                    // bold state.
                    boolean b = getBoldToggle().isSelected();
                    boolean i = getItalicToggle().isSelected();
                    font.setStyle(b, i);
                    dispatch(FontPropertyPanel.this);
                }
            });
        }

        return italicToggle;
    }

    /**
     * This method initializes sizeSpinner
     * 
     * @return javax.swing.JSpinner
     */
    private JSpinner getSizeSpinner() {
        if (sizeSpinner == null) {
            sizeSpinner = new JSpinner();
            // font.getSize() becomes the start value and must lie between 11 and 100, since
            // SpinnerNumberModel rejects a start value outside its bounds; the double arguments
            // make the model hold Double values.
            SpinnerNumberModel sModel = new SpinnerNumberModel(font.getSize(), 11.0,
                    100.0, 1.0);
            sModel.addChangeListener(new ChangeListener() {
                public void stateChanged(javax.swing.event.ChangeEvent e) {
                    if (e.getSource() instanceof SpinnerModel) {
                        SpinnerModel m = (SpinnerModel) e.getSource();
                        // Float and Double are both converted to float, e.g. 12.0 becomes
                        // setSize(12.0f); any other Number type leaves font unchanged and
                        // dispatches nothing.
                        if (m.getValue() instanceof Float) {
                            font.setSize(((Float) m.getValue())
                                    .floatValue());
                            dispatch(FontPropertyPanel.this);
                        } else if (m.getValue() instanceof Double) {
                            font.setSize(((Double) m.getValue())
                                    .floatValue());
                            dispatch(FontPropertyPanel.this);
                        }
                    }
                }
            });
            sizeSpinner.setModel(sModel);
            // Shows one decimal place, e.g. 12 as 12.0.
            sizeSpinner.setEditor(new JSpinner.NumberEditor(sizeSpinner,
                    "###.0"));
            sizeSpinner.setPreferredSize(new Dimension(31, 27));
            sizeSpinner.setMaximumSize(new Dimension(120, 27));
            sizeSpinner.setVisible(false);
        }
        return sizeSpinner;
    }

    private ColorChooserPanel getColorChooser() {
        if (colorChooser == null) {
            colorChooser = new ColorChooserPanel();
            // The palette passed to the callback is ignored; onColorChanged reads the chooser's
            // current color instead.
            colorChooser.register(new ColumnCallback() {

                public void accept(ColorPalette palette) {
                    onColorChanged();
                }});
        }

        return colorChooser;
    }
    
    /**
     * Copies the chooser's current color into font and notifies the callbacks with this panel as
     * the source.
     */
    public void onColorChanged() {
        ColorChooserPanel cc = getColorChooser();
        Color c = cc.getColor();
        font.setColor(c);
        dispatch(this);
    }

    public void register(ItemCallback callback) {
        listenerSupport.register(callback);
    }

    /**
     * Each control listener calls this with this panel as the source.
     */
    public void dispatch(FontPropertyPanel source) {
        listenerSupport.dispatch(source);
    }
    


    /**
     * Shows each font by its name in its own face; the null entry of the list is a separator.
     */
    static final class FontCellRenderer extends DefaultListCellRenderer {
        /**
         * One shared separator is returned for every null row.
         */
        private final JSeparator separator = new JSeparator();

        @Override
        public Component getListCellRendererComponent(JList list, Object value, int index,
                boolean isSelected, boolean cellHasFocus) {
            // In the popup the index is 0 or more, so a null row becomes the separator; the
            // combo's own display draws with index -1, so a null selection falls through and shows
            // as an empty label.
            if (value == null && index >= 0) {
                return separator;
            }
            // The superclass resets colors and the list's font, so the face is derived afterwards
            // at that font's size.
            super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
            if (value instanceof Fnt) {
                setText(((Fnt) value).getFontName());
                setFont(((Fnt) value).deriveBaseFont(getFont().getSize2D()));
            }
            return this;
        }
    }
}
