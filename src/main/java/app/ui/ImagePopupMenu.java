/*
 * Builds the right-click menu of a ThumbnailList with add and remove items, plus a separator and a
 * properties item that stay hidden. A click is sent to the package-visible listener field as a
 * ResultEvent with code 16 (add) or a StatusEvent with code 0 (remove). Each time the menu is
 * about to show, both items are enabled only if a listener is set and the owner list has a
 * selected file.
 */
package app.ui;

import de.talrolix.resource.Resource;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ImageIcon;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JSeparator;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

final class ImagePopupMenu extends JPopupMenu { private final ThumbnailList owner;
  private JMenuItem addItem;

  public ImagePopupMenu(ThumbnailList list) {
    this.owner = list;
    try {
      addPopupMenuListener(new PopupMenuListener() {
            public final void popupMenuCanceled(PopupMenuEvent event) {}


            public final void popupMenuWillBecomeInvisible(PopupMenuEvent event) {}


            public final void popupMenuWillBecomeVisible(PopupMenuEvent event) {
              // With no listener both items are disabled, so their click handlers never call visit
              // on a null listener.
              if (ImagePopupMenu.this.listener == null) {
                ImagePopupMenu.this.addItem.setEnabled(false);
                ImagePopupMenu.this.removeItem.setEnabled(false);
              } else {
                boolean hasSelection = (ImagePopupMenu.this.owner.getSelectedFile() != null);
                ImagePopupMenu.this.removeItem.setEnabled(hasSelection);
                ImagePopupMenu.this.addItem.setEnabled(hasSelection);
              }
            }
          });

      this.addItem = new JMenuItem();
      add(this.addItem);
      this.addItem.setText(Messages.getMessage("CustomImageContextMenu.Add"));
      this.addItem
        .setIcon(new ImageIcon(Resource.load("ico/add16.gif")));
      this.addItem.addActionListener(new ActionListener() {
            public final void actionPerformed(ActionEvent event) {
              // This handler runs only while the item is enabled, which means listener is set
              // here.
              ImagePopupMenu.this.listener.visit(new ResultEvent(ImagePopupMenu.this, 16));
            }
          });

      this.removeItem = new JMenuItem();
      add(this.removeItem);
      this.removeItem.setText(Messages.getMessage("CustomImageContextMenu.RemFile"));
      this.removeItem
        .setIcon(new ImageIcon(Resource.load("ico/delete16.gif")));
      this.removeItem.addActionListener(new ActionListener() {
            public final void actionPerformed(ActionEvent event) {
              ImagePopupMenu.this.listener.visit(new StatusEvent(ImagePopupMenu.this, 0));
            }
          });

      this.separator = new JSeparator();
      add(this.separator);
      this.separator.setVisible(false);
      this.propertiesItem = new JMenuItem();
      add(this.propertiesItem);
      this.propertiesItem.setText(Messages
          .getMessage("CustomImageContextMenu.ItemProperties"));
      this.propertiesItem.setVisible(false);
    } catch (Exception e) {
      // A failure while building is printed and leaves the menu with only the items added so far.
      e.printStackTrace();
    }
  }
  /**
   * Set through ThumbnailList.setPopupListener and null until then.
   */
  ModelVisitor listener; private JMenuItem removeItem; private JSeparator separator; private JMenuItem propertiesItem;
}
