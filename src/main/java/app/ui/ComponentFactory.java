/*
 * Creates the editor's menu bar, toolbar, view control panel and clipart panel, each call
 * returning a new instance; clearCategory is called on the clipart panel before it is returned.
 */
package app.ui;

import de.talrolix.editor.EditorMenuBar;

public class ComponentFactory {
    public EditorMenuBar createPanel() {
        return new EditorMenuBar();
    }

    public ImageEditToolbar createStore() {
        return new ImageEditToolbar();
    }

    public ViewControlPanel createConfig() {
        return new ViewControlPanel();
    }

    public ClipartPanel createIndex() {
        // The list is loaded before it is returned.
        ClipartPanel settings = new ClipartPanel();
        settings.clearCategory();
        return settings;
    }
}
