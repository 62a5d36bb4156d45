/*
 * Base for lists that show one directory, subdirectories first and then files, taken from the
 * DirectoryInfo a subclass returns. The list listens to a FileDataSource given to setProvider and
 * refreshes its ItemListModel when told to. The model always reports at least one row, showing a
 * placeholder when the directory is empty. Every content change clears the selection, and
 * selection changes go to onSelectionChanged. Right clicks show the subclass's popup menu, and
 * drags carry whatever Transferable a subclass creates.
 */
package app.ui;

import de.talrolix.xml.filemanagement.BaseInfo;
import de.talrolix.xml.filemanagement.DirectoryInfo;

import java.awt.datatransfer.Transferable;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.DragSource;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;

import javax.swing.AbstractListModel;
import javax.swing.JList;
import javax.swing.JPopupMenu;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public abstract class ItemList extends JList implements DragGestureListener, FileTreeListener {

  private final ItemListModel model;
  private FileDataSource provider; private DragSource dragSource;

  public abstract DirectoryInfo getDirectory();

  public abstract JPopupMenu getPopupMenu();

  public ItemList() {
    this.model = new ItemListModel();
    setModel(this.model);
    this.model.addListDataListener(new ListDataListener() {
          public final void intervalAdded(ListDataEvent event) {}

          public final void intervalRemoved(ListDataEvent event) {}

          public final void contentsChanged(ListDataEvent event) {
            // Indices from the old contents could point at other items, so the selection is
            // dropped on each content change.
            ItemList.this.setSelectedIndices(new int[0]);
          }
        });
    addListSelectionListener(new ListSelectionListener() {
          public final void valueChanged(ListSelectionEvent event) {
            ItemList.this.onSelectionChanged();
          }
        });
    addMouseListener(new MouseAdapter() {
          public final void mouseClicked(MouseEvent event) {
            // right click opens the context menu
            if (event.getButton() == MouseEvent.BUTTON3) {
              JPopupMenu menu = getPopupMenu();
              if (menu != null)
                menu.show(ItemList.this, event.getX(), event.getY());
            }
          }
        });
    // Drag support is skipped in that environment. Elsewhere the default drag source recognises
    // copy gestures on this list (action 1 is DnDConstants.ACTION_COPY).
    if (!App.getInstance().isAppleFirefox()) {

      this.dragSource = DragSource.getDefaultDragSource();
      this.dragSource.createDefaultDragGestureRecognizer(this, 1, this);
    }
  }

  public void dragGestureRecognized(DragGestureEvent event) {
    Transferable transferable = createTransferable();
    // The base class returns null, and a null transferable starts no drag.
    if (transferable != null)
      event.startDrag(DragSource.DefaultCopyDrop, transferable);
  }

  protected Transferable createTransferable() {
    return null;
  }

  public void onSelectionChanged() {}

  protected final ItemListModel getListModel() {
    return this.model;
  }

  public final void setProvider(FileDataSource newProvider) {
    // Detaches from the old provider so only the current one drives refreshes. newProvider must
    // not be null, because addListener is called on it directly.
    if (this.provider != null)
      this.provider.removeListener(this);
    this.provider = newProvider;
    this.provider.addListener(this);
    this.model.refresh(this);
  }

  protected final FileDataSource getProvider() {
    return this.provider;
  }

  protected final int getItemCount() {
    // Counts subdirectories plus files and treats a null list as empty. For example, 2
    // subdirectories and 3 files give 5.
    if (getDirectory() == null) {
      return 0;
    }
    int count = 0;
    ArrayList files = getDirectory().getFiles();
    if (files != null)
      count = files.size();
    ArrayList subdirs = getDirectory().getSubdirs();
    if (subdirs != null)
      count += subdirs.size();
    return count;
  }

  // subdirectories come first, then files
  protected final BaseInfo getItem(int index) {
    if (this.provider == null)
      return null;
    DirectoryInfo directory = getDirectory();
    if (directory == null)
      return null;
    // Both lists must be non-null here. With 2 subdirectories, index 1 returns the second
    // subdirectory and index 3 returns file 1 (3 − 2). An index past all entries returns null.
    ArrayList entries = directory.getSubdirs();
    if (index < entries.size())
      return (BaseInfo) entries.get(index);
    index -= entries.size();
    entries = directory.getFiles();
    if (index < entries.size()) {
      return (BaseInfo) entries.get(index);
    }

    return null;
  }


  /**
   * Marker row shown for an empty directory; the byte argument is ignored.
   */
  public final class Placeholder {
    public Placeholder(byte flag) {}

    public Placeholder() {}
  }

  public final class ItemListModel extends AbstractListModel {
    private final ItemList.Placeholder placeholder;
    /**
     * The model reads counts and items from the enclosing list on every call and keeps no copy of
     * the entries.
     */
    private ItemList owner = ItemList.this;
    protected ItemListModel() {
      this.placeholder = new ItemList.Placeholder((byte) 0);
    }

    public final Object getElementAt(int index) {
      // When the directory is empty, getSize is 1, so index 0 is the only index asked for and it
      // returns the placeholder.
      if (this.owner.getItemCount() > 0)
        return this.owner.getItem(index);
      return this.placeholder;
    }

    // an empty list still shows one placeholder row
    public final int getSize() {
      int size = this.owner.getItemCount();
      return (size == 0) ? ++size : size;
    }

    public final void refresh(Object source) {
      // Marks the range from 0 to the item count as changed, which also fires the selection clear
      // set up in the constructor.
      fireContentsChanged(source, 0, this.owner.getItemCount());
    }
  }
}
