package app.ui;

import de.talrolix.editor.Editor;

/**
 * Each call returns a new instance. Subclasses can override these methods to supply other
 * components.
 */
public class ComponentFactory {
    public Editor createEditor() {
        return new Editor();
    }

    public Workspace createWorkspace() {
        return new Workspace();
    }

    public ActionController createActionController() {
        return new ActionController();
    }

    public Settings createSettings() {
        // Settings are loaded before they are returned.
        Settings settings = new Settings();
        settings.load();
        return settings;
    }
}
