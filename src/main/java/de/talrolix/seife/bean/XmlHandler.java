/*
 * Receives parse events as callbacks: document start and end, each element's start with its
 * attributes in a Hashtable, element end, and character text.
 */
package de.talrolix.seife.bean;

import java.util.Hashtable;

public interface XmlHandler {
	public abstract void startElement2 (String name, Hashtable attributes) throws SeifeException;

	public abstract void endElement (String name) throws SeifeException;

	public abstract void startDocument ();

	public abstract void endDocument ();

	public abstract void characters (String string) throws SeifeException;
}
