package de.talrolix.mesh;

import app.ui.MouseDragHandler;

import java.awt.Color;
import java.awt.Graphics;

import javax.swing.JPanel;

/**
 * Panel that shows the picture of its render buffer; the buffer follows the panel size, and its
 * newPixels() repaints the panel through the image observer.
 */
public class MeshView extends JPanel
{
	protected IMemImageCanvas buffer = new WMemImageCanvas();

	/**
	 * The given canvas becomes the render buffer, so its clear() gives the background.
	 */
	public void setBackgroundCanvas(IMemImageCanvas canvas)
	{
		buffer = canvas;
		buffer.setSize(Math.max(1, getWidth()), Math.max(1, getHeight()));
	}

	/**
	 * Clears to a flat colour.
	 */
	public void setBackgroundColor(Color color)
	{
		setBackground(color);
		setBackgroundCanvas(new WMemImageCanvas(0xff000000 | color.getRGB()));
	}

	public void addMouseHandler(MouseDragHandler handler)
	{
		addMouseListener(handler);
		addMouseMotionListener(handler);
		addMouseWheelListener(handler);
	}

	/**
	 * setSize and the layout managers both end here.
	 */
	@Override
	public void setBounds(int x, int y, int width, int height)
	{
		super.setBounds(x, y, width, height);
		if (buffer != null)
			buffer.setSize(Math.max(1, width), Math.max(1, height));
	}

	@Override
	protected void paintComponent(Graphics g)
	{
		super.paintComponent(g);
		g.drawImage(buffer.getImage(), 0, 0, this);
	}
}
