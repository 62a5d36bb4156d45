/*
 * Lets an existing Graphics2D serve as a MaterialTexture drawing target. The constructor rejects
 * null, and getOrCreateGraphics returns that same instance. Every other override returns a fixed
 * value: no canvas, no overlay, zero document size, 90 dots per cm on both axes, white and an
 * empty path. The setters and the load and reload calls do nothing.
 */
package de.talrolix.mesh.material;

import de.talrolix.mesh.IMemImageCanvas;

import java.awt.Color;
import java.awt.Graphics2D;

public final class GraphicsSurface extends MaterialTexture
{
	private final Graphics2D graphics2;

	/**
	 * Null is rejected at once, so getOrCreateGraphics never returns null.
	 */
	public GraphicsSurface(Graphics2D graphics)
	{
		if (graphics == null)
			throw new NullPointerException();
		graphics2 = graphics;
	}

	@Override
	public final IMemImageCanvas getOrCreateCanvas()
	{
		return null;
	}

	@Override
	public final Graphics2D getOrCreateGraphics()
	{
		return graphics2;
	}

	@Override
	public final TexOverlay getOverlay()
	{
		return null;
	}

	@Override
	public final void setOverlay(TexOverlay texoverlay)
	{}

	@Override
	public final double getDocumentHeight()
	{
		return 0.0D;
	}

	@Override
	public final double getDocumentWidth()
	{
		return 0.0D;
	}

	@Override
	public final double getDotsPerCmHorizontal()
	{
		// Both resolutions stay at 90 whatever the setters receive, so horizontal and vertical
		// scales always match.
		return 90D;
	}

	@Override
	public final double getDotsPerCmVertical()
	{
		return 90D;
	}

	@Override
	public final Color getColor()
	{
		return Color.WHITE;
	}

	@Override
	public final void setColor(Color c)
	{}

	@Override
	public final String getPath()
	{
		return "";
	}

	@Override
	public final void setSourceUri(String s)
	{}

	@Override
	public final void setDocumentWidth(double d)
	{}

	@Override
	public final void setDocumentHeight(double d)
	{}

	@Override
	public final void setDotsPerCmVertical(double d)
	{}

	@Override
	public final void setDotsPerCmHorizontal(double d)
	{}

	@Override
	public final void waitForLoad()
	{
	}

	@Override
	public final void reloadImage()
	{
	}
}
