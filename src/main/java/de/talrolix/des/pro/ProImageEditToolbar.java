/*
 * Extends the image edit toolbar with add-image and upload buttons placed before the base buttons.
 * Clicks on them go to FileController's image import and overlay sharing after the base class has
 * handled the event.
 */
package de.talrolix.des.pro;

import de.talrolix.des.FileController;
import de.talrolix.editor.AppletCoordinateMapper;

import java.awt.event.ActionEvent;

import javax.swing.JButton;

import app.ui.Messages;

final public class ProImageEditToolbar extends app.ui.ImageEditToolbar {

    private JButton addImageButton;
    private JButton uploadButton;

    @Override
    protected final void buildToolbar() {

        // Buttons are created and given this listener only once, so rebuilding the toolbar re-adds
        // the same buttons without duplicate listeners.
        if (this.addImageButton == null) {
            this.addImageButton = new JButton();
            this.addImageButton.addActionListener(this);

            AppletCoordinateMapper.MatrixEntry.setButtonIcon(
                this.addImageButton,
                "ico/pic_add22.png"
            );

            this.addImageButton.setToolTipText(
                Messages.getMessage("ImageEditToolbar.AddImage")
            );
        }

        this.add(this.addImageButton);

        if (this.uploadButton == null) {
            this.uploadButton = new JButton();
            this.uploadButton.addActionListener(this);

            AppletCoordinateMapper.MatrixEntry.setButtonIcon(
                this.uploadButton,
                "ico/server_up22.png"
            );

            this.uploadButton.setToolTipText(
                Messages.getMessage(
                    "ImageEditToolbar.UploadWeb"
                )
            );
        }
        
        this.add(this.uploadButton);

        // Called after the two adds, so any buttons the base class adds come after these two.
        super.buildToolbar();
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        // The base handler sees every event first; the checks below only act on the two extra
        // buttons.
        super.actionPerformed(e);

        if (e.getSource() == addImageButton) {
            FileController.getInstance().importImage();

        } else if (e.getSource() == uploadButton) {
            FileController.getInstance().shareOverlay();
        }
    }
}
