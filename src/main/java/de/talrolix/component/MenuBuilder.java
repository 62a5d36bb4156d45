/*
 * Swing menu implementation of the builder. Menus become JMenus titled with the text passed in,
 * and items come from MenuItemFactory with this builder as their listener. A null item becomes a
 * JSeparator.
 */
package de.talrolix.component;

import de.talrolix.editor.MenuItemFactory;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JSeparator;
import javax.swing.KeyStroke;

public final class MenuBuilder extends EditorActionBuilder {

  @Override
  public final void addSubMenu(Object menu, Object subMenu) {
    // A null submenu is skipped; otherwise both arguments must be JMenus from createMenu.
    if(subMenu != null) {
      ((JMenu) menu).add(((JMenu) subMenu));
    }
  }

  @Override
  public final void addItem(Object menu, Object item) {
    JMenu m1 = (JMenu) menu;
    JMenuItem jmitem = (JMenuItem) item;

    if(jmitem != null) {
      m1.add(jmitem);
    } else {
      m1.add(new JSeparator());
    }
  }

  @Override
  public final Object createMenu(String key) {
    JMenu menu = new JMenu(key);
    return menu;
  }

  @Override
  public final Object createItem(String key, String iconPath, KeyStroke shortcut) {
    return MenuItemFactory.createMenuItem(key, iconPath, shortcut, this);
  }
}
