/*
 * Holds a material's colours, intensity, shininess, transparency and name, an int colour array and
 * two textures, and moves them between tagged text and an XmlWriter. Scalar tags go through
 * parseTag, the col array through arrayInit and then arrayParse, and nested textures through
 * addBean. addBean keys on its third argument and rejects beans that are not Texture. Unknown tags
 * are ignored on each path.
 */
package de.talrolix.mesh.material;

import de.talrolix.seife.bean.Bean;
import de.talrolix.seife.bean.IBean;
import de.talrolix.seife.bean.SeifeException;
import de.talrolix.seife.bean.XmlWriter;

import java.awt.Color;

public class Material extends ShadedMaterial implements IBean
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
			Object obj;
			// Each branch returns only when the bean yields a non-null value; otherwise the field
			// stays as it was and the call ends silently.
			if ("ambient".equals(tag))
			{
				if ((obj = getBean().parseColor(tag, value)) != null)
				{
					ambient = (Color)obj;
					return;
				}
			}
			else if ("diffuse".equals(tag))
			{
				if ((obj = getBean().parseColor(tag, value)) != null)
				{
					diffuse = (Color)obj;
					return;
				}
			}
			else if ("specular".equals(tag))
			{
				if ((obj = getBean().parseColor(tag, value)) != null)
				{
					specular = (Color)obj;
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
			else if ("shininess".equals(tag))
			{
				if ((obj = getBean().parseDouble(tag, value)) != null)
				{
					shininess = ((Double)obj).doubleValue();
					return;
				}
			}
			else if ("transparency".equals(tag))
			{
				if ((obj = getBean().parseDouble(tag, value)) != null)
				{
					transparency = ((Double)obj).doubleValue();
					return;
				}
			}
			else if ("name".equals(tag))
			{
				if ((obj = getBean().parseString(tag, value)) != null)
				{
					name = (String)obj;
					return;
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
			// Replaces any earlier colors array, so a second col array drops the values of the
			// first.
			if ("col".equals(tag))
			{
				colors = new int[len];
			}
		}
	}

	@Override
	public void arrayParse(String tagName, int index, String content) throws SeifeException
	{
		final String tag = tagName;
		{
			final int index2 = index;
			final String value = content;
			// arrayInit must run first for col: before it colors is null, and an index at or past
			// the announced length lies outside the array.
			if ("col".equals(tag))
			{
				colors[index2] = getBean().parseInt(tag, value);
			}
		}
	}

	@Override
	public void addBean(String tagName, IBean bean, String tagException) throws SeifeException
	{
		{
			final IBean bean2 = bean;
			final String tag2 = tagException;
			// Keys on tagException, not tagName; tagName is not read here.
			if ("texture".equals(tag2))
			{
				if (bean2 instanceof Texture)
				{
					texture = (Texture)bean2;
					return;
				}
				else
				{
					// A texture slot given any other bean type fails here rather than being
					// ignored.
					throw new SeifeException("not an instanceof " + "Texture:" + bean2);
				}
			}
			else if ("nmap".equals(tag2))
			{
				if (bean2 instanceof Texture)
				{
					nmap = (Texture)bean2;
					return;
				}
				else
				{
					throw new SeifeException("not an instanceof " + "Texture:" + bean2);
				}
			}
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
		return "mat";
	}

	@Override
	public void xmlContent(XmlWriter writer)
	{
		final XmlWriter w = writer;
		// Writes the fields under the same names the parse methods read, with the two textures
		// last as nested beans.
		w.writeIntArray("col", colors);
		w.writeColor("ambient", ambient);
		w.writeColor("diffuse", diffuse);
		w.writeColor("specular", specular);
		w.writeDouble("intensity", intensity);
		w.writeDouble("shininess", shininess);
		w.writeDouble("transparency", transparency);
		w.writeString("name", name);
		w.writeBean("texture", texture);
		w.writeBean("nmap", nmap);
	}

	/**
	 * Sized by the length passed to arrayInit for col; null until then.
	 */
	private int[] colors;
	private Color ambient;
	private Color diffuse;
	private Color specular;
	private double intensity;
	private double shininess;
	private double transparency;
	private String name;
	/**
	 * texture and nmap are set either by addBean while reading or by the setters below.
	 */
	private Texture texture;
	private Texture nmap;

	public final Color getAmbient()
	{
		return ambient;
	}

	public final Color getDiffuse()
	{
		return diffuse;
	}

	public final void setDiffuse(Color diffuse)
	{
		this.diffuse = diffuse;
	}

	public final Color getSpecular()
	{
		return specular;
	}

	public final double getShininess()
	{
		return shininess;
	}

	public String getName()
	{
		return name;
	}

	@Override
	public final Texture getTexture()
	{
		return texture;
	}

	@Override
	public final void setTexture(Texture timg)
	{
		this.texture = timg;
	}

	@Override
	public final Texture getNormalMap()
	{
		return nmap;
	}

	@Override
	public final void setNormalMap(Texture nmap)
	{
		this.nmap = nmap;
	}
}
