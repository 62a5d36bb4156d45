/*
 * Turns the clipart list into a file manager whose category panel carries a delete button. On a
 * "del" action it asks for confirmation and deletes the selected overlay's file through
 * FileController, using the overlay's name. It removes the overlay from the list model only when
 * the deletion reports success. On failure it shows an error and leaves the list unchanged.
 */
package app.ui;

import de.talrolix.des.FileController;
import de.talrolix.des.ItemServerClient;
import de.talrolix.mesh.material.TexOverlay;

import java.awt.Component;
import java.awt.event.ActionEvent;

import javax.swing.JOptionPane;

public final class FileListPanel extends ClipartPanel {
    @Override
    protected final CategoryPanel createCategoryPanel() {
        return new DeleteButtonPanel();
    }

    @Override
    public final void actionPerformed(ActionEvent evt) {
        super.actionPerformed(evt);
        // Only the delete command from this panel's own category panel is handled here, and every
        // other event is left to the superclass call above.
        if (evt.getSource() == getCategoryPanel() && "del".equals(evt.getActionCommand())) {
            // A negative index means nothing is selected, so there is nothing to delete.
            if (getClipartList().getSelectedIndex() < 0) {
                return;
            }
            Object value = getClipartList().getSelectedValue();
            // A selected value of any other type is ignored, and no dialog is shown.
            if (value instanceof TexOverlay) {
                TexOverlay c = (TexOverlay) value;
                String name = c.getName();
                Component component = this;
                String message = Messages.format("TabFileManager.ReallyRemove", new String[]{name});
                String[] options = new String[2];
                options[1] = Messages.getMessage("TabFileManager.NoKeep");
                options[0] = Messages.getMessage("TabFileManager.YesDelete");
                // Only choosing options[0] returns YES_OPTION. Closing the dialog returns
                // CLOSED_OPTION and keeps the file.
                boolean confirm = JOptionPane.showOptionDialog(component, message, Messages.getMessage("TabFileManager.ReallyRemoveDialogHeader"), JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE, null, options, options[0]) == JOptionPane.YES_OPTION;
                if (confirm) {
                    boolean result = FileController.getInstance().deleteFile(c.getName());
                    if (!result) {
                        ItemServerClient.showError(null, "could not delete file", null);
                        return;
                    }
                    getListModel().removeOverlay(c);
                }
            }
        }
    }
}
