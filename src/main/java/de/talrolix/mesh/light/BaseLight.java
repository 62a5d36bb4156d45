/*
 * Stores a light's position, colour, ambient intensity and intensity, reads them from tagged text
 * and writes them back through an XmlWriter. parseTag picks a field by tag name and asks the bean
 * for a typed value. When that value is null the field stays unchanged, and unknown tags are
 * ignored. The AbstractLight constructor calls initAmbient, initIntensity and setColor, so a new
 * instance starts at 0.9, 0.9 and a grey colour before any tag is parsed.
 */
package de.talrolix.mesh.light;

import de.talrolix.seife.bean.Bean;
import de.talrolix.seife.bean.IBean;
import de.talrolix.seife.bean.SeifeException;
import de.talrolix.seife.bean.XmlWriter;
import de.talrolix.seife.bfw.util.Vec3F;

import java.awt.Color;

public class BaseLight extends AbstractLight implements IPositioned, IBean
{
	/**
	 * Subclasses declare their own bean and override getBean, so the parse calls here go through
	 * the most derived class's bean.
	 */
	private final Bean bean = new Bean(this);

	@Override
	public Bean getBean()
	{
		return bean;
	}

	@Override
	public void parseTag(String tagName, String tagContent) throws SeifeException
	{
		final String tag = tagName;
		{
			final String value = tagContent;
			Object obj;
			if ("pos".equals(tag))
			{
				// A null result leaves the field as it was, and the method then ends without
				// effect.
				if ((obj = getBean().parseVec3F(tag, value)) != null)
				{
					position = (Vec3F)obj;
					return;
				}
			}
			else if ("col".equals(tag))
			{
				if ((obj = getBean().parseColor(tag, value)) != null)
				{
					color = (Color)obj;
					return;
				}
			}
			else if ("intensity_ambient".equals(tag))
			{
				if ((obj = getBean().parseDouble(tag, value)) != null)
				{
					ambientIntensity = ((Double)obj).doubleValue();
					return;
				}
			}
			else if ("intensity".equals(tag))
			{
				if ((obj = getBean().parseDouble(tag, value)) != null)
				{
					intensity = ((Double)obj).doubleValue();
					return;
				}
			}
		}
	}

	@Override
	public void arrayInit(String tagName, int length)
	{
	}

	@Override
	public void arrayParse(String tagName, int index, String content)
	{
	}

	@Override
	public void addBean(String tagName, IBean bean, String tagException)
	{
	}

	@Override
	public String getClassName()
	{
		return null;
	}

	@Override
	public String getTagName()
	{
		return "directionallight";
	}

	@Override
	public void xmlContent(XmlWriter writer)
	{
		final XmlWriter w = writer;
		// Writes the four fields under the same names parseTag reads, so the output can be read
		// back.
		w.writeVec3F("pos", position);
		w.writeColor("col", color);
		w.writeDouble("intensity_ambient", ambientIntensity);
		w.writeDouble("intensity", intensity);
	}

	private Vec3F position;
	/**
	 * color, ambientIntensity and intensity have no initializers, so the values set by the
	 * AbstractLight constructor are not reset afterwards; position stays null until pos is parsed
	 * or setPosition is called.
	 */
	private Color color;
	private double ambientIntensity;
	private double intensity;

	public final Vec3F getPosition()
	{
		return position;
	}

	public final void setPosition(Vec3F position)
	{
		this.position = position;
	}

	public final Color getColor()
	{
		return color;
	}

	@Override
	public final void setColor(Color color)
	{
		this.color = color;
	}

	public final double getAmbientIntensity()
	{
		return ambientIntensity;
	}

	@Override
	public final void initAmbient()
	{
		ambientIntensity = 0.9;
	}

	public final double getIntensity()
	{
		return intensity;
	}

	@Override
	public final void initIntensity()
	{
		intensity = 0.9;
	}
}
