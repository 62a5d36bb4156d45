package de.talrolix.editor;

import de.talrolix.component.EditorActionBuilder.ItemGroup;
import de.talrolix.component.MenuBuilder;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.KeyStroke;

import app.ui.App;
import app.ui.LoadingMenu;
import app.ui.Messages;
import app.ui.PathHolder;
import app.ui.PathListener;

/**
 * The designer's menu bar: the project menu first, then the Edit and Tools menus, the help menu
 * and a menu that shows what the action queue is working on.
 */
public class EditorMenuBar extends JMenuBar implements ActionListener, PathListener {

  private final LoadingMenu activityMenu = new LoadingMenu();

  /** This menu's own project items: a subclass item made with the same key is not one of them. */
  private final JMenuItem loginItem;
  private final JMenuItem saveItem;
  private final JMenuItem contactItem;
  private final JMenuItem submitOrderItem;

  public EditorMenuBar() {
    final int mask = App.getMenuShortcutKeyMask(this);

    final JMenu projectMenu = new JMenu(Messages.getMessage("Menu.Project"));
    projectMenu.add(loginItem = createMenuItem("Menu.Project.Login", "ico/server_connect16.png", null, this));
    projectMenu.add(saveItem = createMenuItem("Menu.Project.Save", "ico/filesave.png",
        KeyStroke.getKeyStroke(KeyEvent.VK_S, mask), this));
    projectMenu.add(contactItem = createMenuItem("Menu.Project.Contact", null, null, this));
    projectMenu.add(submitOrderItem = createMenuItem("Menu.Project.SubmitOrder", "ico/basket_go.png", null, this));
    add(projectMenu);

    final MenuBuilder builder = new MenuBuilder();
    add((JMenu) builder.buildItems(ItemGroup.EDIT_ITEMS));
    add((JMenu) builder.buildItems(ItemGroup.OBJECT_ITEMS));

    final JMenu helpMenu = new JMenu(Messages.getMessage("Menu.Help"));
    helpMenu.setName("Menu.Help");
    add(helpMenu);
    add(activityMenu);
  }

  protected static JMenuItem createMenuItem(String key, String iconPath, KeyStroke shortcut, ActionListener listener) {
    return MenuItemFactory.createMenuItem(key, iconPath, shortcut, listener);
  }

  public void actionPerformed(ActionEvent e) {
    final Object source = e.getSource();
    final App app = App.getInstance();
    if (source == loginItem) {
      if (app.isLoggedIn()) {
        app.logout();
      } else {
        App.promptLogin();
      }
    } else if (source == saveItem) {
      app.resetDesign();
    } else if (source == contactItem) {
      app.getProject().getViewModel().setViewMode(4);
    } else if (source == submitOrderItem) {
      app.getProject().getViewModel().setViewMode(5);
    }
  }

  /**
   * Shows the path of the action being run; the text clears itself a moment later.
   */
  public void onPathChanged(String path) {
    activityMenu.new ShapeImporter(activityMenu).applyStatus(new PathHolder(path));
  }
}
