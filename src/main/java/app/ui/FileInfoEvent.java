package app.ui;

import de.talrolix.xml.filemanagement.BaseInfo;

import java.util.EventObject;

public class FileInfoEvent extends EventObject {
  private final Object origin;
  private final BaseInfo info;
  private final String path;
  
  public FileInfoEvent(Object origin, BaseInfo info, String path) {
    // EventObject rejects a null source, so info must not be null. getSource is overridden to
    // return origin instead.
    super(info);
    this.origin = origin;
    this.info = info;
    this.path = path;
  }
  
  /**
   * return the object that set off this event.
   */
  @Override
  public Object getSource() {
    return origin;
  }

  /**
   * returns the directory/file info object of this event.
   * @return the directory/file info object of this event
   */
  public final BaseInfo getInfo() {
      return info;
  }
  
  /**
   * returns the modified path
   * @return the path of the modified directory
   */
  public final String getPath() {
      return path;
  }
}
