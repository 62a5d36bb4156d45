/*
 * Base for loaders that fetch a project's file list, URLs, service terms, designer features and
 * world from a source that each subclass supplies. A subclass gets the App through setApp and
 * getApp, and records where it loaded from with setLocation. The static helpers turn an XML reader
 * into a bean through RootHandler. parseWorld narrows that bean to a World, and on a mismatch it
 * logs and returns null.
 */
package app.ui;

import de.talrolix.mesh.World;
import de.talrolix.seife.bean.IBean;
import de.talrolix.seife.bean.SeifeException;
import de.talrolix.seife.bfw.xml.RootHandler;
import de.talrolix.xml.designer.EditorFeatures;
import de.talrolix.xml.result.ResultServiceTerms;

import java.io.IOException;
import java.io.Reader;
import java.net.URL;
import java.util.ArrayList;

public abstract class AbstractProjectLoader
{
	private App app;
	private String location = null;

	public AbstractProjectLoader()
	{
	}

  protected final void setApp(App app)
	{
		this.app = app;
	}

  protected final App getApp()
	{
		return app;
	}

	public abstract String getName();

	public abstract String[] listFiles();

	public abstract ArrayList readList(String filename) throws IOException;

  public abstract URL getBaseUrl();

  public abstract URL getResourceUrl();

	public abstract ResultServiceTerms getServiceTerms();

	public abstract EditorFeatures getDesigner();

	public abstract void selectFile(String filename);

	public abstract World loadWorld(String filename);

	/**
	 * When the handler produced no root bean, the method logs and returns null; parse and I/O
	 * errors propagate as exceptions.
	 */
	protected static IBean parseBean(Reader reader) throws SeifeException, IOException
	{
    final RootHandler rootHandler = new RootHandler();
		XmlReader.parse(rootHandler, reader);
		final IBean root_bean = rootHandler.getRootBean();
		if (root_bean == null) Log.error("could not find root");
		return root_bean;
	}

	protected static World parseWorld(Reader reader) throws SeifeException, IOException
	{
		final IBean bean = parseBean(reader);
		// A null bean also fails instanceof, so a missing root also ends here and returns null.
		if (!(bean instanceof World))
		{
			Log.error("> could not parse. <");
			return null;
		}
		final World world = (World) bean;
		return world;
	}

	public String getLocation()
	{
		return location;
	}

	protected final void setLocation(final String location)
	{
		this.location = location;
	}

	/**
	 * Returns a copy of s in which every character listed in chars
	 * is percent-encoded.
	 */
	public static String percentEncode(String s)
	{
		StringBuilder ret = new StringBuilder(s.length() + 10);
		char[] chars = {};
		// Each character is compared with every entry of chars. A match is written as "%" plus the
		// lowercase hex of its code with no padding, so a space would become %20; any other
		// character is copied as is.
		for (int i = 0; i < s.length(); i++)
		{
			char c = s.charAt(i);
			boolean found = false;
			for (int k = 0; k < chars.length; k++)
			{
				if (c == chars[k])
				{
					found = true;
					ret.append("%").append(Integer.toHexString(c));
					break;
				}
			}
			if (!found)
			{
				ret.append(c);
			}
		}
		return ret.toString();
	}

	public static String getFilePrefix()
	{
		return "file://" + (App.isWindows() ? "/" : ""); //$NON-NLS-1$
	}
}
