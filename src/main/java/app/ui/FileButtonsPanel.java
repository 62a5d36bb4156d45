/*
 * Supplies refresh and remove buttons that subclasses place themselves, each created on first
 * request. Refresh tells the project's selection model that the directory changed. Remove sends a
 * StatusEvent with code 0 to the single registered ModelVisitor, if there is one. Calling
 * setListener again replaces the previous listener.
 */
package app.ui;

import de.talrolix.editor.AppletCoordinateMapper;
import de.talrolix.resource.Resource;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JPanel;

public class FileButtonsPanel extends JPanel {
    private JButton refreshButton = null;
    private JButton removeButton = null;
    private ModelVisitor listener;

    public FileButtonsPanel() {
        setOpaque(true);
    }

    public final void fireRemoveRequest() {
        fireAction(new StatusEvent(this, 0));
    }

    /**
     * When no listener has been set, the event is dropped without any notice.
     */
    protected final void fireAction(StatusEvent event) {
        if (this.listener != null) {
            this.listener.visit(event);
        }
    }

    protected final JButton getRefreshButton() {
        if (this.refreshButton == null) {
            this.refreshButton = new JButton();
            this.refreshButton.setToolTipText(Messages.getMessage("WFileButtonsPanel.RefreshFile"));
            this.refreshButton.setIcon(new ImageIcon(Resource.load("ico/refresh16.png")));
            this.refreshButton.addActionListener(new ActionListener() {
                public final void actionPerformed(ActionEvent evt) {
                    App.getInstance().getProject().getSelectionModel().notifyDirChanged();
                }
            });
        }
        return this.refreshButton;
    }

    /**
     * Later calls return the same button, so setRemoveEnabled can run before the button is placed
     * in a layout and the state carries over.
     */
    protected final JButton getRemoveButton() {
        if (this.removeButton == null) {
            this.removeButton = new JButton();
            this.removeButton.setToolTipText(Messages.getMessage("WFileButtonsPanel.RemFile"));
            AppletCoordinateMapper.MatrixEntry.setButtonIcon(this.removeButton, "ico/delete16.gif");
            this.removeButton.addActionListener(new ActionListener() {
                public final void actionPerformed(ActionEvent evt) {
                    FileButtonsPanel.this.fireRemoveRequest();
                }
            });
        }
        return this.removeButton;
    }

    /**
     * Only one listener is kept, and passing null stops remove requests from being delivered.
     */
    public final void setListener(ModelVisitor l) {
        this.listener = l;
    }

    public final void setRemoveEnabled(boolean b) {
        getRemoveButton().setEnabled(b);
    }
}
