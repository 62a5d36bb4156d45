/*
 * Creates the applet-hosted App and wires it to the given host, view settings factory and info, in
 * that order. It then publishes the app both in its own static field and through App.setInstance,
 * so getAppletInstance returns null until initialize has run.
 */
package app.ui;

import java.applet.AppletContext;

public final class AppletApplication extends App {
    private static AppletApplication instance;

    private AppletApplication() {}

    @Override
    public final boolean isStandalone() {
        return true;
    }

    public static void initialize(AppletContext context, AppInfo info, AbstractProjectLoader host, ComponentFactory factory) {
        AppletApplication app = new AppletApplication();
        host.setApp(app);
        app.setViewSettings(factory);
        app.initialize(context, host, info);
        instance = app;
        App.setInstance(app);
    }

    public static AppletApplication getAppletInstance() {
        return instance;
    }
}
