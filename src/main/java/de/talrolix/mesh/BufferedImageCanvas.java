package de.talrolix.mesh;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

/**
 * Canvas that clears to a background picture scaled to its size.
 */
public class BufferedImageCanvas extends WMemImageCanvas
{
	private final BufferedImage picture;
	private int[] background;

	public BufferedImageCanvas(BufferedImage picture)
	{
		this.picture = picture;
	}

	@Override
	public void setSize(int width, int height)
	{
		super.setSize(width, height);
		final BufferedImage scaled = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
		final Graphics2D g = scaled.createGraphics();
		g.drawImage(picture, 0, 0, width, height, null);
		g.dispose();
		background = scaled.getRGB(0, 0, width, height, null, 0, width);
	}

	@Override
	public void clear()
	{
		// flat clear until setSize has scaled the picture
		if (background == null)
		{
			super.clear();
			return;
		}
		copy(background);
		clearDepthBuffer();
	}
}
