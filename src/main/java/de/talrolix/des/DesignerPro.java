/*
 * Launches the desktop designer and handles the engine's request to edit model properties. main
 * creates the instance, loads the settings, applies the look and feel and schedules
 * startApplication on the Swing event thread. The constructor initializes the application with the
 * app info, a DesignerDataSource rooted at the install directory, and the editor factory.
 * startApplication may first fetch a server session id for the configured customer and then runs
 * DesignerLoader. The install directory is derived from where DesignerPro.class was loaded and is
 * cached in a static field.
 */
package de.talrolix.des;

import app.ui.ArticleEditDialog;
import app.ui.AppInfo;
import app.ui.App;
import app.ui.AppletApplication;
import app.ui.HttpConnection;
import app.ui.HttpGetConnection;
import app.ui.Log;
import app.ui.ProjectSaveCallback;
import app.ui.SessionChangeEvent;
import app.ui.SessionListener;
import de.talrolix.data.entities.WeebArticle;
import de.talrolix.des.pro.ProEditorFactory;
import de.talrolix.des.pro.SplashWindow;
import de.talrolix.des.pro.SurrogateAppletContext;
import de.talrolix.editor.user.ModifiableFactory;
import de.talrolix.xml.ReportedException;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLDecoder;
import java.util.ListIterator;

import javax.swing.SwingUtilities;
import javax.swing.UIManager;

/**
 * Startklasse des Designer Pro; reagiert außerdem auf Session-Ereignisse.
 */
public class DesignerPro implements SessionListener {

    
    /**
     * On macOS, sets the menu-bar and application-name properties, then picks a look and feel.
     * Null or system takes the platform look and feel. Any other value selects the installed look
     * and feel whose display name matches it ignoring case, so nimbus selects Nimbus if it is
     * installed. A value with no match is tried directly as a class name, and any failure is only
     * logged.
     */
    public static void applyLookAndFeel(boolean useScreenMenu, String lookAndFeel) {
        try {
            // This only works on MacOS
            if (App.isMacOs()) {
                System.setProperty("apple.laf.useScreenMenuBar", Boolean.toString(useScreenMenu));
                System.setProperty("com.apple.mrj.application.apple.menu.about.name", App.getProductName());
            }
            String className = null;
            // System-Look&Feel anwenden
            if (lookAndFeel == null || "system".equals(lookAndFeel)) {
                className = UIManager.getSystemLookAndFeelClassName();
            } else {
                UIManager.LookAndFeelInfo[] laf = UIManager.getInstalledLookAndFeels();
                for (int i = 0; i < laf.length; i++) {
                    UIManager.LookAndFeelInfo lafInfo = laf[i];
                    if (lafInfo.getName().equalsIgnoreCase(lookAndFeel)) {
                        className = lafInfo.getClassName();
                        break;
                    }
                }
            }
            if (className != null) {
                UIManager.setLookAndFeel(className);
            } else if (lookAndFeel != null) {
                UIManager.setLookAndFeel(lookAndFeel);
            }
        } catch (Exception e) {
            Log.error("Error loading SystemLookAndFeel: " + e);
        }
    }

    public static void main(String[] args) {
        final DesignerPro designer = new DesignerPro();
        final String[] args2 = args;
        // Laden der Programm-Einstellungen
        DesignerSettings.getInstance().load();

        String lookAndFeel = DesignerSettings.getInstance().getLookAndFeel();
        if (lookAndFeel == null) {
            applyLookAndFeel(true, "system");
        } else {
            applyLookAndFeel(true, lookAndFeel);
        }
        // startApplication runs on the event dispatch thread
        SwingUtilities.invokeLater(new Runnable() {
            public final void run() {
                designer.startApplication(args2);
            }
        });
    }

    public DesignerPro() {
        String languages = DesignerSettings.getInstance().getLanguages();
        // Configured languages come first and en,fr,de are always appended, so a setting of it
        // gives it,en,fr,de and an empty setting gives en,fr,de.
        if (languages.length() > 0) {
            languages = languages + ",";
        }
        languages = languages + "en,fr,de";
        String origin = DesignerSettings.getInstance().getGatewayUrl();
        byte animationDuration = 0;
        AppInfo p = new AppInfo(origin, languages, "", animationDuration);

        String dataPath = getAppPath();
        DesignerDataSource dataSource =
            new DesignerDataSource(dataPath + File.separatorChar);
        SurrogateAppletContext appletContext = new SurrogateAppletContext();
        
        AppletApplication.initialize(appletContext, p, dataSource, new ProEditorFactory());
    }

