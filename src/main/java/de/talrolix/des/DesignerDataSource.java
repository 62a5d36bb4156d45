/*
 * Supplies the designer engine with its local configuration: paths to images, fonts and model
 * files under the install directory, the gateway API URL, the service terms, the color palette,
 * the editor feature set, and the loading of models and saved projects. All file locations are
 * built from basePath, which must end with a separator because names are appended to it directly.
 * The font URL, the service terms and the feature set are computed on first request and cached in
 * fields. The loadFailed flag keeps a broken service.xml from being read again on every call. Read
 * and parse errors are logged and answered with null or no action rather than thrown.
 */
package de.talrolix.des;

import app.ui.AbstractProjectLoader;
import app.ui.App;
import app.ui.Log;
import app.ui.Messages;
import app.ui.XmlReader;
import de.talrolix.data.entities.WeebArticle;
import de.talrolix.data.entities.WeebArticleVariant;
import de.talrolix.mesh.World;
import de.talrolix.seife.bean.IBean;
import de.talrolix.seife.bean.SeifeException;
import de.talrolix.seife.bfw.util.Base64;
import de.talrolix.seife.bfw.xml.RootHandler;
import de.talrolix.util.ColoredMaterial;
import de.talrolix.util.XmlFiles;
import de.talrolix.xml.designer.EditorFeatures;
import de.talrolix.xml.designer.PriceSettings;
import de.talrolix.xml.result.ResultServiceTerms;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.zip.GZIPInputStream;

/**
 * In dieser Klasse geschieht die eigentliche Parametrisierung des Designers
 */
final class DesignerDataSource extends AbstractProjectLoader {

    /**
     * Das Installationsverzeichnis des Designer Pro. Wird zum Laden der Resource (Bilder / Fonts) verwendet
     * und für models
     */
    private String basePath;
    /**
     * Cached font directory URL. It stays null while building the URL fails, so each call tries
     * again.
     */
    private URL fontUrl;
    /**
     * Cached terms, set either by parsing service.xml or by buildDefaultTerms; null until the
     * first successful getServiceTerms call.
     */
    private ResultServiceTerms serviceTerms;
    /**
     * Set when reading or parsing service.xml failed, so getServiceTerms stops retrying and keeps
     * returning null.
     */
    private boolean loadFailed;
    /**
     * Built by getDesigner on first use and reused after that.
     */
    private EditorFeatures designerOptions;

    public DesignerDataSource(String basePath) {
        // The caller must pass a path ending with a file separator, since resolvePath, listFiles
        // and loadWorld append names without adding one.
        this.basePath = basePath;
    }

    /**
     * Gibt das Installationsverzeichnis des Designer Pro zurück
     * 
     * @return Installationsverzeichnis des Designer Pro.
     */
    public final String getBasePath() {
        return basePath;
    }

    /**
     * Turns a path relative to basePath into a file URL string. Backslashes become slashes before
     * percent-encoding, so a base of C:\App\ plus img/ becomes C:/App/img/, which is then encoded
     * and given the loader's file prefix.
     */
    private String resolvePath(String p) {
        String path = basePath + p;
        path = path.replace('\\', '/');
        String localPath = AbstractProjectLoader.getFilePrefix() + AbstractProjectLoader.percentEncode(path);
        return localPath;
    }

    /**
     * Die API-URL des Servers
     */
    @Override
    public final URL getBaseUrl() {
        try {
            String gatewayUrl = DesignerSettings.getInstance().getGatewayUrl();
            // The suffix is appended without a separator, so the configured gateway URL must end
            // with a slash for api to become its own path segment.
            gatewayUrl = gatewayUrl+"api";
            return new URL(gatewayUrl);
        } catch (MalformedURLException e) {
            Log.error(e);
            // Callers receive null when the configured gateway URL is malformed.
            return null;
        }
    }

    /**
     * Liefert den Pfad zum Bilderverzeichnis
     */
    @Override
    public final String getName() {
        return resolvePath("img/");
    }

    /**
     * Diese Methode liefert das Verzeichnis zurück, in dem sich die Schrift-Dateien befinden.
     */
    @Override
    public final URL getResourceUrl() {
        if (fontUrl == null) {
            try {
                // Built from the fnt/ folder under basePath through the same file-URL conversion
                // as the image path.
                fontUrl = new URL(resolvePath("fnt/"));
            } catch (MalformedURLException e) {
                // fontUrl bleibt null
            }
        }
        return fontUrl;
    }

