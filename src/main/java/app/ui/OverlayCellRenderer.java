/*
 * Renders list entries. Texture overlays show their name with a 128x128 preview drawn by the
 * overlay itself; any other value shows its string form without icon or border.
 */
package app.ui;

import de.talrolix.mesh.material.TexOverlay;

import java.awt.Color;
import java.awt.Component;
import java.awt.ComponentOrientation;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

public final class OverlayCellRenderer extends JLabel implements ListCellRenderer
{
	private Component owner;
	
	/**
	 * Static, so every renderer instance draws into this one image.
	 */
	private static ImageIcon previewIcon = new ImageIcon(new BufferedImage(128,128,BufferedImage.TYPE_INT_RGB));

		 
	public OverlayCellRenderer(Component owner) {
		this.owner = owner;
		if (owner!=null) {
			// Owners laid out left to right get right-aligned content; others get left-aligned
			// content.
			this.setHorizontalAlignment((this.owner.getComponentOrientation()==ComponentOrientation.LEFT_TO_RIGHT) ? RIGHT : LEFT);
		}
		setVerticalAlignment(CENTER);
	}

	public final Component getListCellRendererComponent(JList list,Object value,int index,boolean isSelected,boolean cellHasFocus) {
		if (value==null) {
			// Returns before background, icon and border are set, so a null entry keeps those of
			// the previously rendered cell.
			setText("null"); //$NON-NLS-1$
			return this;
		}

		setBackground(isSelected ? Color.LIGHT_GRAY : Color.WHITE);
		setFont(list.getFont());

		if (value instanceof TexOverlay) {
			TexOverlay overlay = (TexOverlay)value;
			this.setText(overlay.getName());
			
			// the shared preview image is repainted for every overlay cell
			Graphics2D g=null;
			try {
				g = (Graphics2D) previewIcon.getImage().getGraphics();
				overlay.paintPreview(g,previewIcon.getIconWidth(), previewIcon.getIconHeight());
			}
			finally {
				if (null != g)
					g.dispose();
			}
			
			if (isSelected)
				this.setBorder(BorderFactory.createLineBorder(Color.LIGHT_GRAY));
			else
				this.setBorder(BorderFactory.createLineBorder(new Color(0,true)));
			this.setIcon(previewIcon);

		}
		else {
			setText(value.toString());
			setIcon(null);
			setBorder(null);
		}
		
		return this;
	}
}
