/*
 * Base for lights that owns a vector and has each subclass set its default ambient intensity,
 * intensity and colour during construction.
 */
package de.talrolix.mesh.light;

import de.talrolix.seife.bfw.util.Vec3F;

import java.awt.Color;

public abstract class AbstractLight implements IPositioned
{
	private Vec3F vector = new Vec3F();

	public AbstractLight()
	{
		// default intensities and a light grey colour
		initAmbient();
		initIntensity();

		setColor(new Color(0.9f, 0.9f, 0.9f));
	}

	public final Vec3F getVector()
	{
		return vector;
	}
	
	abstract public void initAmbient();
	abstract public void initIntensity();
	
	abstract public void setColor(Color diffuse);
}
