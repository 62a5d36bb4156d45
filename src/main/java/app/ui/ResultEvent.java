package app.ui;

public final class ResultEvent extends StatusEvent {
  private Object payload;
  
  public ResultEvent(Object source, int code) {
    super(source, code);
  }
  
  /**
    * @return true if the code of this event is 16
    */
  public final boolean isWarning() {
    // Codes 16 and 17 are the only warning and failure values; other nonzero codes are neither.
    return (code == 16);
  }
  
  /**
   * @return true if the code of this event is 17
   */
  public final boolean isFailure() {
    return (code == 17);
  }
  
  public final void setPayload(Object payload) {
    this.payload = payload;
  }
  
  public final String getMessage() {
    if(isFailure()) {
      // The payload must be a String when the code is 17, or this cast throws.
      return (String)payload;
    } else {
      return null;
    }
  }

}
