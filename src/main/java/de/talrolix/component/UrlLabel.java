/*
 * Label that acts as a link: clicking hands the stored URL to the application to open, and
 * hovering tints the text blue until the pointer leaves.
 */
package de.talrolix.component;

import java.awt.Color;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.net.MalformedURLException;
import java.net.URL;

import javax.swing.JLabel;

import app.ui.App;

public final class UrlLabel extends JLabel {

    private Color hoverColor = new Color(64, 64, 255);

    private Color normalColor;

    private URL url;

    public UrlLabel() {
        super();

        this.addMouseListener(new MouseListener() {
            public void mouseClicked(MouseEvent e) {
                // Opens the URL from the last successful setUrl; before any such call, url is
                // null.
                App.getInstance().openUrl(UrlLabel.this, url);
            }

            public void mouseEntered(MouseEvent e) {
                // The color in use on entry is saved each time, so exit restores whatever
                // foreground was set before rather than a fixed color.
                normalColor = UrlLabel.this.getForeground();
                UrlLabel.this.setForeground(hoverColor);
            }

            public void mouseExited(MouseEvent e) {
                UrlLabel.this.setForeground(normalColor);
            }

            public void mousePressed(MouseEvent e) {}

            public void mouseReleased(MouseEvent e) {}
        });
    }

    public void setUrl(String u) {
        try {
            this.url = new URL(u);
        } catch (MalformedURLException e) {
            // an invalid address leaves the previous URL in place
        }
    }
}
