package app.ui;

import de.talrolix.mesh.MeshObject;
import de.talrolix.mesh.Triangle;

import java.util.Iterator;

/**
 * Gives every face of the object its render mode (the "subsurf" value) as face flags.
 */
public class RenderModePostProcessor implements PostProcessor
{
	public void apply(MeshObject o)
	{
		for (final Iterator i = o.getFaces().iterator(); i.hasNext();)
		{
			((Triangle) i.next()).setFlags(o.getRenderMode());
		}
	}
}
