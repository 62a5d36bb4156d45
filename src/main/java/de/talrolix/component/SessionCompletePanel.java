/*
 * Shows one localized message centred in a blank panel of fixed preferred size.
 */
package de.talrolix.component;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JLabel;
import javax.swing.JPanel;

import app.ui.Messages;

public final class SessionCompletePanel extends JPanel {

    /**
     * Set once in the constructor; this class has no way to change the text later.
     */
    private JLabel messageLabel = null;

    public SessionCompletePanel() {
        super();
        try {
            GridBagLayout gl = new GridBagLayout();
            // 3x3 grid with the label in the centre cell; equal weights keep it centred.
            gl.rowWeights = new double[] {0.1, 0.1, 0.1};
            gl.rowHeights = new int[] {7, 7, 7};
            gl.columnWeights = new double[] {0.1, 0.1, 0.1};
            gl.columnWidths = new int[] {7, 7, 7};
            this.setLayout(gl);
            this.setPreferredSize(new Dimension(345, 171));
            messageLabel = new JLabel();
            // Cell (1,1) with fill NONE keeps the label at its natural size, with the empty border
            // cells around it.
            this.add(messageLabel, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0
                            , GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
            messageLabel.setText(Messages.getMessage("SessionComplete.Text"));
        } catch (Exception ex) {
            // Any exception is only printed, so the panel can end up only partly built.
            ex.printStackTrace();
        }
    }
}
