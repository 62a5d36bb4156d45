/*
 * Holds the ordered name/value attribute pairs that the exporter hands to XmlWriter for one
 * element; Attribute is an immutable pair whose name and value are not checked for null.
 */
package app.ui;

import java.util.LinkedList;

/**
 * Ordered list of attributes of one XML element.
 */
final class Element2
{
	private final LinkedList	attributes	= new LinkedList();


	// ------------------------------------------------------------------------
	// public
	// ------------------------------------------------------------------------

	public final void addAttribute(final Element2.Attribute attribute)
	{
		// A null attribute is dropped silently, so callers can pass an optional attribute without
		// checking it first.
		if (attribute != null)
		{
			attributes.add(attribute);
		}
	}


	public final Element2.Attribute[] getAttributes()
	{
		// Each call builds a new array in insertion order, so changing the returned array does not
		// touch the stored list.
		return (Element2.Attribute[]) attributes.toArray(new Element2.Attribute[attributes.size()]);
	}


	// ========================================================================
	// public inner class Attribute
	// ========================================================================

	public static final class Attribute
	{
		private final String	name;
		private final String	value;


		public Attribute(final String name, final String value)
		{
			this.name = name;
			this.value = value;
		}


		public final String getName()
		{
			return name;
		}


		public final String getValue()
		{
			return value;
		}
	}
}
