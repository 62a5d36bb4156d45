package app.ui;

import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.nio.charset.StandardCharsets;

/**
 * Plain XML writer for the YafaRay scene: elements with the attributes of an {@link Element2},
 * written in UTF-8. Raw text (declaration, templates, line breaks) goes through write and append.
 */
public final class XmlWriter extends OutputStreamWriter
{
	public XmlWriter(final OutputStream out)
	{
		super(out, StandardCharsets.UTF_8);
	}


	/** Writes nothing; the caller writes the XML declaration itself. */
	public void beginDocument()
	{
	}


	/** Writes nothing; the root is the first element started. */
	public void beginRoot()
	{
	}


	public void startElement(final String name) throws IOException
	{
		startElement(name, new Element2());
	}


	public void startElement(final String name, final Element2 attributes) throws IOException
	{
		writeTag(name, attributes);
		write(">\n");
	}


	/** Writes an empty element. */
	public void writeElement(final String name, final Element2 attributes) throws IOException
	{
		writeTag(name, attributes);
		write("/>");
	}


	public void writeComment(final String text) throws IOException
	{
		write("<!-- " + text + " -->\n");
	}


	public void endElement(final String name) throws IOException
	{
		write("</" + name + ">\n");
	}


	private void writeTag(final String name, final Element2 attributes) throws IOException
	{
		write('<');
		write(name);
		final Element2.Attribute[] list = attributes.getAttributes();
		for (int i = 0; i < list.length; i++)
		{
			write(' ' + list[i].getName() + "=\"" + escape(list[i].getValue()) + '"');
		}
	}


	private static String escape(final String value)
	{
		return value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
}
