package de.talrolix.mesh;

/**
 * Settings handed to MeshObject.prepare; World.init passes its gamma.
 */
public class RenderSettings
{
	private final double gamma;

	public RenderSettings(double gamma)
	{
		this.gamma = gamma;
	}

	public final double getGamma()
	{
		return gamma;
	}
}
