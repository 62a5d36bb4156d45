/*
 * Bilinearly filtered view over another TextureImage. It copies the source's size and pixel array
 * reference at construction, listens to the source, and refreshes both in onSessionChanged. Both
 * getPixel variants take two adjacent pixels on one row and on the row below, blend across x and
 * then across y, and either return packed RGB or fill a Vec3F and return alpha. getClassName
 * reports TextureImage's class name.
 */
package de.talrolix.mesh.material;

import de.talrolix.seife.bfw.util.Vec3F;

import java.awt.image.BufferedImage;

import app.ui.SessionChangeEvent;
import app.ui.SessionListener;

/**
 * A texture that wraps a {@link TextureImage} and samples it with bilinear
 * interpolation.
 */
public class TextureImageHQ extends TextureImage implements TextureHolder, SessionListener
{
	private final TextureImage source;
	/**
	 * Holds the reference returned by source.getPixels(); it is reassigned on each session change.
	 */
	private int[] pixels2;
	
	private int width;
	private int height;

	@Override
	public String getClassName()
	{
		return TextureImage.class.getName();
	}

	public TextureImageHQ(TextureImage source)
	{
		this.source = source;
		setParent(source.getParent());
		height = this.source.getHeight();
		width = this.source.getWidth();
		// Pixels and size are read here and refreshed in onSessionChanged.
		pixels2 = this.source.getPixels();
		this.source.addModelChangeListener(this);
	}

	@Override
	public final BufferedImage getImage()
	{
		return source.getImage();
	}

	public final void onSessionChanged(SessionChangeEvent event)
	{
		boolean loaded = false;
		try
		{
			// If waitForLoad is interrupted, the interrupt flag is restored and nothing is copied
			// or reloaded.
			waitForLoad();
			loaded = true;
			setImageUri(source.getImageUri());
			setOverlay(source.getOverlay());
			setSourceUri(source.getPath());
			setDotsPerCmVertical(source.getDocumentWidth());
			setDotsPerCmHorizontal(source.getDocumentHeight());
			setDocumentWidth(source.getDotsPerCmHorizontal());
			setDocumentHeight(source.getDotsPerCmVertical());
			setColor(source.getColor());
			height = source.getHeight();
			width = source.getWidth();
			pixels2 = source.getPixels();
		}
		catch (InterruptedException ex)
		{
			Thread.currentThread().interrupt();
		}
		finally
		{
			// Runs only once waitForLoad has returned, so the image is reloaded whenever it was acquired.
			if (loaded)
				reloadImage();	
		}	
	}

	public final MaterialTexture getSource()
	{
		return source;
	}

	@Override
	public int getPixel(float u, float v)
	{
		// Example: u=0.5 and v=0.25 on a 4x4 image give ix=2 and iy=1. The index becomes 6, then 7
		// after the increment, so pixels 6 and 7 are blended with x fraction 0.
		float fy = v * height;
		int iy = (int) fy;
		float fx = u * width;
		int ix = (int) fx;
		float f2 = fx - ix;
		float f3 = 1.0F - f2;
		int i2 = iy * width + ix;
		i2++;
		// At the array end, the index moves back by length-1 and wraps to the start. Because the
		// right neighbour is simply the next array slot, at a row's last column it comes from the
		// following row.
		if (i2 >= pixels2.length)
			i2 -= pixels2.length - 1;
		int i3 = pixels2[i2 - 1];
		int i4 = pixels2[i2];
		// Each channel is weighted, truncated through char and repacked; alpha is dropped. The two
		// weights sum to 1 and each part is truncated, so adding the packed ints never carries
		// between channels.
		int row1 =
			((char) (f3 * (i3 & 0xff))
				| (char) (f3 * (i3 >>> 8 & 0xff)) << 8 | (char) (f3 * (i3 >>> 16 & 0xff)) << 16)
				+ ((char) (f2 * (i4 & 0xff)) | (char) (f2 * (i4 >>> 8 & 0xff)) << 8 | (char) (f2 * (i4 >>> 16 & 0xff)) << 16);
		i2 += width;
		if (i2 >= pixels2.length)
			i2 -= pixels2.length - 1;
		i3 = pixels2[i2 - 1];
		i4 = pixels2[i2];
		int row2 =
			((char) (f2 * (i4 & 0xff)) | (char) (f2 * (i4 >>> 8 & 0xff)) << 8 | (char) (f2 * (i4 >>> 16 & 0xff)) << 16)
				+ ((char) (f3 * (i3 & 0xff)) | (char) (f3 * (i3 >>> 8 & 0xff)) << 8 | (char) (f3 * (i3 >>> 16 & 0xff)) << 16);
		// The vertical fraction blends row1 and row2 the same way.
		f2 = fy - iy;
		f3 = 1.0F - f2;
		return ((char) (f3 * (row1 & 0xff))
			| (char) (f3 * (row1 >>> 8 & 0xff)) << 8 | (char) (f3 * (row1 >>> 16 & 0xff)) << 16)
			+ ((char) (f2 * (row2 & 0xff)) | (char) (f2 * (row2 >>> 8 & 0xff)) << 8 | (char) (f2 * (row2 >>> 16 & 0xff)) << 16);
	}

	@Override
	public float getPixel(float u, float v, Vec3F dest)
	{
		float fy = v * height;
		int iy = (int) fy;
		float fx = u * width;
		int ix = (int) fx;
		float f2 = fx - ix;
		// The weights already include 1/255, so the channels come out in 0..1. The top byte is
		// blended as alpha and returned.
		float f3 = 0.003921569F * (1.0F - f2);
		float f4 = 0.003921569F * f2;
		int i = iy * width + ix;
		i++;
		if (i >= pixels2.length)
			i -= pixels2.length - 1;
		int i2 = pixels2[i - 1];
		int i3 = pixels2[i];
		float f5 = f3 * (i2 & 0xff);
		float f6 = f3 * (i2 >>> 8 & 0xff);
		float f7 = f3 * (i2 >>> 16 & 0xff);
		float f8 = f3 * (i2 >>> 24);
		f5 += f4 * (i3 & 0xff);
		f6 += f4 * (i3 >>> 8 & 0xff);
		f7 += f4 * (i3 >>> 16 & 0xff);
		f8 += f4 * (i3 >>> 24);
		i += width;
		if (i >= pixels2.length)
			i -= pixels2.length - 1;
		i2 = pixels2[i - 1];
		i3 = pixels2[i];
		float f9 = f3 * (i2 & 0xff);
		float f10 = f3 * (i2 >>> 8 & 0xff);
		float f11 = f3 * (i2 >>> 16 & 0xff);
		float f12 = f3 * (i2 >>> 24);
		f9 += f4 * (i3 & 0xff);
		f10 += f4 * (i3 >>> 8 & 0xff);
		f11 += f4 * (i3 >>> 16 & 0xff);
		f12 += f4 * (i3 >>> 24);
		f2 = fy - iy;
		f3 = 1.0F - f2;
		// The low byte goes to z and bits 16..23 to x, so dest holds red, green and blue in x, y
		// and z.
		dest.z = f3 * f5 + f2 * f9;
		dest.y = f3 * f6 + f2 * f10;
		dest.x = f3 * f7 + f2 * f11;
		return f3 * f8 + f2 * f12;
	}
}
