/*
 * Declares how a material yields pixel colours: as an int from direction components, with an
 * optional scale and u, v, or written into an rgb array at an offset. It also declares alpha
 * shading and a name.
 */
package de.talrolix.mesh.material;

import de.talrolix.seife.bfw.util.Vec3F;

public interface IMaterial
{
	public int getPixelCol(final float dx, final float dy, final float dz);

	public int getPixelCol(final float dx, final float dy, final float dz, final float scale);

	public int getPixelCol(final float dx, final float dy, final float dz, final float scale, float u, float v);

	public void getPixelCol(final int[] rgb, final int offs, Vec3F dx, final Vec3F dy, final Vec3F dz);

	public void alphaPixelShade(int[] rgb, int offs, final Vec3F uv);

	public String getName();
}
