/*
 * Abstract material that keeps an append-only array of positioned lights and turns texture samples
 * into packed RGB ints. Subclasses provide storage for the texture and the normal map. setActive
 * swaps each of them between a TextureHolder wrapper and the Texture it wraps. The shading methods
 * share the scratch vectors sample and normal, so concurrent calls on one instance would overwrite
 * each other's intermediate values.
 */
package de.talrolix.mesh.material;

import de.talrolix.mesh.light.IPositioned;
import de.talrolix.seife.bfw.util.MatrixF;
import de.talrolix.seife.bfw.util.Vec3F;

import app.ui.HierarchicalModel;

public abstract class ShadedMaterial extends HierarchicalModel.HierarchicalModelBase implements IMaterial
{

	private boolean active;
	/**
	 * Only the last entry lights a pixel in the per-pixel getPixelCol.
	 */
	private IPositioned[] lights = new IPositioned[0];

	public abstract Texture getTexture();

	public abstract void setTexture(Texture texture);

	public abstract Texture getNormalMap();

	public abstract void setNormalMap(Texture normalMap);

	public final void addLight(IPositioned light)
	{
		if (light == null)
			return;
		// Copy-on-append keeps insertion order: each new light is placed at the end. A null
		// argument is ignored.
		IPositioned[] newLights = new IPositioned[lights.length + 1];
		System.arraycopy(lights, 0, newLights, 0, lights.length);
		newLights[lights.length] = light;
		lights = newLights;
	}

	public final void transformLights(MatrixF objToImage)
	{
		for (int l = 0; l < lights.length; l++)
		{
			IPositioned light = lights[l];
			objToImage.transform(light.getVector(), light.getPosition());
		}
	}

	public final void setActive(boolean isActive)
	{

		// With neither a texture nor a normal map there is nothing to swap, and active keeps its
		// old value.
		if (getTexture() == null && getNormalMap() == null)
			return;
		if (isActive == active)
			return;
		if (isActive)
		{
			// Activation needs a non-null texture, which is replaced by its own getTexture()
			// result. The normal map is swapped only when one is present.
			setTexture(getTexture().getTexture());
			if (getNormalMap() != null)
				setNormalMap(getNormalMap().getTexture());
		}
		else
		{
			MaterialTexture texture;
			// Deactivation unwraps only a TextureHolder whose source is itself a Texture; anything
			// else stays in place.
			if (getTexture() instanceof TextureHolder)
				if ((texture = ((TextureHolder) getTexture()).getSource()) instanceof Texture)
					setTexture((Texture) texture);
			MaterialTexture normalMap;
			if (getNormalMap() instanceof TextureHolder)
				if ((normalMap = ((TextureHolder) getNormalMap()).getSource()) instanceof Texture)
					setNormalMap((Texture) normalMap);
		}
		active = isActive;
	}

	private final Vec3F sample = new Vec3F();
	private final Vec3F normal = new Vec3F();

	public final int getPixelCol(float u, float v, float alpha)
	{
		return getTexture().getPixel(u, v);
	}

	public final int getPixelCol(float r, float g, float b, float alpha)
	{
		// Each channel in 0..1 is scaled to 0..255 and packed as 0xRRGGBB with no alpha. For
		// example, r=1, g=0.5, b=0 gives 0xFF7F00.
		return (int) (r * 255F) << 16 | (int) (g * 255F) << 8 | (int) (b * 255F);
	}

	public final int getPixelCol(float baseR, float baseG, float baseB, float u, float v,
			float alpha)
	{
		getTexture().getPixel(u, v, sample);
		// The sampled texture colour is tinted by the base colour one channel at a time; alpha is
		// ignored.
		return (int) (baseR * sample.x * 255F) << 16 | (int) (baseG * sample.y * 255F) << 8
				| (int) (baseB * sample.z * 255F);
	}

