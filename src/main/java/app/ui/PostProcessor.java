package app.ui;

import de.talrolix.mesh.MeshObject;

/**
 * Step that MeshObject.prepare runs on an object once its faces hold their data.
 */
public interface PostProcessor
{
	public void apply(MeshObject o);
}
