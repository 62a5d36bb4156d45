/*
 * Adds nothing to its parent, so it behaves like ModelPropertiesPanel but cannot be subclassed.
 */
package app.ui;

public final class DefaultModelPropertiesPanel extends ModelPropertiesPanel {
    
}
