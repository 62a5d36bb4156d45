/*
 * Describes a texture image: its pixel size, document size and dots per centimetre, an overlay,
 * and the pixel buffer with drawing surfaces over it. It also declares pixel lookup by
 * coordinates.
 */
package de.talrolix.mesh.material;

import de.talrolix.mesh.IMemImageCanvas;
import de.talrolix.seife.bfw.util.Vec3F;

import java.awt.Graphics2D;

public interface ITexture
{
	public int getWidth();
	public int getHeight();
	
	public double getDocumentWidth();
	public double getDocumentHeight();
	public double getDotsPerCmVertical();
	public double getDotsPerCmHorizontal();
	
	public TexOverlay getOverlay();

	public int[] getImageBuffer();
	public Graphics2D getOrCreateGraphics();
	public IMemImageCanvas getOrCreateCanvas();

	public int getPixel(float x, float y);
	public float getPixel(float x, float y, Vec3F position);
}
