/*
 * AppletContext for use without an applet host. getImage loads images from a URL through
 * ImageIcon, every other lookup returns null, and the stream, document and status methods do
 * nothing. ProMenuBar gets its change-model icon through an applet context's getImage.
 */
package de.talrolix.des.pro;

import java.applet.Applet;
import java.applet.AppletContext;
import java.applet.AudioClip;
import java.awt.Image;
import java.io.InputStream;
import java.net.URL;
import java.util.Enumeration;
import java.util.Iterator;

import javax.swing.ImageIcon;

public final class SurrogateAppletContext implements AppletContext {

    /**
     * @see java.applet.AppletContext#getApplet(String)
     */
    public final Applet getApplet(String name) {
        return null;
    }

    /**
     * @see java.applet.AppletContext#getApplets()
     */
    public final Enumeration getApplets() {
        // Returns null rather than an empty enumeration, so callers must check before iterating;
        // getStreamKeys behaves the same way.
        return null;
    }

    /**
     * @see java.applet.AppletContext#getAudioClip(URL)
     */
    public final AudioClip getAudioClip(URL url) {
        return null;
    }

    /**
     * @see java.applet.AppletContext#getImage(URL)
     */
    public final Image getImage(URL url) {
        new StringBuilder().append("surrogate: getting image: ").append(url.toString());
        // ImageIcon waits for the image to load before returning it. A null url already fails with
        // NullPointerException on the line above.
        return new ImageIcon(url).getImage();
    }

    /**
     * @see java.applet.AppletContext#setStream(String, InputStream)
     */
    public final void setStream(String key, InputStream stream) {
    }

    /**
     * @see java.applet.AppletContext#getStream(String)
     */
    public final InputStream getStream(String key) {
        return null;
    }

    /**
     * @see java.applet.AppletContext#getStreamKeys()
     */
    public final Iterator getStreamKeys() {
        return null;
    }

    /**
     * @see java.applet.AppletContext#showDocument(URL)
     */
    public final void showDocument(URL url) {
    }

    /**
     * @see java.applet.AppletContext#showDocument(URL, String)
     */
    public final void showDocument(URL url, String target) {
    }

    /**
     * @see java.applet.AppletContext#showStatus(String)
     */
    public final void showStatus(String status) {
    }
}
