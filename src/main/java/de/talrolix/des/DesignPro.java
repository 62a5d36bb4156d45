/*
 * Starts the designer by showing a splash image and then calling DesignerPro.main reflectively
 * with the same arguments. A file URL to splash.jpg in the img folder of the install directory
 * replaces the bundled logosmall.jpg whenever that URL is well-formed, whether or not the file
 * exists.
 */
package de.talrolix.des;

import app.ui.AbstractProjectLoader;
import de.talrolix.des.pro.SplashWindow;
import de.talrolix.des.rc.Resource;

import java.awt.Image;
import java.awt.Toolkit;
import java.net.MalformedURLException;
import java.net.URL;

public class DesignPro {

    public static void main(String[] args) {
        String url = AbstractProjectLoader.getFilePrefix() + AbstractProjectLoader.percentEncode((DesignerPro.getAppPath() + "/img/" + "splash.jpg").replace('\\', '/'));
        
        URL splashImageUrl = Resource.class.getResource("logosmall.jpg");
        if (url != null && url.length() != 0) {
            try {
                splashImageUrl = new URL(url);
            } catch (MalformedURLException e) {
                // the bundled logo stays as fallback
            }
        }
        if (splashImageUrl != null) {
            Toolkit kit = Toolkit.getDefaultToolkit();
            Image image = kit.createImage(splashImageUrl);
            SplashWindow.show(image);
        }
        String clsName = "de.talrolix.des.DesignerPro";
        try {
            // Any failure, whether in the class or method lookup or inside main itself, is
            // rethrown as an InternalError that carries the original exception as its cause.
            Class.forName(clsName).getMethod("main", new Class[] { String[].class }).invoke(null, new Object[] {args});
        } catch (Exception e) {
            InternalError err = new InternalError("Failed to invoke main method");
            err.initCause(e);
            throw err;
        }
    }
}
