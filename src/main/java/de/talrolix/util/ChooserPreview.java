package de.talrolix.util;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;

import javax.imageio.ImageIO;
import javax.swing.JComponent;
import javax.swing.JFileChooser;

/**
 * The file chooser's accessory: a thumbnail of the selected bitmap or SVG file.
 */
public final class ChooserPreview extends JComponent implements PropertyChangeListener {

	private Image thumbnail;

	public ChooserPreview() {
		setPreferredSize(new Dimension(160, 160));
	}

	public final void propertyChange(PropertyChangeEvent e) {
		if (!JFileChooser.SELECTED_FILE_CHANGED_PROPERTY.equals(e.getPropertyName())) {
			return;
		}
		thumbnail = null;
		File file = (File) e.getNewValue();
		if (file != null && file.isFile()) {
			try {
				if (file.getName().toLowerCase().endsWith(".svg")) {
					thumbnail = new SvgRenderer(file.toURI().toURL()).render();
				} else {
					Image image = ImageIO.read(file);
					if (image != null) {
						// Scaled to the 150 px width the SVG thumbnails have.
						int height = Math.max(1, image.getHeight(null) * 150 / image.getWidth(null));
						thumbnail = image.getScaledInstance(150, height, Image.SCALE_SMOOTH);
					}
				}
			} catch (Exception ex) {
				// No thumbnail for a file that cannot be read.
			}
		}
		repaint();
	}

	protected final void paintComponent(Graphics g) {
		if (thumbnail != null) {
			g.drawImage(thumbnail, 5, 5, this);
		}
	}
}
