/*
 * Gives access to a light's position and its vector.
 */
package de.talrolix.mesh.light;

import de.talrolix.seife.bfw.util.Vec3F;

public interface IPositioned
{
	public Vec3F getPosition();
	public Vec3F getVector();
}
