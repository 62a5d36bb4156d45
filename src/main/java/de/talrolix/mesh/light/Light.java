/*
 * A light that adds no state of its own. Each bean hook passes straight through to BaseLight, and
 * only the tag name differs.
 */
package de.talrolix.mesh.light;

import de.talrolix.seife.bean.Bean;
import de.talrolix.seife.bean.IBean;
import de.talrolix.seife.bean.SeifeException;
import de.talrolix.seife.bean.XmlWriter;

public class Light extends BaseLight implements IBean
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
		// All tag handling comes from BaseLight, including silently ignoring unknown tags and
		// values that fail to parse.
		super.parseTag(tag, value);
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
		return "light";
	}

	@Override
	public void xmlContent(XmlWriter writer)
	{
		final XmlWriter w = writer;
		// Output is exactly the base fields: position, colour and both intensities.
		super.xmlContent(w);
	}
}
