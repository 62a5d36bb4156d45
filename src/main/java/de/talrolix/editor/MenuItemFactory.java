package de.talrolix.editor;

import de.talrolix.resource.Resource;

import java.awt.event.ActionListener;
import java.net.URL;

import javax.swing.ImageIcon;
import javax.swing.JMenuItem;
import javax.swing.KeyStroke;

import app.ui.App;
import app.ui.Messages;

/**
 * Creates the menu items of the menu bar and the edit menus.
 */
public final class MenuItemFactory {

  private MenuItemFactory() {
  }

  /**
   * The key is the item's name and action command: ProMenuBar finds items by name and
   * EditorActionBuilder runs commands by key. The icon and the shortcut may be null.
   */
  public static JMenuItem createMenuItem(String key, String iconPath, KeyStroke shortcut, ActionListener listener) {
    final JMenuItem item = new JMenuItem(Messages.getMessage(key));
    item.setName(key);
    item.setActionCommand(key);

    URL iconUrl = null;
    if(iconPath != null)
      iconUrl = Resource.load(iconPath);

    if(iconUrl != null)
      item.setIcon(new ImageIcon(App.getInstance().getAppletContext().getImage(iconUrl)));
    item.setAccelerator(shortcut);
    item.addActionListener(listener);

    return item;
  }
}
