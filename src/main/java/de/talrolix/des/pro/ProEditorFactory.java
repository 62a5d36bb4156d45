package de.talrolix.des.pro;

import de.talrolix.des.DesignerSettings;

import app.ui.App;
import app.ui.ClipartPanel;
import app.ui.ComponentFactory;
import app.ui.FileListPanel;
import app.ui.ImageEditToolbar;
import app.ui.ViewControlPanel;

/**
 * Provides various components to initialize the application with.
 * 
 */
final public class ProEditorFactory extends ComponentFactory {

    /**
     * Create the main application menu bar.
     */
    @Override
    public final de.talrolix.editor.EditorMenuBar createPanel() {
        return new ProMenuBar();
    }

    /**
     * Create image editing toolbar.
     */
    @Override
    public final ImageEditToolbar createStore() {
        return new ProImageEditToolbar();
    }

    /**
     * Create model view editing toolbar.
     */
    @Override
    public final ViewControlPanel createConfig() {
        return new ModelViewToolbar();
    }

    /**
     * Create module with assets available in desktop mode.
     */
    @Override
    public final ClipartPanel createIndex() {
        // Only standalone mode looks at the server URL. Files are loaded when a URL is set,
        // otherwise the panel is disabled. In other modes the panel is returned unchanged. getUrl
        // must not return null here.
        FileListPanel panel = new FileListPanel();

        if (App.getInstance().isStandalone()) {
            if (DesignerSettings.getInstance().getUrl().length() > 0) {
                panel.clearCategory();
            } else {
                panel.setEnabled(false);
            }
        }

        return panel;
    }
}
