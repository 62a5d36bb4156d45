package app.ui;

/**
 * Notifications for filesystem changes.
 * @see FileDataSource
 */
public interface FileTreeListener {
    
    /**
     * this event is triggered whenever the contents of a directory changes.
     */
    void onFileTreeChanged(FileTreeEvent event);
}
