/*
 * Registers result handlers and passes file-tree events on to them. ListenerSet keeps handlers in
 * the order they were added. notifyListeners wraps the source, path and file info in one
 * FileTreeEvent and hands that same event to every handler except the source.
 */
package app.ui;

import de.talrolix.xml.filemanagement.FileInfo;

import java.util.Iterator;
import java.util.LinkedList;

public abstract interface Broadcaster {
  public abstract void addListener(ResultHandler handler);

  public static final class ListenerSet implements Broadcaster {
    private final LinkedList listeners = new LinkedList();


    public final void addListener(ResultHandler handler) {
      this.listeners.add(handler);
    }

    // the source itself is not notified
    protected final void notifyListeners(Object source, String path, FileInfo info) {
      Iterator iterator = this.listeners.iterator();
      FileTreeEvent event = new FileTreeEvent(source, info, path);

      while (iterator.hasNext()) {
        ResultHandler handler = (ResultHandler) iterator.next();
        if (handler != source)
          handler.handle(event);
      }
    }
  }
}
