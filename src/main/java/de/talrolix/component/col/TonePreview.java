/*
 * Split color tile. The left half shows the palette highlight, and the right half shows the
 * palette color that snapToNearest picks for it. A corner icon marks whether the highlight is an
 * exact palette color. When it is not, hovering over the right half shows a tone icon, and a left
 * click there makes the palette color the selection through clearSelection. accept is the observer
 * callback that refreshes both colors, the tooltip and the repaint.
 */
package de.talrolix.component.col;

import de.talrolix.resource.Resource;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;

import javax.swing.ImageIcon;
import javax.swing.JPanel;

import app.ui.ColumnCallback;
import app.ui.App;
import app.ui.Messages;
import app.ui.SelectableListModel;

public final class TonePreview extends JPanel implements ColumnCallback {

    public TonePreview() {
        leftColor = Color.WHITE;
        rightColor = Color.WHITE;
        highlighted = false;
        // The three icons are loaded once per preview.
        validIcon = new ImageIcon(App.loadImage(Resource.load("ico/colorvalid16.png")));
        warningIcon = new ImageIcon(App.loadImage(Resource.load("ico/warning16.png")));
        toneIcon = new ImageIcon(App.loadImage(Resource.load("ico/selectTone16.png")));
        TonePreview tonepreview = this;
        setSize(50, 50);
        tonepreview.setPreferredSize(new Dimension(50, 50));
        tonepreview.setMinimumSize(new Dimension(50, 50));
        tonepreview.setLayout(new GridBagLayout());
        tonepreview.addMouseListener(new MouseAdapter() {

            public final void mouseClicked(MouseEvent mouseevent) {
                // Left button only, and only on the right half. The palette color
                // then becomes the selection.
                if (mouseevent.getButton() == MouseEvent.BUTTON1 && isRightHalf(mouseevent) && palette != null) {
                    palette.clearSelection();
                    // clearSelection has already notified the palette observers, so only the hover
                    // state is reset here.
                    highlighted = false;
                }
            }

            // Leaving the tile always drops the hover icon.
            public final void mouseExited(MouseEvent mouseevent) {
                highlighted = false;
                repaint();
            }
        });
        tonepreview.addMouseMotionListener(new MouseMotionAdapter() {

            public final void mouseMoved(MouseEvent mouseevent) {
                // The hover icon is shown only over the right half and only while the highlight is
                // off-palette. Repaints happen only when the state changes, not on every mouse
                // move.
                if (palette != null && isRightHalf(mouseevent)) {
                    if (!palette.hasSelection() && !highlighted) {
                        highlighted = true;
                        repaint();
                    }
                    return;
                }
                if (highlighted) {
                    highlighted = false;
                    repaint();
                }
            }
        });
    }

    private boolean isRightHalf(MouseEvent mouseevent) {
        // Halves with a right shift, matching the split in paint. For a width of 51 the split is
        // 25, so x = 25 already counts as the right half.
        int i = getWidth() >> 1;
        if (mouseevent.getX() >= i) {
            return true;
        }
        return false;
    }

    public final void accept(ColorPalette colorpalette) {
        palette = colorpalette;
        // The highlight is read before snapping, because an exact snap replaces it with the
        // palette's own object.
        leftColor = colorpalette.getSelectedColor();
        colorpalette.snapToNearest();
        rightColor = colorpalette.getColor();
        // Evaluated after the snap, so an exact match already reports a selection.
        setToolTipText(colorpalette.hasSelection() ? Messages.getMessage("Color.Tone.valid") : Messages.getMessage("Color.Tone.invalid"));
        repaint();
    }

    public final void paint(Graphics g) {
        int i = getWidth();
        int j = getHeight();
        int k = i >> 1;
        g.setColor(leftColor);
        g.fillRect(0, 0, k, j);
        g.setColor(rightColor);
        g.fillRect(k, 0, i, j);
        ImageIcon imageicon;
        Image image;
        // The status icon is drawn 2 pixels in from the top-right corner, and only once a palette
        // has been seen.
        if (palette != null && ((image = ((imageicon = palette.hasSelection() ? validIcon : warningIcon) != null ? imageicon.getImage() : null)) != null)) {
            g.drawImage(image, getWidth() - 2 - imageicon.getIconWidth(), 2, null);
        }
        Image image1;
        if (highlighted && (image1 = ((toneIcon != null ? toneIcon.getImage() : null))) != null) {
            // Evaluates (width - iconWidth) >> 1 for both x and y, so the icon is centered only on
            // a square tile. For a width of 50 and a 16-pixel icon it lands at (17,17).
            g.drawImage(image1, getWidth() - toneIcon.getIconWidth() >> 1, getWidth() - toneIcon.getIconWidth() >> 1, null);
        }
    }

    private final ImageIcon validIcon;
    private final ImageIcon warningIcon;
    private final ImageIcon toneIcon;
    private Color leftColor;
    private Color rightColor;
    private boolean highlighted;
    /**
     * Null until the first accept; until then clicks, hover and the status icon do nothing.
     */
    private SelectableListModel palette;
}
