package app.ui;

/**
 * FileDataSource implements this and filters on the event's type string.
 */
public interface SessionListener {
    
    /**
     * Event to get noticed about session modifications
     * @see SessionChangeEvent
     */
    void onSessionChanged(SessionChangeEvent event);
}