	/**
	 * Blends the texture colour over the existing pixel, weighted by the
	 * texture's alpha.
	 */
	public final void alphaPixelShade(int[] pixel, int offset, Vec3F UV)
	{
		// The float returned by getPixel serves as the blend weight, while sample receives the
		// colour.
		final float albedo = getTexture().getPixel(UV.x, UV.y, sample);

		int value = pixel[offset];
		// 0.003921569 is 1/255, which maps each 8-bit channel to 0..1.
		final float r = 0.003921569F * (value >> 16 & 255);
		final float g = 0.003921569F * (value >> 8 & 255);
		final float b = 0.003921569F * (value & 255);
		// Example: existing r=0.2, sample.x=1 and weight 0.5 give a red of (0.2+0.5*0.8)*255 =
		// 153. The output alpha is forced to 0xff.
		pixel[offset] =
			0xff000000 | (int) ((r + albedo * (sample.x - r)) * 255) << 16 | (int) ((g + albedo
				* (sample.y - g)) * 255) << 8 | (int) ((b + albedo * (sample.z - b)) * 255);
	}

	/**
	 * Shades the pixel from the texture, lit by the last added light. With a
	 * normal map only the light intensity is drawn as grey.
	 */
	public void getPixelCol(int[] pixel, int offset, Vec3F UV, Vec3F normal, Vec3F PosXYZ)
	{
		final Texture tA, tN;
		tA = getTexture();
		tN = getNormalMap();
		float vU = UV.x;
		float vV = UV.y;

		// Without lights, the unlit texture colour is written directly.
		if (lights.length == 0)
		{
			pixel[offset] = tA.getPixel(vU, vV);
			return;
		}

		tA.getPixel(vU, vV, sample);

		if (tN != null)
		{
			tN.getPixel(vU, vV, this.normal);

			int len = lights.length;
			if (len > 0)
			{
				len--;
				final Vec3F pos = lights[len].getVector();
				// The light-to-point direction and the normal-map sample are both normalised.
				// Their dot product is squared, so surfaces facing toward or away from the light
				// get the same grey. For example, a dot product of 0.5 gives 63.
				float distX = -(pos.x - PosXYZ.x);
				float distY = -(pos.y - PosXYZ.y);
				float distZ = -(pos.z - PosXYZ.z);
				float invDist = 1.0F / (float) Math.sqrt(distX * distX + distY * distY + distZ * distZ);
				float dirX = distX * invDist;
				float dirY = distY * invDist;
				float dirZ = distZ * invDist;
				float nX = this.normal.x;
				float nY = this.normal.y;
				float nZ = this.normal.z;
				float invNormal = 1.0F / (float) Math.sqrt(nX * nX + nY * nY + nZ * nZ);
				float bright = nX * invNormal * dirX + nY * invNormal * dirY + nZ * invNormal * dirZ;
				int grey = (int) (bright * bright * 255F);
				pixel[offset] = grey << 16 | grey << 8 | grey;
				return;
			}
		}
		else
		{
			int len = lights.length;
			if (len > 0)
			{
				len--;
				final Vec3F pos = lights[len].getVector();
				// This branch uses the point-to-light direction and the normal parameter, which
				// shadows the field. The brightness is added to each sampled channel and scaled by
				// 127. For example, bright 1 with sample 1 gives 254, and negative results clamp
				// to 0.
				float distX = pos.x - PosXYZ.x;
				float distY = pos.y - PosXYZ.y;
				float distZ = pos.z - PosXYZ.z;
				float invDist = 1.0F / (float) Math.sqrt(distX * distX + distY * distY + distZ * distZ);
				float bright =
					normal.x * (distX * invDist) + normal.y * (distY * invDist) + normal.z
						* (distZ * invDist);
				pixel[offset] =
					Math.max(0, (int) ((bright + sample.x) * 127F)) << 16 | 
					Math.max(0, (int) ((bright + sample.y) * 127F)) << 8 |
					Math.max(0, (int) ((bright + sample.z) * 127F));
				
				return;
			}
		}

		pixel[offset] = 0xffff00;
	}


}
