/*
 * A popup menu that keeps two item lists and rebuilds its entire contents after each addition. It
 * lists primary items first, then a separator when both lists have entries, then secondary items.
 * addItem appends to the secondary list, and showAt places the popup relative to the editor.
 */
package de.talrolix.editor.user;

import de.talrolix.editor.Editor;
import de.talrolix.resource.Resource;

import java.awt.event.ActionListener;
import java.net.URL;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

import app.ui.App;

public class ContextMenu extends JPopupMenu
{
  private final Editor editor;
  private final Vector primaryItems = new Vector();
  private final Vector secondaryItems = new Vector();

  public ContextMenu(Editor editor)
  {
    this.editor = editor;
  }

  public final Editor getEditor()
  {
    return this.editor;
  }

  public final JMenuItem addItem(String caption, String iconFile, ActionListener ac)
  {
    Vector currentGroup = this.secondaryItems;

    JMenuItem item = new JMenuItem(caption);
    ImageIcon i1 = null;
    if (iconFile != null) {
      // The icon is optional: a null path or an unresolved resource leaves the item without one.
      URL url = Resource.load(iconFile);
      if (url != null)
        i1 = new ImageIcon(App.getInstance().getAppletContext().getImage(url));
    }
    if (i1 != null)
      item.setIcon(i1);
    if (ac != null) {
      item.addActionListener(ac);
    }
    currentGroup.add(item);
    refresh();
    return item;
  }

  public final void addGroupBreak() {
    // Only a null entry is stored, with no refresh, so the separator shows up when the next
    // addItem rebuilds the menu.
    this.secondaryItems.add(null);
  }

  private void refresh() {
    // Clearing first keeps a rebuild from adding the entries a second time.
    removeAll();
    addItems(this.primaryItems);
    if ((this.secondaryItems.size() > 0) && (this.primaryItems.size() > 0))
      addSeparator();
    addItems(this.secondaryItems);
  }

  // A null entry stands for a separator.
  private void addItems(Vector items) {
    if (items.size() == 0) return;

    for (Iterator iterator = items.iterator(); iterator.hasNext(); ) { JMenuItem mi = (JMenuItem)iterator.next();
      if (mi == null) {
        addSeparator();
      }
      else add(mi);
    }
  }

  public final void showAt(int _x, int _y)
  {
    show(this.editor, _x, _y);
  }
}