    /**
     * Fragt den Server nach der Session-ID.
     */
    private static String fetchSessionId(URL url) {
        // Opens a GET request and reads the JSESSIONID cookie. On an HTTP error the stack trace is
        // printed and the empty string is returned; the connection is closed in every case.
        HttpGetConnection conn = null;
        String sessionId = "";
        try {
            conn = new HttpGetConnection();
            conn.open(url);
            sessionId = conn.getCookie("JSESSIONID"); 
        } catch (HttpConnection.HttpException e) {
            e.printStackTrace();
        } finally {
            if (conn != null) {
                conn.close();
            }
        }
        return sessionId;
    }
    
    /**
     * Cache for locateClassDir. Once it is set, later calls return it without looking at their
     * class argument.
     */
    private static File appDirectory;
    
    /**
     * Gibt das Installationsverzeichnis des Designer Pro zurück.
     * @return Pfad zum Installationsverzeichnis
     */
    public static String getAppPath() {        
        File dir = locateClassDir(DesignerPro.class);
        String appPath;
        // On macOS the parent of the class location is used. Elsewhere the location itself is
        // used, unless it ends in .exe, in which case its containing directory is used.
        if (App.isMacOs()) {
            appPath = dir.getParent();
        } else {
            appPath = dir.getAbsolutePath();
            // Windows stuff
            if (appPath.toLowerCase().endsWith(".exe")) {
                appPath = dir.getParent();
            }
        }
        return appPath;
    }
    
    /**
     * Gibt das Verzeichnis der Klasse zurück.
     * Läuft sie aus einem Jar, wird das Verzeichnis des Jars zurückgegeben.
     * @param c die zu suchende Klasse
     * @return Das Installationsverzeichnis des Designer Pro 
     */
    private static File locateClassDir(Class c) {
        if (appDirectory != null) {
            return appDirectory;
        }
        
        ClassLoader cl = c.getClassLoader();
        if (cl == null) {
            cl = ClassLoader.getSystemClassLoader();
        }
        // The URL of the class file itself shows whether the class came from a jar or from a
        // directory.
        URL url = cl.getResource(c.getName().replace('.', '/') + ".class");
        if (url == null) {
            return null;
        }
        
        String path = url.toExternalForm();
        String lpath = path.toLowerCase();
        // Removes one prefix per pass until none is left.
        // jar:file:/opt/app/d.jar!/de/talrolix/des/DesignerPro.class loses jar: and everything
        // from !/ on the first pass, giving file:/opt/app/d.jar. It loses file:/ on the second
        // pass, giving /opt/app/d.jar.
        while (lpath.startsWith("jar:") || lpath.startsWith("file:/")) {
            if (lpath.startsWith("jar:")) {
                String jarSuffix = "jar:";
                if (lpath.indexOf("!/") != -1) {
                    path = path.substring(jarSuffix.length(), path.indexOf("!/"));
                } else {
                    path = path.substring(jarSuffix.length());
                }
            }
            if (lpath.startsWith("file:/")) {
                String fileSuffix = "file:/";
                path = path.substring(fileSuffix.length());
                // win32 versus unix
                if (!path.startsWith("/")) {
                    path = "/" + path;
                }
                while (path.length() > 1 && path.charAt(1) == '/') {
                    path = path.substring(1);
                }
            }
            lpath = path.toLowerCase();
        }
        
        String classSuffix = ".class";
        if (path.endsWith(classSuffix)) {
            path = path.substring(0, path.length() - classSuffix.length());
        }

        // A path inside that fixed instrumentation directory is redirected to Designer/bin/, so
        // the package stripping below ends on that directory.
        if (path
            .contains(".metadata/.plugins/com.mountainminds.eclemma.core/.instr/1ed40a6a27b2930190671014bbbc5447/")) {
            path =
                path.replace(".metadata/.plugins/com.mountainminds.eclemma.core/.instr/1ed40a6a27b2930190671014bbbc5447/",
                             "Designer/bin/");
        }

        // For a class directory the package path is removed:
        // "/opt/app/bin/de/talrolix/des/DesignerPro.class" ends as "/opt/app/bin/".
        String classPath = c.getName().replace('.', '/');
        if (path.endsWith(classPath)) {
            path = path.substring(0, path.length() - classPath.length());
        }

        try {
            // Percent escapes left over from the URL are decoded, so %20 becomes a space.
            path = URLDecoder.decode(path, "utf-8");
        } catch (UnsupportedEncodingException e) {
            Log.error("UrlCoding.decode problem: " + e.getMessage());
        }

        File file = new File(path);
        // lpath still holds the lowercase path from before suffix stripping, so a jar location is
        // detected by its .jar ending and replaced by the jar's directory: /opt/app/d.jar gives
        // /opt/app.
        if (lpath.endsWith(".jar")) {
            file = file.getParentFile();
        }
        if (file.exists()) {
            file = file.getAbsoluteFile();
        }

        // Ergebnis wird zwischengespeichert
        appDirectory = file;
        return file;
    }

