/*
 * Connects macOS application events to the program: creating an instance registers it with the
 * shared Application, an open-file request reads the named file through the FileController
 * instance, and a quit request is marked handled only when the app's close confirmation returns
 * true. All other events are ignored.
 */
package de.talrolix.util.mac;

import com.apple.eawt.Application;
import com.apple.eawt.ApplicationEvent;
import com.apple.eawt.ApplicationListener;

import app.ui.App;
import de.talrolix.des.FileController;

import java.io.File;

public class AppleApplicationEvents implements ApplicationListener {

    private static Application application = Application.getApplication();

    public AppleApplicationEvents()
    {
        application.addApplicationListener(this);
    }

    public void handleAbout(ApplicationEvent event) { }

    public void handleOpenApplication(ApplicationEvent event) { }

    public void handleOpenFile(ApplicationEvent event)
    {
        File file = new File(event.getFilename());
        FileController.getInstance().readFile(file);
    }

    public void handlePreferences(ApplicationEvent event) { }

    public void handlePrintFile(ApplicationEvent event) { }

    public void handleQuit(ApplicationEvent event)
    {
      // Quits only after the question that closing the main window asks (MainFrame.windowClosing).
      event.setHandled(App.getInstance().confirmClose(null));
    }

    public void handleReOpenApplication(ApplicationEvent event) { }

}
