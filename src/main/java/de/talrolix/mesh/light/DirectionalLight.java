/*
 * Extends the base light with a direction that is read from and written as the dir tag. Each bean
 * hook first delegates to BaseLight, so the shared tags are handled there and only dir is added
 * here.
 */
package de.talrolix.mesh.light;

import de.talrolix.seife.bean.Bean;
import de.talrolix.seife.bean.IBean;
import de.talrolix.seife.bean.SeifeException;
import de.talrolix.seife.bean.XmlWriter;
import de.talrolix.seife.bfw.util.Vec3F;

public class DirectionalLight extends BaseLight implements IBean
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
		// The base call handles pos, col and both intensities; for those tags the dir check below
		// fails, so each tag sets at most one field.
		super.parseTag(tag, value);
		{
			Object obj;
			if ("dir".equals(tag))
			{
				if ((obj = getBean().parseVec3F(tag, value)) != null)
				{
					direction = (Vec3F)obj;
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
		return "directionallight";
	}

	@Override
	public void xmlContent(XmlWriter writer)
	{
		final XmlWriter w = writer;
		super.xmlContent(w);
		// dir is written after all the base tags.
		w.writeVec3F("dir", direction);
	}

	/**
	 * Stays null until a dir tag parses to a non-null value.
	 */
	private Vec3F direction;

	public final Vec3F getDirection()
	{
		return direction;
	}
}
