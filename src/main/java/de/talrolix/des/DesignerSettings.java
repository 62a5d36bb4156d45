package de.talrolix.des;

import app.ui.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

/**
 * Die Programm-Einstellungen des Designer Pro, one instance. They are kept as a properties file in
 * the settings folder under the user's home directory: getInstance() loads them, setModified(true)
 * saves them. The program has no licence source, so it always answers as an unlicensed copy.
 */
public final class DesignerSettings {

    /** Look-and-feel names, each also a message key; null stands for the system look and feel. */
    public static final String[] lookFeels = { null, "Metal", "Nimbus" };

    private static DesignerSettings instance;

    private final Properties values = new Properties();

    private DesignerSettings() {
    }

    public static synchronized DesignerSettings getInstance() {
        if (instance == null) {
            instance = new DesignerSettings();
            instance.load();
        }
        return instance;
    }

    /**
     * The folder of the settings file, service.xml and model.xml; it is created when missing.
     */
    public static String getSettingsDir() {
        File dir = new File(System.getProperty("user.home"), ".designerpro");
        dir.mkdirs();
        return dir.getPath();
    }

    public static String getDataDirectory() {
        return getSettingsDir();
    }

    private static File getFile() {
        return new File(getSettingsDir(), "settings.properties");
    }

    /** Reads the settings file; without one every setting has its default. */
    public void load() {
        values.clear();
        File file = getFile();
        if (!file.exists()) {
            return;
        }
        try (InputStream in = new FileInputStream(file)) {
            values.load(in);
        } catch (IOException e) {
            Log.error("Could not read settings " + file + ": " + e);
        }
    }

    /** true writes the settings file. */
    public void setModified(boolean modified) {
        if (!modified) {
            return;
        }
        File file = getFile();
        try (OutputStream out = new FileOutputStream(file)) {
            // The file holds the server password: only its owner may read it.
            file.setReadable(false, false);
            file.setReadable(true, true);
            values.store(out, "Designer Pro");
        } catch (IOException e) {
            Log.error("Could not write settings " + file + ": " + e);
        }
    }

    private String get(String key, String def) {
        return values.getProperty(key, def);
    }

    private void set(String key, String value) {
        if (value == null) {
            values.remove(key);
        } else {
            values.setProperty(key, value);
        }
    }

    private int getInt(String key, int def) {
        return Integer.parseInt(get(key, Integer.toString(def)));
    }

    private boolean getBoolean(String key, boolean def) {
        return Boolean.parseBoolean(get(key, Boolean.toString(def)));
    }

    // Lizenz: no key, date or server decides it, so the copy is unlicensed.

    public boolean isShareware() {
        return true;
    }

    public boolean isDemo() {
        return true;
    }

    public boolean isRestricted() {
        return true;
    }

    public boolean isShareHintEnabled() {
        return true;
    }

    public int getRemainingDays() {
        return 0;
    }

    // Verbindung

    /** The server base URL, ending in "/"; "" means offline. */
    public String getServer() {
        return get("server", "");
    }

    public void setServer(String server) {
        set("server", server);
    }

    public String getGatewayUrl() {
        return getServer();
    }

    /** The customer account; it is also the user name sent to the item server. */
    public String getCustomer() {
        return get("customer", "");
    }

    public void setCustomer(String customer) {
        set("customer", customer);
    }

    public String getUsername() {
        return getCustomer();
    }

    public String getUrl() {
        return getCustomer();
    }

    public String getPassword() {
        return get("password", "");
    }

    public void setPassword(char[] password) {
        set("password", new String(password));
    }

    /** The preferred language ("en", "fr", "de"), or "" for none. */
    public String getLanguage() {
        return get("language", "");
    }

    public void setLanguage(String language) {
        set("language", language);
    }

    public String getLanguages() {
        return getLanguage();
    }

    /** One of lookFeels; null is the system look and feel. */
    public String getLookFeel() {
        return get("lookFeel", null);
    }

    public void setLookFeel(String lookFeel) {
        set("lookFeel", lookFeel);
    }

    public String getLookAndFeel() {
        return getLookFeel();
    }

    // Export: one "open after saving" choice serves PDF, SVG and image export.

    public boolean isOpenOnSave() {
        return getBoolean("openOnSave", false);
    }

    public void setOpenOnSave(boolean openOnSave) {
        set("openOnSave", Boolean.toString(openOnSave));
    }

    /** 0 opens the file, 1 its folder. */
    public int getOpenType() {
        return getInt("openType", 0);
    }

    public void setOpenType(int openType) {
        set("openType", Integer.toString(openType));
    }

    public int getPdfOpenType() {
        return getInt("pdfOpenType", 0);
    }

    public void setPdfOpenType(int pdfOpenType) {
        set("pdfOpenType", Integer.toString(pdfOpenType));
    }

    public boolean isEmbedPreview() {
        return getBoolean("embedPreview", true);
    }

    public void setEmbedPreview(boolean embedPreview) {
        set("embedPreview", Boolean.toString(embedPreview));
    }

    public boolean isEmbedSketch() {
        return getBoolean("embedSketch", true);
    }

    public void setEmbedSketch(boolean embedSketch) {
        set("embedSketch", Boolean.toString(embedSketch));
    }

    public boolean isEmbedCalculation() {
        return getBoolean("embedCalculation", false);
    }

    public void setEmbedCalculation(boolean embedCalculation) {
        set("embedCalculation", Boolean.toString(embedCalculation));
    }

    /** The logo file of the PDF cover, or "" for none. */
    public String getLogoPath() {
        return get("logoPath", "");
    }

    public void setLogoPath(String logoPath) {
        set("logoPath", logoPath);
    }

    public boolean isEmbedBackground() {
        return getBoolean("embedBackground", true);
    }

    public void setEmbedBackground(boolean embedBackground) {
        set("embedBackground", Boolean.toString(embedBackground));
    }

    // Bildexport

    public int getWidth() {
        return getInt("width", 800);
    }

    public void setWidth(int width) {
        set("width", Integer.toString(width));
    }

    public int getHeight() {
        return getInt("height", 600);
    }

    public void setHeight(int height) {
        set("height", Integer.toString(height));
    }

    // Rendern (YafaRay)

    public int getImageWidth() {
        return getInt("imageWidth", 800);
    }

    public void setImageWidth(int imageWidth) {
        set("imageWidth", Integer.toString(imageWidth));
    }

    public int getImageHeight() {
        return getInt("imageHeight", 600);
    }

    public void setImageHeight(int imageHeight) {
        set("imageHeight", Integer.toString(imageHeight));
    }

    public String getYafarayInstallDirectory() {
        return get("yafarayInstallDirectory", "");
    }

    public void setYafarayInstallDirectory(String dir) {
        set("yafarayInstallDirectory", dir);
    }

    public String getYafarayWorkingDirectory() {
        return get("yafarayWorkingDirectory", "");
    }

    public void setYafarayWorkingDirectory(String dir) {
        set("yafarayWorkingDirectory", dir);
    }

    public String getYafarayOptions() {
        return get("yafarayOptions", "");
    }

    public void setYafarayOptions(String options) {
        set("yafarayOptions", options);
    }
}
