/*
 * Sends item requests to a server as multipart posts and turns the XML reply into a root bean.
 * submitOverlay and deleteItem fill a RequestItem with the URL and password from DesignerSettings,
 * pass it to postRequest, and treat a result code of -1 as a bad login. Both show failures in an
 * error dialog owned by the parent component and clear the credentials from the request
 * afterwards. postRequest exports the request bean, posts it to the server URL and parses the
 * reply with a RootHandler.
 */
package de.talrolix.des;

import java.awt.Component;
import java.io.IOException;
import java.io.Reader;
import java.net.URL;

import javax.swing.JOptionPane;

import de.talrolix.mesh.material.TexOverlay;
import de.talrolix.seife.bean.IBean;
import de.talrolix.seife.bean.SeifeException;
import de.talrolix.seife.bfw.xml.RootHandler;
import de.talrolix.xml.request.RequestInfo;
import de.talrolix.xml.request.RequestItem;
import de.talrolix.xml.result.ResultItem;

import app.ui.App;
import app.ui.BeanExporter;
import app.ui.HttpConnection;
import app.ui.Log;
import app.ui.Messages;
import app.ui.MultipartPostConnection;
import app.ui.XmlReader;

/**
 * Class for communication for the item server.
 */
final public class ItemServerClient {

    private Component parent;
    /**
     * Target of every post; both fields stay null when the no-argument constructor is used.
     */
    private URL serverUrl;

    public ItemServerClient(Component parent, URL serverUrl) {
        this.parent = parent;
        this.serverUrl = serverUrl;
    }

    /**
     * Try to submit a texture tile to a backend server.
     *
     * @param overlay the texture
     * @param paramItem Item name.
     * @param type Category.
     * @param group Group name.
     */
    public final void submitOverlay(
        TexOverlay overlay,
        String paramItem,
        String type,
        String group
    ) {
        // Overlay, type and item name are required; group may be null.
        if (overlay == null || type == null || paramItem == null) {
            throw new NullPointerException("filename");
        }

        RequestItem request = new RequestItem();
        request.setRequested(false);

        DesignerSettings settings = DesignerSettings.getInstance();

        request.setUrl(settings.getUrl());
        request.setPassword(settings.getPassword());
        request.setParameter(paramItem);
        request.setType(type);
        request.setGroup(group);
        request.setOverlay(overlay);

        ResultItem result = null;

        try {
            result = (ResultItem) this.postRequest("items.xml", request);
            // A missing root is turned into an IOException, so it gets the same log entry and
            // dialog as a transport failure. A root of another type raises ClassCastException,
            // which is not caught here.
            if (result == null) {
                throw new IOException("could not find root");
            }
            // Only -1 produces a dialog; any other code counts as success and shows nothing.
            if (result.getResCode() == -1) {
                showError(
                    this.parent,
                    Messages.getMessage("Settings.BadUserame"),
                    null
                );
            }
        } catch (IOException iox) {
            Log.error(iox.getMessage(), iox);

            showError(
                this.parent,
                Messages.format("Settings.ErrorServerPost", new Object[] { iox.getMessage() }),
                null
            );
        } finally {
            // Clearing in finally removes the URL and password from the request on every exit,
            // including an uncaught exception.
            request.setUrl(null);
            request.setPassword(null);
        }
    }

    /**
     * Instruct the backend server to delete an item.
     * 
     * @param paramItem Path of the item to be deleted.
     */
    public final boolean deleteItem(String paramItem) {
        // Returns true only when a reply arrives with a code other than -1. A bad login or a post
        // failure shows a dialog and returns false.
        if (null == paramItem) {
            throw new NullPointerException("name");
        }

        RequestItem request = new RequestItem();
        request.setCommand("delete");

        DesignerSettings settings = DesignerSettings.getInstance();

        request.setUrl(settings.getUrl());
        request.setPassword(settings.getPassword());
        request.setParameter(paramItem);

        ResultItem file = null;

        try {
            file = (ResultItem) this.postRequest("items.xml", request);
            if (file == null) {
                throw new IOException("could not find root");
            }
            if (file.getResCode() == -1) {
                showError(
                    this.parent,
                    Messages.getMessage("Settings.BadUserame"),
                    null
                );
            } else {
                return true;
            }
        } catch (IOException iox) {
            Log.error(iox.getMessage(), iox);

            showError(
                this.parent,
                Messages.format("Settings.ErrorServerPost", new Object[] { iox.getMessage() }),
                null
            );
        } finally {
            request.setUrl(null);
            request.setPassword(null);
        }

        return false;
    }

    /**
     * Returns the parsed root bean, or null when the reply parses but has no root. An IOException
     * from parsing is rethrown unchanged, while a parse error or an HTTP error is converted into
     * an IOException. Every path closes the reader quietly and then the connection.
     */
    private IBean postRequest(String paramFilename, RequestInfo request)
        throws IOException {
        BeanExporter exporter = new BeanExporter(request.getBean());
        MultipartPostConnection connection = new MultipartPostConnection(exporter);
        Reader reader = null;

        try {
            connection.open(serverUrl);
            connection.writeFile(paramFilename, App.getContentType());
            reader = connection.getReader(App.useBase64);

            RootHandler h = new RootHandler();

            try {
                XmlReader.parse(h, reader);
                IBean bean = h.getRootBean();

                if (bean != null) {
                    return bean;
                } else {
                    Log.error("could not find root");
                }

            } catch (IOException e) {
                Log.fatal("Server communication failed: IOException", e);
                throw e;
            } catch (SeifeException e) {
                Log.fatal("Server communication failed: ParseException", e);
                throw new IOException("Server communication failed: ", e);
            }
        } catch (HttpConnection.HttpException httpException) {
            Log.error(httpException.getMessage());
            throw new IOException(httpException.getMessage(), httpException);
        } finally {
            try {
                if (reader != null) {
                    reader.close();
                }
            } catch (IOException e) {
                /* ignore */
            }

            connection.close();
        }

        return null;
    }

    public ItemServerClient() {
        super();
    }

    /**
     * Shows the detailed information of an exception in a message window.
     *
     * @param parent Parent.
     * @param message Custom information.
     * @param x Exception
     */
    public static void showError(Component parent, String message, Throwable x) {
        // The dialog text is the message, plus a CRLF and the exception's detail when one exists.
        // The localized message is preferred, and getMessage is used when it is null or empty; for
        // example, message "Upload failed" and detail "timeout" give "Upload failed\r\ntimeout". A
        // null exception shows the message alone and logs nothing.
        String text = message;
        if (null != x) {
            String detail = x.getLocalizedMessage();
            if (detail == null || detail.length() == 0) {
                detail = x.getMessage();
            }

            if (detail != null) {
                text += "\r\n" + detail;
            }

            Log.error(message, x);
        }

        JOptionPane.showMessageDialog(
            parent,
            text,
            Messages.getMessage("ErrorMessageBox.Title"),
            JOptionPane.ERROR_MESSAGE
        );
    }
}