    /**
     * Erzeugt die Standard-Farbvarianten.
     * @return Eine Liste mit erzeugten Farben
     */
    public static ArrayList createColorVariants() {
        // Twenty-five fixed hex colors. Each one also forms a message key by replacing '#' with
        // 0x, so #ffffff looks up its display name under 0xffffff.
        String[] colors =
            new String[] { "#ffffff", "#700229", "#171e3b", "#3f3884", "#162e7b",
                          "#0071b5", "#add8e6", "#dcded9", "#b0b3af", "#ceb487",
                          "#e5d1ae", "#feffa0", "#ffca03", "#ff6403", "#f60402",
                          "#581e29", "#ca3f51", "#ffb6c1", "#904e3b", "#00747d",
                          "#005c54", "#14ae6b", "#276230", "#4e553d", "#010101" };
        // A new list and new variant objects are created on every call, so each caller owns its
        // variants.
        ArrayList list = new ArrayList();
        for (int i = 0; i < colors.length; i++) {
            WeebArticleVariant entry = new WeebArticleVariant();
            entry.setName(Messages.getMessage(colors[i].replace("#","0x")));
            // Every variant is free and enabled and belongs to the color group; its option holds
            // the hex string.
            entry.setGroup("color");
            entry.setOption(colors[i]);
            entry.setPrice(0.0);
            entry.setEnabled(true);
            list.add(entry);
        }
        return list;
    }

    /**
     * Default terms used when service.xml is absent. They have an empty model list, the four prices
     * and VAT from the engine's price settings, and one article per model file with the
     * standard color variants.
     */
    private void buildDefaultTerms() {
        // Default terms count as a successful load, so the failure flag is cleared.
        loadFailed = false;
        ResultServiceTerms terms = new ResultServiceTerms();
        terms.setModels(new String[] { });
        PriceSettings pr = App.getInstance().getConfig().getPrices();
        // Each getter is paired with the setter of the same price (see PriceTermsBase).
        terms.setWeight(pr.getDepth());
        terms.setHeight(pr.getOffset());
        terms.setOffset(pr.getHeight());
        terms.setDepth(pr.getWeight());
        terms.setTaxVAT(pr.getTaxvat());
        String prodDir =
            "http://assets.example/static/icon_designer72.png";
        java.util.ArrayList req = terms.getArticles();
        String[] files = this.listFiles();
        // Builds one article per model file. The array index becomes the article id, so the first
        // file gets id 0, and every article gets an empty name, a price of zero and the same fixed
        // preview image.
        for (int i = 0; i < files.length; i++) {
            String modelFile = files[i];
            WeebArticle entry = new WeebArticle();
            entry.setArticleId(i);
            entry.setName("");
            entry.setModel(modelFile);
            entry.setPrice(0.0);
            entry.setPreviewUrl(prodDir);
            java.util.List list = entry.getVariantList();
            // Each article gets its own fresh set of the 25 standard color variants.
            list.addAll(createColorVariants());
            req.add(entry);
        }
        // The terms are published only after the article list is complete.
        serviceTerms = terms;
    }

