/*
 * Plain panel that can supply an icon loaded through Resource; getColorValidIcon builds a new
 * ImageIcon on every call, or returns null when the resource is not found.
 */
package de.talrolix.component;

import de.talrolix.resource.Resource;

import java.net.URL;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JPanel;

public class ColorValidPanel extends JPanel {
    
    public ColorValidPanel() {
        super();        
    }

    public Icon getColorValidIcon() {
        URL url = Resource.load("ico/colorvalid16.png");
        if (url != null) {
            ImageIcon i = new ImageIcon(url);
            return i;
        }
        
        return null;
    }

}
