/*
 * Immutable holder of one path string, set at construction.
 */
package app.ui;

public final class PathHolder {
    private final String path;
    
    public PathHolder(String path) {
        this.path = path;
    }
    
    public final String getPath() {
        return path;
    }
}
