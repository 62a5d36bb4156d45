/*
 * Shows the thumbnails directory of the App's file mapping as a single-selection list of
 * subdirectories and image files. Each file-tree change reloads /thumbnails from the provider and
 * refreshes the model. Selection changes go to fileSelection listeners with the thumbnails path,
 * or with a null path and an empty FileInfo when nothing is selected. Double-clicking a
 * subdirectory asks the provider to change into it. Dragging a file carries an XImage that points
 * at its upload and thumbnail paths.
 */
package app.ui;

import de.talrolix.xml.designer.modifiables.XImage;
import de.talrolix.xml.filemanagement.BaseInfo;
import de.talrolix.xml.filemanagement.DirectoryInfo;
import de.talrolix.xml.filemanagement.FileInfo;

import java.awt.datatransfer.Transferable;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JPopupMenu;
import javax.swing.ListSelectionModel;

public final class ThumbnailList extends ItemList implements MouseListener, FileTreeListener { private ImageListCellRenderer thumbnailRenderer;

  private ImagePopupMenu popupMenu; private DirectoryInfo currentDirectory = null;

  /**
   * This list is passed as the event source, so it is never notified by its own set.
   */
  private Broadcaster.ListenerSet fileSelection = new Broadcaster.ListenerSet();


  public final DirectoryInfo getDirectory() {
    return this.currentDirectory;
  }


  private ImagePopupMenu getOrCreatePopupMenu() {
    if (this.popupMenu == null) {
      this.popupMenu = new ImagePopupMenu(this);
    }
    return this.popupMenu;
  }

  /**
   * Stored on the popup menu; while it is null, the menu's items stay disabled.
   */
  public final void setPopupListener(ModelVisitor listener) {
    getOrCreatePopupMenu().listener = listener;
  }

  public final JPopupMenu getPopupMenu() {
    return getOrCreatePopupMenu();
  }


  public ThumbnailList() {
    setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    setToolTipText(Messages.getMessage("ImageList.Tooltip"));
    // Selects the placeholder row. No provider is set yet, so getSelectedFile is null and no
    // listener is notified.
    setSelectedIndex(0);
    addMouseListener(this);
    if (this.thumbnailRenderer == null) {
      this.thumbnailRenderer = new ImageListCellRenderer();
    }
    setCellRenderer(this.thumbnailRenderer);
    // Registers this list with the file mapping and refreshes the model. The refresh clears the
    // selection, which sends listeners the empty-selection event.
    setProvider(App.getInstance().getFileMapping());
  }

  public final Transferable createTransferable() {
    // The name is URL-encoded. The thumbnail path is the thumbnails directory plus that name; the
    // upload path is the uploads directory plus the name with its extension stripped.
    XImage image; FileInfo file = getSelectedFile();
    if (file == null) {
      image = null;
    } else {
      String encodedName = ProgressItem.urlEncode(file.getName());
      String thumbnailPath = App.getThumbnailsDir() + encodedName;
      String uploadPath = App.getUploadsDir() + ImageManagerTab.stripExtension(encodedName);
      image = new XImage();
      image.setFileName(uploadPath);
      image.setThumbName(thumbnailPath);
    }

    if (image == null) {
      // A selected directory, the placeholder or no selection all mean no drag.
      return null;
    }
    ModifiableTransferable transferable = new ModifiableTransferable();
    transferable.setModifiable(image);
    return transferable;
  }

  public final Broadcaster getFileSelection() {
    return this.fileSelection;
  }

  public final void onSelectionChanged() {
    int selectedIndex = getSelectedIndex();
    String thumbnailsDir = App.getThumbnailsDir();
    // Deselection still notifies, with a null path and an empty FileInfo. A selected directory
    // notifies nobody.
    if (selectedIndex < 0) {
      new FileInfo();
      this
        .fileSelection.notifyListeners(this, null, new FileInfo());
    } else {

      FileInfo file = getSelectedFile();
      if (file != null) {
        this.fileSelection.notifyListeners(this, thumbnailsDir, file);
      }
    }
  }

  protected final FileInfo getSelectedFile() {
    if (getSelectedIndex() < 0)
      return null;
    BaseInfo item = getItem(getSelectedIndex());
    if (item instanceof FileInfo) {
      return (FileInfo)item;
    }
    return null;
  }


  public final void onFileTreeChanged(FileTreeEvent event) {
    // The event's directory is only read. Whatever changed, the list reloads /thumbnails from the
    // provider.
    DirectoryInfo directory = (DirectoryInfo)event.getInfo();
    StringBuilder message = (new StringBuilder()).append(getClass().getName()).append(".changedDirectory - dirInfo: ").append(directory);
    this.currentDirectory = getProvider().getDirectory("/thumbnails");
    getListModel().refresh(this);
  }


  public final void mouseClicked(MouseEvent event) {
    // locationToIndex can return -1, and only double clicks on a directory row navigate.
    if (event.getClickCount() == 2) {
      int index = locationToIndex(event.getPoint());
      if (index >= 0) {
        BaseInfo item = getItem(index);
        if (item instanceof DirectoryInfo) {
          DirectoryInfo directory = (DirectoryInfo)item;
          StringBuilder message = (new StringBuilder()).append("Double click: ").append(directory.getName());
          // Only the subdirectory's name is passed to the provider.
          getProvider().changeDirectory(directory.getName());
        }
      }
    }
  }

  public final void mouseEntered(MouseEvent event) {}

  public final void mouseExited(MouseEvent event) {}

  public final void mousePressed(MouseEvent event) {}

  public final void mouseReleased(MouseEvent event) {}
}
