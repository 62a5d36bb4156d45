/*
 * Adds two URIs, an image and a base image, to a texture. Each bean hook first delegates to
 * Texture, so all texture tags and the nested overlay are handled there. parseTag then checks
 * texImg and texBaseImg, and xmlContent writes both URIs after the texture fields.
 */
package de.talrolix.mesh.material;

import de.talrolix.seife.bean.Bean;
import de.talrolix.seife.bean.IBean;
import de.talrolix.seife.bean.SeifeException;
import de.talrolix.seife.bean.XmlWriter;

import java.net.URI;

public class TextureImage extends Texture implements IBean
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
		{
			final String value = tagContent;
			// Texture returns after handling its own tags, but control still reaches the checks
			// below; none of them matches a Texture tag, so no field is set twice.
			super.parseTag(tag, value);
			{
				Object obj;
				if ("texImg".equals(tag))
				{
					if ((obj = getBean().parseURI(tag, value)) != null)
					{
						image = (URI)obj;
						return;
					}
				}
				else if ("texBaseImg".equals(tag))
				{
					if ((obj = getBean().parseURI(tag, value)) != null)
					{
						baseImage = (URI)obj;
						return;
					}
				}
			}
		}
	}

	@Override
	public void arrayInit(String tagName, int length)
	{
		final String tag = tagName;
		{
			final int len = length;
			super.arrayInit(tag, len);
		}
	}

	@Override
	public void arrayParse(String tagName, int index, String content)
	{
		final String tag = tagName;
		{
			final int index2 = index;
			final String value = content;
			super.arrayParse(tag, index2, value);
		}
	}

	@Override
	public void addBean(String tagName, IBean bean, String tagException) throws SeifeException
	{
		final String tag = tagName;
		{
			final IBean bean2 = bean;
			final String tag2 = tagException;
			super.addBean(tag, bean2, tag2);
		}
	}

	@Override
	public String getClassName()
	{
		return null;
	}

	@Override
	public String getTagName()
	{
		// The element name and the child tag for the image URI are the same string.
		return "texImg";
	}

	@Override
	public void xmlContent(XmlWriter writer)
	{
		final XmlWriter w = writer;
		super.xmlContent(w);
		w.writeUri("texImg", image);
		w.writeUri("texBaseImg", baseImage);
	}

	/**
	 * Both URIs stay null until parsed, and image can also be set through setImageUri.
	 */
	private URI image;
	private URI baseImage;

	public final URI getImageUri()
	{
		return image;
	}

	public final void setImageUri(URI blas)
	{
		image = blas;
	}

	public final URI getBaseImage()
	{
		return baseImage;
	}
}