    /**
     * Liest die Service-Bedingungen aus service.xml; fehlt die Datei, werden Standardwerte erzeugt.
     */
    @Override
    public final ResultServiceTerms getServiceTerms() {
        // Work happens only until one outcome is stored: parsed or default terms end up in
        // serviceTerms, and a failure sets loadFailed. After that, calls just return the field,
        // which is null after a failure.
        if (serviceTerms == null && !loadFailed) {
            // service.xml is looked up in the settings directory, not under basePath.
            File termsFile = new File(DesignerSettings.getSettingsDir(), "service.xml");            
            if (termsFile.exists()) {
                InputStream bis = null;
                Reader reader = null;
                try {
                    bis = new BufferedInputStream(new FileInputStream(termsFile));
                    try {
                        // The platform charset is used only if UTF-8 is unavailable.
                        reader = new InputStreamReader(bis, "UTF-8");
                    } catch (UnsupportedEncodingException e) {
                        Log.error("Unsupported encoding, using default instead (UTF-8)");
                        reader = new InputStreamReader(bis);
                    }

                    RootHandler handler = new RootHandler();
                    try {
                        XmlReader.parse(handler, reader);

                        // Copy result
                        ResultServiceTerms terms;
                        IBean rootBean = handler.getRootBean();
                        // Only a root bean of type ResultServiceTerms is accepted; a null root or
                        // a root of any other type throws before anything is stored.
                        if (rootBean instanceof ResultServiceTerms) {
                            terms = (ResultServiceTerms) rootBean;
                        } else {
                            throw new SeifeException("Could not parse");
                        }

                        if (terms == null) {
                            throw new SeifeException("Could not find root");
                        }
                        serviceTerms = terms;

                    } catch (SeifeException e) {
                        loadFailed = true;
                        Log.error(e.getMessage());
                        // Parser errors are rewrapped as IOException so that the single handler
                        // below logs both kinds of failure and sets the flag.
                        throw new IOException("Could not get settings properties: Parser error", e);
                    }

                } catch (IOException e) {
                    loadFailed = true;
                    Log.error("Could not get settings properties: Input/Output error", e);
                } finally {
                    try {
                        // Closing the reader also closes the buffered file stream beneath it.
                        if (reader != null)
                            reader.close();
                    } catch (IOException e) {}
                }
            } else {
              // A missing file is not an error: defaults are built from the model directory and
              // the engine's price settings.
              buildDefaultTerms();
            }
        }
        return serviceTerms;
    }

    /**
     * Liefert die Dateinamen aller Modelle zurück
     */
    @Override
    public final String[] listFiles() {
        // basePath already ends with a separator, so this names the model directory beneath it.
        String fullPath = basePath + "model";
        String[] results = XmlFiles.listXmlFiles(fullPath);
        return results;
        }

    /**
     *  Liefert die Materialliste
     */
    @Override
    public final ArrayList readList(String path) {
        
        // Palettes come from the engine configuration. When there are none, a new empty list is
        // returned instead of null.
        ArrayList results = App.getInstance().getConfig().getColorPalettes();
        if (results == null) {
            return new ArrayList();
        }
        if (path != null) {
            ArrayList copy = new ArrayList();
            for (Iterator iter = results.iterator(); iter.hasNext();) {
                ColoredMaterial material = (ColoredMaterial) iter.next();
                copy.add(material);
            }
            return results;
        }

        return results;
    }

    /**
     * Erstellt einen neuen Anonymen EditorFeatures
     */
    @Override
    public final EditorFeatures getDesigner() {
        // Built once, on the first call. The demo flag is read at that moment and captured, so
        // later changes to the demo setting do not change the returned features.
        if (designerOptions == null) {
            boolean demo = DesignerSettings.getInstance().isDemo();
            
            if (designerOptions == null) {
                designerOptions = new EditorFeatures() {
                    private boolean demoLimited = demo;
                    @Override
                    public final boolean getDocumentResizeAllowed() {
                        return true;
                    }
                    @Override
                    public final boolean getHave3DView() {
                        return true;
                    }
                    @Override
                    public final boolean getHaveColorSpaceCMYK() {
                        return true;
                    }
                    @Override
                    public final boolean getHaveColorSpaceHSV() {
                        return false;
                    }
                    @Override
                    public final boolean getHaveColorSpacePalette() {
                        return true;
                    }
                    @Override
                    public final boolean getHaveContactForm() {
                        return false;
                    }
                    @Override
                    public final boolean getHaveImageCrop() {
                        return true;
                    }
                    @Override
                    public final boolean getHaveImageUpload() {
                        return false;
                    }
                    @Override
                    public final boolean getHaveMultiSelect() {
                        return true;
                    }
                    @Override
                    public final boolean getHaveSubmitOrderForm() {
                        return false;
                    }
                    @Override
                    public final boolean getHaveUndoRedo() {
                        return false;
                    }
                    @Override
                    public final int getMaxAllowedFonts() {
                        return -1;
                    }
                    @Override
                    public final int getMaxAllowedObjects() {
                        // In demo mode objects are capped at 60 and shapes at 40; otherwise -1 is
                        // returned, the same value used for the font and picture limits.
                        return demoLimited ? 60 : -1;
                    }
                    @Override
                    public final int getMaxAllowedPictures() {
                        return -1;
                    }
                    @Override
                    public final int getMaxAllowedShapes() {
                        return demoLimited ? 40 : -1;
                    }
                    @Override
                    public final boolean getHaveTextOutlineOverlay() {
                        return false;
                    }
                    @Override
                    public final boolean getHaveMeasures() {
                        return true;
                    }
                    @Override
                    public final boolean getCameraRotZOnly() {
                        return false;
                    }
                    @Override
                    public final boolean getPricingEnabled() {
                        return true;
                    }
                    @Override
                    public final String getPacColor() {
                        return "#ffffff";
                    }
                    @Override
                    public final String getPacActiveColor() {
                        return "#ffffff";
                    }
                    @Override
                    public final int getWindowWidth() {
                        // The window size is fixed at 1024 by 768.
                        return 1024;
                    }
                    @Override
                    public final int getWindowHeight() {
                        return 768;
                    }
                    @Override
                    public final int getWindowLayout() {
                        return 0;
                    }
                    @Override
                    public final String getWindowTheme() {
                        return null;
                    }
                    @Override
                    public final boolean getWindowLess() {
                        return false;
                    }
                    @Override
                    public final boolean getHaveWizard() {
                        return false;
                    }
                };
            }
        }
        return designerOptions;
    }

