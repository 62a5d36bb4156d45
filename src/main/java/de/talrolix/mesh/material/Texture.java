/*
 * Holds a texture's overlay, dots per centimetre in both directions, document width and height, a
 * comment text and a base colour, reads them from tags and nested beans and writes them back. Most
 * setters store a value and then call documentPropertiesChanged, which is held back while the
 * waitForLoad lock is taken. reloadImage releases the lock and sends one notification, so changes
 * made between waitForLoad and reloadImage yield one update.
 */
package de.talrolix.mesh.material;

import de.talrolix.seife.bean.Bean;
import de.talrolix.seife.bean.IBean;
import de.talrolix.seife.bean.SeifeException;
import de.talrolix.seife.bean.XmlWriter;

import java.awt.Color;

public class Texture extends MaterialTexture implements IBean
{
	private final Bean bean = new Bean(this);

	@Override
	public Bean getBean()
	{
		return bean;
	}

	public void parseTag(String tagName, String tagContent) throws SeifeException
	{
		final String tag = tagName;
		{
			final String value = tagContent;
			Object obj;
			// Each branch sets its field only for a non-null parse result and then returns;
			// unknown tags and failed parses leave every field as it was.
			if ("dpcH".equals(tag))
			{
				if ((obj = getBean().parseDouble(tag, value)) != null)
				{
					dotsPerCmHorizontal = ((Double)obj).doubleValue();
					return;
				}
			}
			else if ("dpcV".equals(tag))
			{
				if ((obj = getBean().parseDouble(tag, value)) != null)
				{
					dotsPerCmVertical = ((Double)obj).doubleValue();
					return;
				}
			}
			else if ("docWid".equals(tag))
			{
				if ((obj = getBean().parseDouble(tag, value)) != null)
				{
					documentWidth = ((Double)obj).doubleValue();
					return;
				}
			}
			else if ("docHig".equals(tag))
			{
				if ((obj = getBean().parseDouble(tag, value)) != null)
				{
					documentHeight = ((Double)obj).doubleValue();
					return;
				}
			}
			else if ("cmt".equals(tag))
			{
				if ((obj = getBean().parseString(tag, value)) != null)
				{
					comment = (String)obj;
					return;
				}
			}
			else if ("baseCol".equals(tag))
			{
				if ((obj = getBean().parseColor(tag, value)) != null)
				{
					baseColor = (Color)obj;
					return;
				}
			}
		}
	}

	public void arrayInit(String tagName, int length)
	{
	}

	public void arrayParse(String tagName, int index, String content)
	{
	}

	public void addBean(String tagName, IBean bean, String tagException) throws SeifeException
	{
		{
			final IBean bean2 = bean;
			final String tag2 = tagException;
			// Keys on the third argument: any bean other than a TexOverlay under overlay raises
			// SeifeException, and other tags are ignored.
			if ("overlay".equals(tag2))
			{
				if (bean2 instanceof TexOverlay)
				{
					overlay = (TexOverlay)bean2;
					return;
				}
				else
				{
					throw new SeifeException("not an instanceof " + "TexOverlay:" + bean2);
				}
			}
		}
	}

	public String getClassName()
	{
		return null;
	}

	public String getTagName()
	{
		return "texImg";
	}

	public void xmlContent(XmlWriter writer)
	{
		final XmlWriter w = writer;
		// The overlay is written first, then the scalars under the tag names parseTag reads.
		w.writeBean("overlay", overlay);
		w.writeDouble("dpcH", dotsPerCmHorizontal);
		w.writeDouble("dpcV", dotsPerCmVertical);
		w.writeDouble("docWid", documentWidth);
		w.writeDouble("docHig", documentHeight);
		w.writeString("cmt", comment);
		w.writeColor("baseCol", baseColor);
	}

	private TexOverlay overlay;
	private double dotsPerCmHorizontal;
	private double dotsPerCmVertical;
	private double documentWidth;
	private double documentHeight;
	private String comment;
	private Color baseColor;

	@Override
	public TexOverlay getOverlay()
	{
		return overlay;
	}

	@Override
	public final void setOverlay(TexOverlay overlay)
	{
		this.overlay = overlay;
		
		// Runs after the field is stored, so updateOverlay sees the new overlay.
		updateOverlay();
	}

	@Override
	public double getDotsPerCmHorizontal()
	{
		return dotsPerCmHorizontal;
	}

	@Override
	public final void setDocumentWidth(double dpcH)
	{
		this.dotsPerCmHorizontal = dpcH;
		
		documentPropertiesChanged();
	}

	@Override
	public double getDotsPerCmVertical()
	{
		return dotsPerCmVertical;
	}

	@Override
	public final void setDocumentHeight(double dpcV)
	{
		this.dotsPerCmVertical = dpcV;
		
		documentPropertiesChanged();
	}

	@Override
	public double getDocumentWidth()
	{
		return documentWidth;
	}

	@Override
	public final void setDotsPerCmVertical(double docWid)
	{
		this.documentWidth = docWid;
		
		documentPropertiesChanged();
	}

	@Override
	public double getDocumentHeight()
	{
		return documentHeight;
	}

	@Override
	public final void setDotsPerCmHorizontal(double docHig)
	{
		this.documentHeight = docHig;
		
		documentPropertiesChanged();
	}

	@Override
	public final String getPath()
	{
		// Returns the text kept under the cmt tag, which setSourceUri also sets.
		return comment;
	}

	@Override
	public final void setSourceUri(String cmt)
	{
		this.comment = cmt;
		
		documentPropertiesChanged();
	}

	@Override
	public final Color getColor()
	{
		return baseColor;
	}

	@Override
	public final void setColor(Color baseCol)
	{
		this.baseColor = baseCol;
		
		// Has no effect while the lock is held; reloadImage sends the notification later.
		documentPropertiesChanged();
	}

	/**
	 * Read and written only inside synchronized methods, so this object's monitor guards it.
	 */
	private boolean locked;

	// change notifications are held back while the texture is locked
	@Override
	public final synchronized void documentPropertiesChanged()
	{
		if (!locked)
			super.documentPropertiesChanged();
	}

	// waits until no other holder has the lock, then takes it
	@Override
	public final synchronized void waitForLoad() throws InterruptedException
	{
		// Re-checks after each wake-up, since notifyAll wakes every waiter and only one can take
		// the lock.
		while(locked)
			this.wait();

		locked = true;
	}

	// releases the lock, sends the held-back notification and wakes waiting threads
	@Override
	public final synchronized void reloadImage()
	{
		// Cleared before notifying, so a woken waiter sees the flag as false once it regains the
		// monitor.
		locked = false;
		// Calls the superclass directly; this fires even when no change was held back.
		super.documentPropertiesChanged();
		this.notifyAll();
	}
}
