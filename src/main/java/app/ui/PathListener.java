package app.ui;

/**
 * Notifies components about path changes.
 */
public interface PathListener {
    /**
     * Receives only the new path string, not the directory contents.
     */
    void onPathChanged(String path);
}
