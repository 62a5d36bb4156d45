/*
 * Builds ordered lists of name/value attribute pairs for the XML writer, and tests tag names for
 * the bean, bean-list and array element kinds. Static shared Attribute objects carry the "c" type
 * names, while attributeForName and typeForIndex create fresh "f" and "l" pairs on each call. An
 * instance is filled with addAttribute, read out with toArray, and reset with clear so it can be
 * reused.
 */
package de.talrolix.seife.bean;

import java.util.LinkedList;

public final class Attributes {
	/**
	 * Holds one immutable pair. Both fields are final, so one instance, such as a static type
	 * pair, can be added to any number of lists.
	 */
	public static final class Attribute {
		private final String name;
		private final String value;

		public Attribute(String name, String value) {
			this.name = name;
			this.value = value;
		}

		public final String getName () {
			return name;
		}

		public final String getValue () {
			return value;
		}
	}

	private static final Attribute typeString = new Attribute("c", "STRING");
	private static final Attribute typeLong = new Attribute("c", "LONG");
	private static final Attribute typeInt = new Attribute("c", "INT");
	private static final Attribute typeFloat = new Attribute("c", "FLOAT");
	private static final Attribute typeDouble = new Attribute("c", "DOUBLE");
	private static final Attribute typeBoolean = new Attribute("c", "BOOLEAN");
	private static final Attribute typeDate = new Attribute("c", "DATE");
	private static final Attribute typeColor = new Attribute("c", "COLOR");
	private static final Attribute typeURL = new Attribute("c", "URL");
	private static final Attribute typeURI = new Attribute("c", "URI");
	private static final Attribute typeBlob = new Attribute("c", "BLOB");
	private static final Attribute typeVec2 = new Attribute("c", "VEC2");
	private static final Attribute typeVec3 = new Attribute("c", "VEC3");
	private static final Attribute typeMatrix = new Attribute("c", "MATRIX");
	private static final Attribute typeVec2F = new Attribute("c", "VEC2F");
	private static final Attribute typeVec3F = new Attribute("c", "VEC3F");
	private static final Attribute typeMatrixF = new Attribute("c", "MATRIXF");
	/**
	 * Raw list kept in insertion order, so attributes are written in the order they were added.
	 */
	private final LinkedList attributes = new LinkedList();

	public final static Attribute getTypeString () {
		return typeString;
	}

	public final static Attribute getTypeInt () {
		return typeInt;
	}

	public final static Attribute getTypeDouble () {
		return typeDouble;
	}

	public final static Attribute getTypeVec2F () {
		return typeVec2F;
	}

	public final static Attribute getTypeVec3F () {
		return typeVec3F;
	}

	/**
	 * XmlWriter passes an array's length here, so an array of 3 entries gives the pair l="3".
	 */
	public final static Attribute typeForIndex (int index) {
		return new Attribute("l", Integer.toString(index));
	}

	/**
	 * The comparison is made on the literal, so a null name yields false rather than throwing.
	 */
	public static boolean isDatabean (String name) {
		return "DATABEAN".equals(name);
	}

	public static boolean isDatabeanList (String name) {
		return "DATABEAN_LIST".equals(name);
	}

	public static boolean isArray (String name) {
		return "ARRAY".equals(name);
	}

	/**
	 * Null is dropped silently, so callers may pass a possibly null attribute without checking it
	 * first.
	 */
	public final void addAttribute (Attribute attribute) {
		if (attribute != null) {
			attributes.add(attribute);
		}
	}

	public final void clear () {
		attributes.clear();
	}

	public final Attribute[] toArray () {
		return (Attribute[]) attributes.toArray(new Attribute[attributes.size()]);
	}

	public static Attribute attributeForName (String name) {
		return new Attribute("f", name);
	}
}
