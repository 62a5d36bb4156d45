/*
 * Fetches editor data from the server in two request styles. Multipart POSTs of an exported
 * request bean cover service terms, palettes and item data, and plain GETs opened by
 * openDataSource cover worlds, configuration and arbitrary beans. Each call opens its own
 * connection and parses the XML reply with a RootHandler or a parse helper. Where the root bean's
 * type is checked, a mismatch is treated as a failure. Reader and connection are closed in a
 * finally block. URLs come from the application's base and service URLs, from getLocation() or
 * from the baseUrl field. Service terms and the font URL are kept in fields once fetched or built.
 */
package app.ui;

import de.talrolix.data.entities.WeebArticle;
import de.talrolix.mesh.World;
import de.talrolix.seife.bean.IBean;
import de.talrolix.seife.bean.SeifeException;
import de.talrolix.seife.bfw.xml.RootHandler;
import de.talrolix.xml.designer.EditorFeatures;
import de.talrolix.xml.request.Request;
import de.talrolix.xml.request.RequestItem;
import de.talrolix.xml.request.RequestPalette;
import de.talrolix.xml.result.ResultItem;
import de.talrolix.xml.result.ResultPalette;
import de.talrolix.xml.result.ResultServiceTerms;

import java.io.IOException;
import java.io.Reader;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * Data source that reads articles, palettes, items, worlds and configuration from the
 * application's server over HTTP.
 */
public final class WeebDataSource extends AbstractProjectLoader {
    /**
     * Cache for getResourceUrl; stays null until a build succeeds.
     */
    private URL fontUrl;
    /**
     * Serves as the location fallback, as the base of the font URL and as the prefix for names
     * given to selectFile.
     */
    private String baseUrl;
    /**
     * Filled by the first successful getServiceTerms call and returned from then on.
     */
    private ResultServiceTerms serviceTerms;
    /**
     * Set on any HTTP, I/O or parse failure in getServiceTerms, which from then on stops trying
     * and keeps returning null.
     */
    private boolean serviceFailed;

    @Override
    public final String getLocation() {
        // Falls back to baseUrl when the inherited location is null. The result always ends with
        // "/", so "shop" becomes "shop/".
        String s = super.getLocation();
        if (s == null)
            s = baseUrl;
        if (!s.endsWith("/"))
            s = s + "/";
        String s1 = "Customer Context: " + s;
        return s;
    }

    @Override
    public final URL getBaseUrl() {
        // "api" is appended to the application base URL with no separator added. On a malformed
        // URL this logs and returns null.
        Object obj = null;
        try {
            obj = new URL(App.getInstance().getBaseUrl() + "api");
        } catch (MalformedURLException malformedurlexception) {
            Log.error("Malformed generated url", malformedurlexception);
        }
        return ((URL) (obj));
    }

    @Override
    public final String getName() {
        // Because getLocation always ends with "/", a location "shop/" gives "shop/img/".
        return getLocation() + "img/";
    }

    @Override
    public final URL getResourceUrl() {
        // Built once from baseUrl + "fnt/". If building fails, the field stays null and the next
        // call tries again.
        if (fontUrl == null)
            try {
                fontUrl = new URL(baseUrl + "fnt/");
            } catch (MalformedURLException malformedurlexception) {
                Log.error("Error in generated Url", malformedurlexception);
            }
        return fontUrl;
    }

    // Fetched only once; a failed attempt is not repeated.
    @Override
    public final ResultServiceTerms getServiceTerms() {
        if (serviceTerms == null && !serviceFailed) {
            // The request bean carries the parameter "de", is exported as the multipart file
            // "service.xml" and is posted to getBaseUrl() with the session cookie.
            Request request = new Request();
            request.setParam("de");
            URL url = getBaseUrl();
            MultipartPostConnection multipartpostconnection = new MultipartPostConnection(new BeanExporter(request.getBean()));
            Reader reader = null;
            try {
                multipartpostconnection.setCookie(App.getInstance().getSessionCookie());
                multipartpostconnection.open(url);
                multipartpostconnection.writeFile("service.xml", App.getContentType());
                // Whether the reply is base64-decoded follows the application-wide App.useBase64
                // flag.
                reader = multipartpostconnection.getReader(App.useBase64);
                RootHandler roothandler = new RootHandler();
                try {
                    XmlReader.parse(roothandler, reader);
                    IBean bean;
                    if (!((bean = roothandler.getRootBean()) instanceof ResultServiceTerms))
                        throw new SeifeException("Could not parse");
                    ResultServiceTerms terms;
                    if ((terms = (ResultServiceTerms) bean) == null)
                        throw new SeifeException("Could not find root");
                    serviceTerms = terms;
                } catch (SeifeException seifeexception) {
                    serviceFailed = true;
                    Log.error(seifeexception.getMessage());
                    // This IOException is thrown inside the outer try, so the IOException handler
                    // below catches it and logs a second time; the method never throws it and
                    // returns null instead.
                    throw new IOException("Could not get service properties: Parser error", seifeexception);
                }
            } catch (HttpConnection.HttpException httpexception) {
                serviceFailed = true;
                Log.error("Could not get service properties: HTTP error", httpexception);
            } catch (IOException ioexception) {
                serviceFailed = true;
                Log.error("Could not get service properties: Input/Output error", ioexception);
            }
            finally {
                // The reader is closed before the connection. Errors while closing the reader are
                // ignored.
                try {
                    if (reader != null)
                        reader.close();
                } catch (IOException _ex) {
                }
                multipartpostconnection.close();
            }
        }
        return serviceTerms;
    }

