/*
 * Toolbar implementation of the builder. Every menu maps onto the one toolbar given to the
 * constructor, and items become icon buttons that report to this builder. Separators are dropped.
 */
package de.talrolix.component;

import de.talrolix.resource.Resource;

import java.awt.Component;
import java.net.URL;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;

import app.ui.App;
import app.ui.Messages;

public final class ToolBarBuilder extends EditorActionBuilder {

  private final JToolBar toolBar;

  public ToolBarBuilder(JToolBar toolBar) {
    if(toolBar == null)
      throw new NullPointerException();
    this.toolBar = toolBar;
  }

  @Override
  public final void addSubMenu(Object menu, Object subMenu) {
    JToolBar subToolBar = (JToolBar) subMenu;
    if(subToolBar.getComponentCount() != 0) {
      for(Component com : subToolBar.getComponents()) {
        toolBar.add(com);
      }
    }
  }

  @Override
  public final void addItem(Object menu, Object item) {
    JToolBar toolbar = (JToolBar) menu;
    JButton button = (JButton) item;
    // A null item, which buildItems uses as a separator, adds nothing.
    if(button != null) {
      toolbar.add(button);
    }
  }

  @Override
  public final Object createMenu(String key) {
    return toolBar;
  }

  @Override
  public final Object createItem(String key, String iconPath, KeyStroke shortcut) {
    final JButton button = new JButton();
    button.setToolTipText(Messages.getMessage(key));
    button.setName(key);
    button.setActionCommand(key);
    // A command without an icon path gets a button that stays invisible, so the toolbar shows only
    // commands that have an icon. The key is kept as name and action command for dispatch.
    button.setVisible(iconPath != null);

    URL iconUrl = null;
    if(iconPath != null)
      iconUrl = Resource.load(iconPath);

    // When the resource cannot be loaded, the button stays without an icon.
    if(iconUrl != null)
      button.setIcon(new ImageIcon(App.getInstance().getAppletContext().getImage(iconUrl)));
    button.addActionListener(this);

    return button;
  }
}
