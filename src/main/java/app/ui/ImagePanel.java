/*
 * Non-opaque panel that draws its image scaled to its full current size with antialiasing on, or a
 * short text marker when no image is set. setImage itself does not trigger a repaint.
 */
package app.ui;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.RenderingHints;

import javax.swing.JPanel;

public final class ImagePanel extends JPanel
{
	private Image image;

	public ImagePanel()
	{
		super();
		setOpaque(false);
	}

	public void setImage(Image image)
	{
		this.image = image;
	}

	@Override
	public void paintComponent(Graphics g)
	{
		super.paintComponent(g);
		Graphics2D g2 = (Graphics2D) g;
		if (image != null)
		{
			g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
			g2.drawImage(image, 0, 0, getWidth(), getHeight(), this);
		}
		else
		{
			g.drawString("image null", 10, 10);
		}
	}
}
