/*
 * Extends the base light with a target point and the phi, theta and falloff values. parseTag lets
 * BaseLight try each tag first and then checks its own four tags. xmlContent writes the base
 * fields followed by these four, under the same names parseTag reads.
 */
package de.talrolix.mesh.light;

import de.talrolix.seife.bean.Bean;
import de.talrolix.seife.bean.IBean;
import de.talrolix.seife.bean.SeifeException;
import de.talrolix.seife.bean.XmlWriter;
import de.talrolix.seife.bfw.util.Vec3F;

public class SpotLight extends BaseLight implements IBean
{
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
		final String value = tagContent;
		// BaseLight's return does not end this method, but none of the four names below matches a
		// base tag, so a tag never sets two fields.
		super.parseTag(tag, value);
		{
			Object obj;
			if ("to".equals(tag))
			{
				// A null parse leaves target unchanged; the same holds for the three doubles
				// below.
				if ((obj = getBean().parseVec3F(tag, value)) != null)
				{
					target = (Vec3F)obj;
					return;
				}
			}
			else if ("phi".equals(tag))
			{
				if ((obj = getBean().parseDouble(tag, value)) != null)
				{
					phi = ((Double)obj).doubleValue();
					return;
				}
			}
			else if ("theta".equals(tag))
			{
				if ((obj = getBean().parseDouble(tag, value)) != null)
				{
					theta = ((Double)obj).doubleValue();
					return;
				}
			}
			else if ("falloff".equals(tag))
			{
				if ((obj = getBean().parseDouble(tag, value)) != null)
				{
					falloff = ((Double)obj).doubleValue();
					return;
				}
			}
		}
	}

	@Override
	public void arrayInit(String tagName, int length)
	{
		final String tag = tagName;
		final int len = length;
		super.arrayInit(tag, len);
	}

	@Override
	public void arrayParse(String tagName, int index, String content)
	{
		final String tag = tagName;
		final int index2 = index;
		final String value = content;
		super.arrayParse(tag, index2, value);
	}

	@Override
	public void addBean(String tagName, IBean bean, String tagException)
	{
		final String tag = tagName;
		final IBean bean2 = bean;
		super.addBean(tag, bean2, tagException);
	}

	@Override
	public String getClassName()
	{
		return null;
	}

	@Override
	public String getTagName()
	{
		return "spotlight";
	}

	@Override
	public void xmlContent(XmlWriter writer)
	{
		final XmlWriter w = writer;
		super.xmlContent(w);
		w.writeVec3F("to", target);
		w.writeDouble("phi", phi);
		w.writeDouble("theta", theta);
		w.writeDouble("falloff", falloff);
	}

	/**
	 * target starts null and the doubles start at zero until their tags are parsed.
	 */
	private Vec3F target;
	private double phi;
	private double theta;
	private double falloff;

	public final Vec3F getTarget()
	{
		return target;
	}

	public final double getPhi()
	{
		return phi;
	}
}