    /**
     * Lädt das gewünschte Modell
     */
    @Override
    public final World loadWorld(String modelFileName) {
        InputStream bis = null;
        Reader reader = null;
        try {
            // The model is looked for in three places in order: basePath/model/<name>, then
            // basePath/<name>, then model/button.xml. For example, a mug.xml missing from both
            // directories resolves to button.xml, and that case is logged.
            File modelFile = new File(basePath + "model" + File.separatorChar + modelFileName);
            if (!modelFile.exists()) {
                modelFile = new File(basePath + modelFileName);
            }
            if (!modelFile.exists()) {
                // Fallback auf das Standardmodell
                modelFile = new File(basePath + "model", "button.xml");
                Log.error(new StringBuilder().append("Scenefile '").append(modelFileName).append("' could neither be found in '").append(basePath).append("model").append("' nor in ").append(basePath).append(" fallback to ").append(modelFile).toString());
            }

            bis = new BufferedInputStream(new FileInputStream(modelFile));
            // Model files are always read as UTF-8 and handed to parseWorld.
            reader = new InputStreamReader(bis, "utf-8");
            return parseWorld(reader);
        } catch (IOException e) {
            Log.fatal("IOException while reading configuration", e);
            // Both read and parse failures are logged as fatal and return null, so callers must
            // handle a missing world.
            return null;
        } catch (SeifeException e) {
            Log.fatal("ParseException while reading configuration", e);
            return null;
        } finally {
            try {
                if (reader != null) {
                    reader.close();
                }
            } catch (IOException e) {}
            // The buffered stream is also closed on its own, which covers the case where it was
            // opened but the reader was never created.
            if (bis != null) {
                try {
                    bis.close();
                } catch (IOException e) {}
            }
        }
    }


    /**
     * Lädt eine gespeicherte, Base64-kodierte und gzip-komprimierte Datei.
     */
    @Override
    public final void selectFile(String modelFile) {
        // Saved files are looked up in the settings directory first, then under basePath.
        File xmlFile = new File(DesignerSettings.getSettingsDir(), modelFile);
        if (!xmlFile.exists()) {
            xmlFile = new File(basePath, modelFile);
        }
        InputStream in = null;
        Reader reader = null;
        try {
            in =
 new BufferedInputStream(new FileInputStream(xmlFile));
            // Base64 dekodieren, dann gzip entpacken
            in = new Base64.InputStream(in);
            in = new GZIPInputStream(in);

            // Through the stream chain above, the file is read as Base64 text wrapping gzip data.
            // The reader sits on the decompressed bytes, so the Base64 decoder must wrap the file
            // stream before the gzip stream does.
            try {
                reader = new InputStreamReader(in, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                Log.error("Unsupported encoding, using default instead (UTF-8)");
                reader = new InputStreamReader(in);
            }

            // The engine loads its configuration from the decoded content. Read and parse errors
            // are logged as fatal, and nothing else is done.
            getApp().loadConfig(reader);
        } catch (IOException e) {
                Log.fatal("Could not read configuration", e);
        } catch (SeifeException e) {
            Log.fatal("Could not read configuration", e);
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {}
            }
            // in always refers to the outermost stream of the chain; it is closed here as well for
            // the case where the reader was never created.
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {}
            }
        }
    }
}
