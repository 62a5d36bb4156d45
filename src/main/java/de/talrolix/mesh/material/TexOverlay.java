/*
 * Holds an overlay's id, name and a list of modifiable beans, read from tags and written back, and
 * adds a lock that holds back change notifications. While the lock is held, modelChanged2 does
 * nothing. unlock clears the lock and always sends one notification, so a batch of changes made
 * under the lock yields a single update.
 */
package de.talrolix.mesh.material;

import de.talrolix.seife.bean.Bean;
import de.talrolix.seife.bean.IBean;
import de.talrolix.seife.bean.SeifeException;
import de.talrolix.seife.bean.XmlWriter;

import java.util.ArrayList;

public class TexOverlay extends MaterialModel implements IBean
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
			if ("id".equals(tag))
			{
				if ((obj = getBean().parseLong(tag, value)) != null)
				{
					id = ((Long)obj).longValue();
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

	public void arrayInit(String tagName, int length)
	{
	}

	public void arrayParse(String tagName, int index, String content)
	{
	}

	public void addBean(String tagName, IBean bean, String tagException)
	{
		{
			final IBean bean2 = bean;
			final String tag2 = tagException;
			if ("modifiables".equals(tag2))
			{
				// Appends each nested bean given under modifiables, so repeated tags collect in
				// arrival order and duplicates are kept.
				modifiables.add(bean2);
			}
		}
	}

	public String getClassName()
	{
		return null;
	}

	public String getTagName()
	{
		return "Overlay";
	}

	public void xmlContent(XmlWriter writer)
	{
		final XmlWriter w = writer;
		w.writeLong("id", id);
		w.writeString("name", name);
		w.writeBeanList("modifiables", modifiables);
	}

	private long id;
	private String name;
	/**
	 * getModifiables returns this same list instance, not a copy.
	 */
	private ArrayList modifiables = new ArrayList();

	private boolean locked;
	
	public final String getName()
	{
		return name;
	}
	
	// change notifications are held back while the overlay is locked
	@Override
	public final synchronized void modelChanged2()
	{
		if (!locked)
			super.modelChanged2();
	}
	
	// waits until no other holder has the lock, then takes it
	public final synchronized void lock() throws InterruptedException
	{
		// The loop re-checks after every wake-up, since notifyAll wakes all waiters and only one
		// of them can take the lock.
		while(locked)
			this.wait();
		
		locked = true;
	}

	// releases the lock, sends the held-back notification and wakes waiting threads
	public final synchronized void unlock()
	{
		locked = false;
		// Calls the superclass directly, so a notification goes out even when nothing changed
		// while locked.
		super.modelChanged2();
		this.notifyAll();
	}

	@Override
	public final ArrayList getModifiables()
	{
		return modifiables;
	}
}
