/*
 * Lays out a row of four image buttons (add from URL, refresh, remove, add) and turns clicks into
 * ResultEvents sent through FileButtonsPanel's fireAction. The add button fires code 17's sibling
 * code 16 with no payload. The URL button asks for a URL in a dialog owned by the nearest
 * enclosing Frame, fires code 17 with the URL as payload, then tells the project's selection model
 * that the directory changed. As a ResultHandler, the panel enables the remove button whenever a
 * file-tree event arrives.
 */
package app.ui;

import de.talrolix.editor.AppletCoordinateMapper;
import de.talrolix.resource.Resource;

import java.awt.Container;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JOptionPane;

public final class ImageButtonsPanel extends FileButtonsPanel implements ResultHandler {
  private JButton addButton;

  private JButton addFromUrlButton;

  private JButton getAddButton() {
    if (this.addButton == null) {
      this.addButton = new JButton();
      this.addButton.setToolTipText(Messages.getMessage("WImageButtonsPanel.Add"));

      this.addButton.setEnabled(false);
      AppletCoordinateMapper.MatrixEntry.setButtonIcon(this.addButton, "ico/add16.gif");
      this.addButton.addActionListener(new ActionListener() {
            public final void actionPerformed(ActionEvent event) {
              // The event carries only this panel as source and code 16.
              ImageButtonsPanel.this.fireAction(new ResultEvent(ImageButtonsPanel.this, 16));
            }
          });
    }
    return this.addButton;
  }

  public final void setAddEnabled(boolean enabled) {
    getAddButton().setEnabled(enabled);
  }

  public final void handle(FileTreeEvent event) {
    // The event's contents are not inspected: any file-tree event enables removal.
    getRemoveButton().setEnabled(true);
  }


  public ImageButtonsPanel() {
    // Grid columns 0 to 3 in row 0 fix the order from left to right: URL, refresh, remove, add.
    GridBagConstraints urlConstraints = new GridBagConstraints();
    urlConstraints.gridx = 0;
    urlConstraints.gridy = 0;
    GridBagConstraints refreshConstraints = new GridBagConstraints();
    refreshConstraints.gridx = 1;
    refreshConstraints.gridy = 0;
    GridBagConstraints removeConstraints = new GridBagConstraints();
    removeConstraints.gridx = 2;
    removeConstraints.gridy = 0;
    GridBagConstraints addConstraints = new GridBagConstraints();
    addConstraints.gridx = 3;
    addConstraints.gridy = 0;

    setSize(300, 200);
    setLayout(new GridBagLayout());
    if (this.addFromUrlButton == null) {
      this.addFromUrlButton = new JButton();
      this.addFromUrlButton.setToolTipText(Messages.getMessage("WImageButtonsPanel.AddFromUrl"));

      this.addFromUrlButton
        .setIcon(new ImageIcon(Resource.load("ico/link_add16.png")));
      this.addFromUrlButton.addActionListener(new ActionListener() {
            public final void actionPerformed(ActionEvent event) {
              ResultEvent urlEvent = new ResultEvent(ImageButtonsPanel.this, 17);
              // the enclosing frame owns the dialog
              Frame frame = null;
              Container parent = ImageButtonsPanel.this.getParent();
              // Walks up the container chain. Once a Frame is found, continue re-tests the
              // condition, which now ends the loop without moving parent. With no Frame ancestor,
              // frame stays null and JOptionPane uses its default owner.
              while (frame == null && parent != null) {
                if (parent instanceof java.awt.Frame) {
                  frame = (Frame)parent; continue;
                }
                parent = parent.getParent();
              }


              // Message type 3 is JOptionPane.QUESTION_MESSAGE.
              String url = JOptionPane.showInputDialog(
                  frame,
                  Messages.getMessage("TabImageManager.DlgAddUrl"),
                  Messages.getMessage("TabImageManager.DlgAddUrlHead"), 3);

              // Cancel returns null, so nothing is fired; confirming an empty field still fires an
              // empty string.
              if (url != null) {
                urlEvent.setPayload(url);
                ImageButtonsPanel.this.fireAction(urlEvent);
                // Runs only after listeners have received the URL event.
                App.getInstance().getProject().getSelectionModel().notifyDirChanged();
              }
            }
          });
    }
    add(this.addFromUrlButton, urlConstraints);
    add(getRefreshButton(), refreshConstraints);
    add(getRemoveButton(), removeConstraints);
    add(getAddButton(), addConstraints);
    // Add and remove start disabled until setAddEnabled or a file-tree event turns them on.
    getAddButton().setEnabled(false);
    getRemoveButton().setEnabled(false);
    super.getRemoveButton().setEnabled(false);
  }
}
