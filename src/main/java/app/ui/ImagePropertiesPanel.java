/*
 * Shows the properties of a TextureEditor image: a header, a hint, the pixel size, the file name,
 * a scrollable preview and the crop controls. setModel moves this panel's listener from the old
 * editor to the new one and refreshes. After that, each session change whose source is a
 * TextureEditor refreshes the panel, except an unregister notice, and refresh copies the model
 * state into the widgets. User edits go the other way: the lock button resets the image to square,
 * and the crop box and threshold selector call setStyle. The updating flag stops refresh's writes
 * to the selector from being sent back as edits.
 */
package app.ui;

import de.talrolix.component.WThresholdSelect;
import de.talrolix.component.WrappedTextLabel;
import de.talrolix.editor.user.TextureEditor;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingConstants;
import javax.swing.border.LineBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public final class ImagePropertiesPanel extends PropertyPanel implements SessionListener {

    /**
     * The editor being shown. It is null until setModel receives a TextureEditor, and every
     * handler checks it before use.
     */
    private TextureEditor model;

    /**
     * when updating thresholds, don't signalize changes
     */
    private boolean updating;

    private JLabel headerLabel;

    private JLabel previewLabel;

    private WrappedTextLabel hintPanel;

    private JLabel filenameTitle;

    private JLabel filenameLabel;

    private JLabel dimensionsTitle;

    private JLabel dimensionsLabel;

    private JPanel buttonPanel;

    private JButton lockButton;

    private JLabel optionsLabel;

    private JCheckBox aspectCheckBox;

    private JCheckBox cropCheckBox;

    private WThresholdSelect thresholdSelect;

    private JScrollPane previewScrollPane;

    public ImagePropertiesPanel() {
        super();

        this.setBackground(Color.WHITE);
        final ImagePropertiesPanel self = this;
        GridBagLayout layout = new GridBagLayout();
        this.setPreferredSize(new Dimension(503, 176));
        layout.rowWeights = new double[]{0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0};
        layout.rowHeights = new int[]{21, 44, 17, 17, 17, 9, 50};
        // All row weights are zero, so spare height is not handed to any row. Spare width goes
        // 20:60 to columns 1 and 2; for example, 80 extra pixels give 20 to the text column and 60
        // to the preview.
        layout.columnWeights = new double[]{0.0, 20.0, 60.0};
        layout.columnWidths = new int[]{110, 132, 7};
        this.setLayout(layout);
        
        this.setToolTipText(Messages.getMessage("PropImage.ToolTip"));
        
        this.dimensionsTitle = new JLabel();
        this.add(this.dimensionsTitle, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 0, 0, 4), 0, 0));
        dimensionsTitle.setText(Messages.getMessage("PropImage.Dimensions"));

        this.dimensionsLabel = new JLabel();
        this.add(this.dimensionsLabel, new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
        // A placeholder that refresh overwrites with the model's real size.
        dimensionsLabel.setText("320x200");
        dimensionsLabel.setLayout(null);
        dimensionsLabel.setToolTipText("This is a scaled down version, the original dimensions for production aren't lost");

        this.buttonPanel = new JPanel();
        this.add(this.buttonPanel, new GridBagConstraints(1, 4, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
        this.buttonPanel.setLayout(new FlowLayout(FlowLayout.LEFT, 0, 0));
        this.buttonPanel.setOpaque(false);
        this.buttonPanel.setPreferredSize(new Dimension(10, 24));
        this.buttonPanel.setMinimumSize(new Dimension(10, 24));

        this.lockButton = new JButton();
        this.buttonPanel.add(this.lockButton);
        // This hidden aspect box shares cell (0,5) with the crop check box added further down.
        this.add(getAspectCheckBox(), new GridBagConstraints(0, 5, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));

        BorderLayout l = new BorderLayout();

        this.lockButton.setText(Messages.getMessage("PropImage.AspectButton"));
        this.lockButton.setToolTipText(Messages.getMessage("PropImage.AspectButton"));
        this.lockButton.setLayout(l);
        this.lockButton.setPreferredSize(new Dimension(180, 22));
        this.lockButton.setHorizontalTextPosition(SwingConstants.LEFT);

        this.lockButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                // Does nothing until a model is set.
                if (self.hasModel()) {
                    model.resetToSquare();
                }
            }
        });

        this.filenameTitle = new JLabel();
        this.add(filenameTitle, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 0, 0, 4), 0, 0));
        filenameTitle.setText(Messages.getMessage("PropImage.Filename"));

        this.filenameLabel = new JLabel();
        this.add(filenameLabel, new GridBagConstraints(1, 3, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
        filenameLabel.setText("[info]");

        hintPanel = new WrappedTextLabel();
        this.add(hintPanel, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
        hintPanel.setText(Messages.getMessage("PropImage.Hint"));
        hintPanel.setMaxWidth(140);
        hintPanel.setForeground(new Color(128, 128, 128));

        previewScrollPane = new JScrollPane();
        // The preview spans rows 1 to 6 of the last column, beside all the text rows.
        this.add(previewScrollPane, new GridBagConstraints(2, 1, 1, 6, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
        previewScrollPane.setBackground(Color.WHITE);

        optionsLabel = new JLabel();
        this.add(optionsLabel, new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 0, 0, 4), 0, 0));
        optionsLabel.setText(Messages.getMessage("PropImage.Options"));

        optionsLabel.setLayout(null);

        this.add(getCropCheckBox(), new GridBagConstraints(0, 5, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHEAST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));

        this.add(getThresholdSelect(), new GridBagConstraints(1, 5, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));

        this.add(getHeaderLabel(), new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(4, 4, 4, 4), 0, 0));

        this.previewLabel = new JLabel();
        this.previewScrollPane.setViewportView(previewLabel);
        previewLabel.setLayout(null);
        previewLabel.setAutoscrolls(true);
        previewLabel.setBorder(new LineBorder(new Color(0, 0, 0), 1, false));
        previewLabel.setBackground(Color.WHITE);
        previewLabel.setPreferredSize(new Dimension(164, 130));

        previewScrollPane.getViewport().setBackground(Color.WHITE);
    }

    @Override
    public void onSessionChanged(SessionChangeEvent evt) {
        // Only events whose source is a TextureEditor are handled; an onUnregisterListener event
        // returns early, so detaching does not refresh the widgets.
        if (evt.getSource() instanceof TextureEditor) {
            if ("onUnregisterListener".equals(evt.getType())) {
                return;
            }
            refresh();
        }
    }

    private void refresh() {
        // Without a model, the widgets keep their current text.
        if (model == null) {
            return;
        }

        dimensionsLabel.setText(model.getImageWidth() + "x" + model.getImageHeight());
        String filename = model.getFileName();
        if (filename.startsWith("file://")) {
            if (App.isWindows()) {
                filename = filename.substring(8);
            } else {
                filename = filename.substring(7);
            }
        }
        filenameLabel.setText(filename);
        // The model's modifiable must be a ColorProperties, or this cast throws
        // ClassCastException.
        double threshold = ((ColorProperties) model.getModifiable()).getCropThreshold();
        // A threshold of 0 means cropping is off. Any positive value ticks the crop box and enables
        // the threshold selector.
        boolean active = (threshold > 0);
        try {
            // While the flag is set, the selector's change listener skips setStyle, so these
            // writes do not come back as user edits. The finally block clears the flag even if a
            // setter throws.
            updating = true;
            getCropCheckBox().getModel().setSelected(active);
            getThresholdSelect().setEnabled(active);
            getThresholdSelect().setThreshold(threshold);
            Color c = ((ColorProperties) model.getModifiable()).getCropColor();
            // With no crop colour stored yet, the selector shows white.
            if (c == null) {
                c = Color.WHITE;
            }
            getThresholdSelect().setBackgroundColor(c);
        } finally {
            updating = false;
        }

        // A new icon is built from the model's current image on each refresh.
        ImageIcon icon = new ImageIcon(model.getImage());
        previewLabel.setIcon(icon);

    }

    private boolean hasModel() {
        return (model != null);
    }

    // connects model with gui	
    @Override
    public void setModel(ModelObservable object) {
        // Only a TextureEditor is taken; any other object leaves the current model and its
        // listener as they were.
        if (object instanceof TextureEditor) {
            // This local shadows the field, so this.model below still refers to the previous
            // editor.
            TextureEditor model = (TextureEditor) object;
            if (this.model != null) {
                this.model.removeModelChangeListener(this);
            }
            this.model = model;
            // Refreshing before the listener is added fills the widgets from the new editor at
            // once.
            this.refresh();
            model.addModelChangeListener(this);
        } else {
            new Exception("" + getClass().getName() + ": " + object + " is not an instance of " + TextureEditor.class);
        }
    }

    /**
     * Built on first call. Its change listener pushes the threshold and background colour to the
     * model through setStyle.
     */
    private WThresholdSelect getThresholdSelect() {
        if (thresholdSelect == null) {
            thresholdSelect = new WThresholdSelect();
            thresholdSelect.setOpaque(false);
            thresholdSelect.addChangeListener(
                    new ChangeListener() {
                        public void stateChanged(ChangeEvent e) {
                            // Ignores changes made by refresh, and any change made before a model
                            // exists.
                            if (!updating && hasModel()) {
                                WThresholdSelect p;
                                p = getThresholdSelect();
                                model.setStyle(p.getThreshold(), p.getBackgroundColor());
                            }
                        }
                    });
        }
        return thresholdSelect;
    }

    /**
     * Built once and hidden, so it only occupies its grid cell.
     */
    private JCheckBox getAspectCheckBox() {
        if (aspectCheckBox == null) {
            aspectCheckBox = new JCheckBox();
            aspectCheckBox.setText("PropImage.AspectButton");
            aspectCheckBox.setOpaque(false);
            aspectCheckBox.setHorizontalTextPosition(SwingConstants.LEADING);
            aspectCheckBox.setVisible(false);
        }

        return aspectCheckBox;
    }

    /**
     * Built on first call. Ticking or unticking the box enables or disables the threshold selector
     * and updates the model's crop style.
     */
    private JCheckBox getCropCheckBox() {
        if (cropCheckBox == null) {
            cropCheckBox = new JCheckBox();
            cropCheckBox.setText(Messages.getMessage("PropImage.CropLogo"));
            cropCheckBox.setOpaque(false);
            cropCheckBox.setHorizontalTextPosition(SwingConstants.LEADING);

            cropCheckBox.addActionListener(new java.awt.event.ActionListener() {
                public void actionPerformed(java.awt.event.ActionEvent evt) {
                    if (hasModel()) {
                        boolean active = getCropCheckBox().getModel().isSelected();
                        WThresholdSelect select = getThresholdSelect();
                        select.setEnabled(active);
                        if (active) {
                            // calculate dominant image color
                            ColorProperties xColor = ((ColorProperties) model.getModifiable());

                            // Ticking the box takes the image's dominant colour as the crop
                            // colour. The colour is stored in the model's properties and shown on
                            // the selector.
                            Color col = BeanExporter.getDominantColor(model.getImage(), model.getImageWidth(), model.getImageHeight());
                            xColor.setCropColor(col);

                            select.setBackgroundColor(col);
                            // A zero threshold would count as off, so the first tick starts the
                            // selector at 0.1 and returns before the setStyle call below.
                            if (select.getThreshold() == 0) {
                                select.setThreshold(0.1);
                                return;
                            }
                        }
                        // Unticking sends 0.0, which refresh later reads as inactive, while the
                        // selector keeps its value; for example, unticking at 0.3 sends
                        // setStyle(0.0, colour) and the selector still shows 0.3.
                        model.setStyle((active) ? select.getThreshold() : 0.0, select.getBackgroundColor());
                    }
                }
            });
            
            // Read only once, when the box is built; without this edition setting the box stays
            // disabled and its tooltip explains why.
            boolean haveImageCrop = App.getInstance().getEditionSettings().getHaveImageCrop();
            if (!haveImageCrop) {
                cropCheckBox.setToolTipText(Messages.getMessage("Designer.AvailableInProfessionalEdition"));
            }
            cropCheckBox.setEnabled(haveImageCrop);
        }
        return cropCheckBox;
    }

    /**
     * Built on first call, in bold 12-point Dialog (style 1 is bold).
     */
    private JLabel getHeaderLabel() {
        if (this.headerLabel == null) {
            this.headerLabel = new JLabel();
            this.headerLabel.setText(Messages.getMessage("PropImage.Header"));
            this.headerLabel.setFont(new java.awt.Font("Dialog", 1, 12));
        }
        return this.headerLabel;
    }
}
