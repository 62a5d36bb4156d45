package app.ui;

import de.talrolix.xml.filemanagement.DirectoryInfo;
import de.talrolix.xml.filemanagement.FileInfo;

/**
 * An event which is fired on fs changes (through the FileDataSource).
 * @see FileTreeListener
 */
public class FileTreeEvent extends FileInfoEvent {
  
  /**
   * Constructor
   * @param source object setting off this event
   * @param info the changed directory
   * @param path the path in the filesystem
   */
  public FileTreeEvent(Object source, DirectoryInfo info, String path) {
      // Both overloads pass the info as a BaseInfo, and getSource still returns source.
      super(source, info, path);
  }
  
  /**
   * Constructor
   * @param source object setting off this event
   * @param info the changed file
   * @param path the path in the filesystem
   */
  public FileTreeEvent(Object source, FileInfo info, String path) {
      super(source, info, path);
  }
}