    public final void startApplication(String[] args) {
        String path = DesignerSettings.getInstance().getGatewayUrl();
        String customer = DesignerSettings.getInstance().getCustomer();
        // A session is requested only when a customer is configured. The customer is appended as a
        // query parameter to the gateway URL, for example gateway?customer=42, and the returned id
        // becomes the session description.
        if (customer != null && customer.length() > 0) {
            String generatedUrl = path + "?customer=" + customer;
            try {
                URL fetchSessionUrl = new URL(generatedUrl);
                String sessionId = fetchSessionId(fetchSessionUrl);
                App.getInstance().getSession().setDescription(sessionId);
            } catch (MalformedURLException e) { 
                // A malformed URL is only logged, and startup continues without a session id.
                Log.error(new StringBuilder().append("Malformed generated url: ").append(generatedUrl).toString());
            }
        }
        
        App engine = App.getInstance();
        try {
            DesignerLoader settings =
                new DesignerLoader(engine, this, args, SplashWindow.getInstance());
            settings.run();
        } catch (RuntimeException e) {
            // Runtime failures during loading are logged, reported through ProjectSaveCallback and
            // then rethrown to the caller on the event thread.
            Log.error("Exception in start: " + e.getMessage());
            ReportedException reported = new ReportedException();
            reported.report(e);
            ProjectSaveCallback.reportError(reported);
            throw e;
        }
    }

    
    /**
     * Öffnet auf Anforderung den Dialog für die Modelleigenschaften.
     */
    @Override
    public final void onSessionChanged(SessionChangeEvent event) {

        // Only the model-properties request is handled; all other event types are ignored.
        if ("showdialog_modelproperties".equals(event.getType())) {
            FileController fileController = FileController.getInstance();
            App e = App.getInstance();
            WeebArticle editingArticle = e.getArticle();
            if (editingArticle != null) {

                // Create a temporary copy of the article
                WeebArticle tempArticle = ModifiableFactory.copy(editingArticle);

                // Create the dialog
                ArticleEditDialog d = new ArticleEditDialog(fileController.getFrame());
                // The dialog works on a copy, so a dialog that is not confirmed leaves the current
                // article unchanged.
                d.setArticles(editingArticle, tempArticle);
                d.setVisible(true);
                if (d.isConfirmed()) { // Apply changes

                    // The copy's cached variant grouping is cleared before installation so that it
                    // is rebuilt from the edited variants.
                    tempArticle.resetVariantGroupCache();

                    // Replace article
                    AppletApplication session = AppletApplication.getAppletInstance();
                    if (tempArticle == null) {
                        throw new NullPointerException();
                    }
                    // An article can only be replaced by one with the same model.
                    if (!tempArticle.getModel().equals(session.getArticle().getModel())) {
                        throw new IllegalArgumentException("Replacement article must have the same model.");
                    }
                    if (session.getArticle() != tempArticle) {
                        // The current article is found in the service terms by identity and
                        // swapped in place, so the list keeps its order.
                        for (ListIterator<WeebArticle> it =
                            session.getServiceTerms().getArticles().listIterator(); it.hasNext();) {
                            if (it.next() == session.getArticle()) {
                                it.remove();
                                it.add(tempArticle);
                                break;
                            }
                        }
                        session.setArticle(tempArticle);
                        session.getArticle().modelListUpdate();
                    }

                    // All data is saved only after a confirmed edit.
                    FileController.saveAllData();
                }
            }
        }
    }
}