    @Override
    public final String[] listFiles() {
        // Returns distinct model names in the order first seen among the service-terms articles. For
        // example, A, B, A gives [A, B]. The map serves only to detect duplicates.
        List list = new ArrayList();
        // Reads the articles from the application's service terms, not from this instance's
        // serviceTerms field.
        Iterator iterator = App.getInstance().getServiceTerms().getArticles().iterator();
        HashMap map = new HashMap();
        while (iterator.hasNext()) {
            WeebArticle weebarticle = (WeebArticle) iterator.next();
            if (!map.containsKey(weebarticle.getModel())) {
                map.put(weebarticle.getModel(), weebarticle);
                list.add(weebarticle.getModel());
            }
        }
        return (String[]) list.toArray(new String[list.size()]);
    }

    @Override
    public final ArrayList readList(String s) throws IOException {
        ArrayList arraylist = null;
        // Posts a palette request of type s as "palette.xml" to the application's service URL.
        RequestPalette requestpalette = new RequestPalette();
        requestpalette.setType(s);
        URL url = App.getInstance().getServiceUrl();
        MultipartPostConnection multipartpostconnection = new MultipartPostConnection(new BeanExporter(requestpalette.getBean()));
        Reader reader = null;
        try {
            multipartpostconnection.open(url);
            multipartpostconnection.writeFile("palette.xml", App.getContentType());
            reader = multipartpostconnection.getReader(App.useBase64);
            RootHandler roothandler = new RootHandler();
            try {
                XmlReader.parse(roothandler, reader);
                IBean bean;
                if (!((bean = roothandler.getRootBean()) instanceof ResultPalette)) {
                    Log.error("could not parse.");
                    // Returning here still runs the finally block, so the reader and the
                    // connection are closed on every exit path.
                    return null;
                }
                ResultPalette resultpalette;
                if ((resultpalette = (ResultPalette) bean) == null) {
                    Log.error("could not find root");
                    return null;
                }
                // On success the result is the material list of the palette reply.
                arraylist = resultpalette.getMaterials();
            } catch (IOException ioexception) {
                Log.fatal("Could not register color palette: IOException when determining available palette", ioexception);
                throw ioexception;
            } catch (SeifeException seifeexception) {
                Log.fatal("Could not register color palette: ParseException when determining available palette", seifeexception);
                // Parse errors are wrapped in IOException, as are HTTP errors below, so callers
                // handle one checked exception type.
                throw new IOException("Could not register color palette: ", seifeexception);
            }
        } catch (HttpConnection.HttpException httpexception) {
            Log.error(httpexception.getMessage());
            throw new IOException(httpexception.getMessage(), httpexception);
        }
        finally {
            try {
                if (reader != null)
                    reader.close();
            } catch (IOException _ex) {
            }
            multipartpostconnection.close();
        }
        return arraylist;
    }

    @Override
    public final EditorFeatures getDesigner() {
        // Returns the edition features of the application's configuration; nothing is fetched
        // here.
        return App.getInstance().getConfig().getEdition();
    }

    /**
     * Malformed URLs and HTTP open failures become RuntimeException. They are not caught by the
     * checked handlers in loadWorld, selectFile or readBean and propagate out of them.
     */
    private HttpGetConnection openDataSource(String s) {
        String s2 = "openDataSource (" + s + ")";
        try {
            URL url = new URL(s);
            HttpGetConnection httpgetconnection;
            (httpgetconnection = new HttpGetConnection()).setCookie(getApp().getSessionCookie());
            httpgetconnection.open(url);
            return httpgetconnection;
        } catch (MalformedURLException malformedurlexception) {
            throw new RuntimeException("Malformed url: " + s, malformedurlexception);
        } catch (HttpConnection.HttpException httpexception) {
            String s1;
            Log.error(s1 = "could not open endpoint '" + s + "' for reading, reason: " + httpexception.getMessage());
            throw new RuntimeException(s1, httpexception);
        }
    }

