package app.ui;

import java.util.EventObject;

/**
 * Code 0 means success; subclasses give other codes their meaning.
 */
public class StatusEvent extends EventObject {
  protected final int code;
  
  public StatusEvent(Object source, int code) {
    super(source);
    this.code = code;
  }
  
  /**
   * @return true if the code of this event is 0
   */
  public final boolean isSuccess() {
    return (code == 0);
  }
}
