package de.talrolix.mesh.material;

/**
 * Implemented by textures that wrap another material texture, such as
 * {@link TextureImageHQ}. Returns the wrapped texture.
 */
public interface TextureHolder
{
	/**
	 * ShadedMaterial.setActive(false) puts this source back in place of the wrapper.
	 */
	MaterialTexture getSource();
}