    /**
     * Reads from getLocation() + "xml/" + name without base64 decoding. Read and parse failures
     * are logged and yield null.
     */
    @Override
    public final World loadWorld(String s) {
        HttpGetConnection httpgetconnection = null;
        Reader reader = null;
        try {
            // Names are resolved under the "xml/" folder of getLocation(); for example location
            // "shop/" and name "w.xml" give "shop/xml/w.xml".
            httpgetconnection = openDataSource(getLocation() + "xml/" + s);
            reader = httpgetconnection.getReader(false);
            return parseWorld(reader);
        } catch (HttpConnection.HttpException httpexception) {
            Log.fatal("Could not read url", httpexception);
            return null;
        } catch (IOException ioexception) {
            Log.fatal("IOException while reading configuration", ioexception);
            return null;
        } catch (SeifeException seifeexception) {
            Log.fatal("ParseException while reading configuration", seifeexception);
            return null;
        }
        finally {
            try {
                if (reader != null)
                    reader.close();
            } catch (IOException _ex) {
            }
            // The connection is null when openDataSource threw, so only an opened connection is
            // closed.
            if (httpgetconnection != null)
                httpgetconnection.close();
        }
    }

    /**
     * Resolves the name against baseUrl, not getLocation(). Failures are only logged, and nothing
     * is loaded into the configuration.
     */
    @Override
    public final void selectFile(String s) {
        HttpGetConnection httpgetconnection = null;
        Reader reader = null;
        try {
            // The name is appended to baseUrl as is; no "/" is added here.
            httpgetconnection = openDataSource(baseUrl + s);
            reader = httpgetconnection.getReader(App.useBase64);
            // The reader is handed to the application's loadConfig; a SeifeException from it is
            // caught below and only logged.
            getApp().loadConfig(reader);
        } catch (HttpConnection.HttpException httpexception) {
            Log.fatal("Could not read configuration", httpexception);
        } catch (IOException ioexception) {
            Log.fatal("Could not read configuration", ioexception);
        } catch (SeifeException seifeexception) {
            Log.fatal("Could not read configuration", seifeexception);
        }
        finally {
            try {
                if (reader != null)
                    reader.close();
            } catch (IOException _ex) {
            }
            if (httpgetconnection != null)
                httpgetconnection.close();
        }
    }

    /**
     * Requests detailed data for one item type with no parameter. Returns null when the response
     * root is not a ResultItem. HTTP and parse failures surface as IOException.
     */
    public static ResultItem loadItem(String s) throws IOException {
        RequestItem requestitem = new RequestItem();
        requestitem.setType(s);
        // The request has no parameter and is marked as requested; the session cookie is attached
        // before the connection opens.
        requestitem.setParameter(null);
        requestitem.setRequested(true);
        URL url = App.getInstance().getServiceUrl();
        MultipartPostConnection multipartpostconnection = new MultipartPostConnection(new BeanExporter(requestitem.getBean()));
        Reader reader = null;
        try {
            multipartpostconnection.setCookie(App.getInstance().getSessionCookie());
            multipartpostconnection.open(url);
            multipartpostconnection.writeFile("items.xml", App.getContentType());
            reader = multipartpostconnection.getReader(App.useBase64);
            RootHandler roothandler = new RootHandler();
            try {
                XmlReader.parse(roothandler, reader);
                IBean bean;
                if (!((bean = roothandler.getRootBean()) instanceof ResultItem)) {
                    Log.error("could not parse.");
                    return null;
                }
                ResultItem resultitem;
                if ((resultitem = (ResultItem) bean) != null) {
                    return resultitem;
                }
                // A null root is only logged; control then leaves the try, runs the finally block
                // and reaches the final return null.
                Log.error("could not find root");
            } catch (IOException ioexception) {
                Log.fatal("Could not load worksheet: IOException", ioexception);
                throw ioexception;
            } catch (SeifeException seifeexception) {
                Log.fatal("Could not load worksheet: ParseException", seifeexception);
                throw new IOException("Could not load worksheet: ", seifeexception);
            }
        } catch (HttpConnection.HttpException httpexception) {
            Log.error(httpexception.getMessage());
            throw new IOException(httpexception.getMessage(), httpexception);
        }
        finally {
            try {
                if (reader != null)
                    reader.close();
            } catch (IOException _ex) {
            }
            multipartpostconnection.close();
        }
        return null;
    }

    /**
     * Takes a complete URL. Read and parse failures are logged and yield null.
     */
    public final IBean readBean(String s){
        HttpGetConnection httpgetconnection = null;
        Reader reader = null;
        try {
            httpgetconnection = openDataSource(s);
            // Unlike loadWorld, the reply is decoded according to App.useBase64.
            reader = httpgetconnection.getReader(App.useBase64);
            return parseBean(reader);
        } catch (HttpConnection.HttpException httpexception) {
            Log.fatal("Could not read url", httpexception);
            return null;
        } catch (IOException ioexception) {
            Log.fatal("IOException while reading configuration", ioexception);
            return null;
        } catch (SeifeException seifeexception) {
            Log.fatal("ParseException while reading configuration", seifeexception);
            return null;
        }
        finally {
            try {
                if (reader != null)
                    reader.close();
            } catch (IOException _ex) {
            }
            if (httpgetconnection != null)
                httpgetconnection.close();
        }
    }
}
