/*
 * Adds a delete button to the inherited category panel and, after the base class handles an event,
 * reports clicks on that button to the panel's listeners with the action command "del". The button
 * is created on first use. Its enabled state follows both setEnabled and setAddEnabled.
 */
package app.ui;

import de.talrolix.editor.AppletCoordinateMapper;

import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.event.ActionEvent;

import javax.swing.JButton;

public final class DeleteButtonPanel extends CategoryPanel {
    private JButton deleteButton;

    @Override
    public final void actionPerformed(ActionEvent evt) {
        super.actionPerformed(evt);
        if (evt.getSource() == this.deleteButton) {
            fireAction(this, "del");
            return;
        }
    }

    @Override
    protected final void initLayout() {
        super.initLayout();
        try {
            // Anchor 13 is GridBagConstraints.EAST and fill 0 is NONE, so the button keeps its
            // natural size and sits right-aligned at column 1, row 1, spanning two columns.
            add(getAddButton(), new GridBagConstraints(1, 1, 2, 1, 0.0d, 0.0d, 13, 0, new Insets(0, 0, 0, 0), 0, 0));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private JButton getAddButton() {
        if (this.deleteButton == null) {
            this.deleteButton = new JButton();
            this.deleteButton.setText(Messages.getMessage("WVectorButtonsPanel.Del"));
            this.deleteButton.setToolTipText(Messages.getMessage("WVectorButtonsPanel.DelTooltip"));
            AppletCoordinateMapper.MatrixEntry.setButtonIcon(this.deleteButton, "ico/delete16.gif");
            this.deleteButton.addActionListener(this);
        }
        return this.deleteButton;
    }

    @Override
    public final void setEnabled(boolean b) {
        super.setEnabled(b);
        getAddButton().setEnabled(b);
    }

    @Override
    public final void setAddEnabled(boolean b) {
        super.setAddEnabled(b);
        getAddButton().setEnabled(b);
    }
}
