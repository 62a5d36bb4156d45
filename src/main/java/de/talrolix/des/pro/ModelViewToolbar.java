/*
 * Adds two buttons to the view control panel that export the current view, one as an image and one
 * as a PDF, through the shared file controller. addButtons creates them and registers the toolbar
 * itself as their listener, so their clicks arrive in actionPerformed, which passes them on to the
 * controller after the base handling.
 */
package de.talrolix.des.pro;

import de.talrolix.des.FileController;
import de.talrolix.editor.AppletCoordinateMapper;

import java.awt.event.ActionEvent;

import javax.swing.JButton;

import app.ui.Messages;
import app.ui.ViewControlPanel;

final public class ModelViewToolbar extends ViewControlPanel {

    /**
     * Stays null until addButtons first runs; until then actionPerformed cannot match it.
     */
    private JButton saveScreenButton;

    private JButton savePdfButton;

    @Override
    public final void actionPerformed(ActionEvent e) {
        // The base class handles the event first; the two buttons are then matched by identity.
        super.actionPerformed(e);
        if (e.getSource() == saveScreenButton) {
            FileController.getInstance().exportImage();

        } else if (e.getSource() == savePdfButton) {
            FileController.getInstance().exportPdf();
        }
    }

    /**
     * The base buttons are added first, then these two. They are created on the first call and
     * reused by later calls.
     */
    @Override
    protected final void addButtons() {
        super.addButtons();

        if (this.saveScreenButton == null) {
            this.saveScreenButton = new JButton();
            this.saveScreenButton.addActionListener(this);

            AppletCoordinateMapper.MatrixEntry.setButtonIcon(
                this.saveScreenButton,
                "ico/page_save.png"
            );

            this.saveScreenButton.setToolTipText(
                Messages.getMessage("ModelViewToolbar.SaveScreen")
            );
        }

        // Added again on every call; Swing moves an already added component instead of adding a
        // second copy, so repeated calls keep one button.
        this.add(this.saveScreenButton);

        if (this.savePdfButton == null) {
            this.savePdfButton = new JButton();
            this.savePdfButton.addActionListener(this);

            AppletCoordinateMapper.MatrixEntry.setButtonIcon(
                this.savePdfButton,
                "ico/acrobat16.png"
            );

            this.savePdfButton.setToolTipText(
                Messages.getMessage("ModelViewToolbar.SavePdf")
            );
        }

        this.add(this.savePdfButton);
    }
}
