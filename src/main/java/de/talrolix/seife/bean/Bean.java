/*
 * Does the XML work on behalf of an owning IBean: most IBean callbacks are forwarded to the owner,
 * while the element events startElement2, characters and endElement drive them. A value element
 * either carries its value in the v attribute, which is parsed at once, or leaves it to the text.
 * In that case the parse helper records the expected type and field, and characters() completes
 * the value. Array elements reset index and length, then each E child delivers one slot. export
 * writes the owner as a CLASS element.
 */
package de.talrolix.seife.bean;

import java.io.IOException;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * Bean Implementation Helfer-Objekt <br>
 * ist die Arbeits-Implementation der "Bean-Funktionalität"
 * 
 */
public class Bean extends TagHandler implements IBean {
	/**
	 * Object whose callbacks this bean forwards to; fixed at construction.
	 */
	private final IBean owner;

	public String getClassName() {
		return this.owner.getClassName();
	}

	public String getTagName() {
		return this.owner.getTagName();
	}

	public Bean getBean() {
		return this;
	}

	public Bean(IBean owner) {
		this.owner = owner;
	}

	/**
	 * Forwarding lets startElement2 and characters feed values into the owner's fields through the
	 * owner's own parseTag and arrayParse.
	 */
	public void parseTag(String tag, String chars) throws SeifeException {
		this.owner.parseTag(tag, chars);
	}

	public void arrayInit(String tag, int length) {
		this.owner.arrayInit(tag, length);
	}

	public void arrayParse(String tag, int index, String chars)
			throws SeifeException {
		this.owner.arrayParse(tag, index, chars);
	}

	public void addBean(String name, IBean child, String tag)
			throws SeifeException {
		this.owner.addBean(name, child, tag);
	}

	public void xmlContent(XmlWriter writer) {
		this.owner.xmlContent(writer);
	}

	/**
	 * Writes the owner as a CLASS element whose attributes are its tag name and c, the class name;
	 * the runtime class name is used when getClassName returns null. Any failure is wrapped in a
	 * SeifeException with the cause attached.
	 */
	public final void export(XmlWriter writer) throws SeifeException {
		try {
			Attributes attr = new Attributes();
			attr.addAttribute(Attributes.attributeForName(this.getTagName()));
			String className = this.owner.getClassName();
			if (className == null) {
				className = this.owner.getClass().getName();
			}
			attr.addAttribute(new Attributes.Attribute("c", className));
			writer.writeStartTag("CLASS", attr);
			this.xmlContent(writer);
			writer.writeEndTag("CLASS");
		} catch (Exception error) {
			SeifeException se = new SeifeException("could not export");
			se.initCause(error);
			throw Bean.<RuntimeException> sneakyThrow(se);
		}
	}

	/**
	 * Builds error text such as "X | f=vertex", with the entries in Hashtable iteration order.
	 */
	private static String describeAttributes(String elementName,
			Hashtable attributes) {
		Set set = attributes.entrySet();
		String description = elementName + " |";
		Iterator iterator = set.iterator();
		while (iterator.hasNext()) {
			Map.Entry entry = (Map.Entry) iterator.next();
			description += " " + entry.getKey() + "=" + entry.getValue();
		}
		return description;
	}

	/**
	 * Position and size of the array being read: index counts closed E elements, and length comes
	 * from the l attribute.
	 */
	private int index, length;
	/**
	 * True between an E start tag and its end tag, so characters() routes text to arrayParse
	 * instead of parseTag.
	 */
	private boolean inArray = false;

	@Override
	public void startElement2(String elementName, Hashtable attributes)
			throws SeifeException {
		// While an array is expected, only E children are accepted; anything else aborts with the
		// element and its attributes in the message.
		if (this.expect() == TagHandler.ARRAY) {
			if (elementName.equals("E")) {
				inArray = true;
			} else {
				throw new SeifeException(
						"expected array elements but found:"
								+ describeAttributes(elementName, attributes));
			}
		} else {
			String tag = elementName;
			String field = (String) attributes.get("f");
			// An array element resets index; if it has l, the owner's array is allocated with that
			// length. The bean then waits for E children under the field name given in f.
			if (Attributes.isArray(tag)) {
				String slen = (String) attributes.get("l");
				try {
					this.index = 0;
					if (slen != null) {
						this.length = Integer.parseInt(slen);
						arrayInit(field, this.length);
					}
					this.expect(TagHandler.ARRAY, field);
				} catch (NumberFormatException error) {
					throw new SeifeException(
							"array length specified incorrectly", error);
				}
			} else {
				// Other elements go to TagHandler.startElement, which pushes paths or creates
				// child beans. Only plain values without a c attribute are parsed here, from v or,
				// when v is absent, from the text that follows.
				String clazz = (String) attributes.get("c");
				super.startElement(tag, field, clazz, attributes);
				if (tag != null) {
					if (clazz == null) {
						String value = (String) attributes.get("v");
						this.parseTag(field, value);
					}
				}
			}
		}
	}

	@Override
	public void endElement(String elementName) throws SeifeException {
		// Inside an array, a closing E advances index and leaves array mode once index reaches
		// length. For example, with l=2 the second closing E makes index 2, and expect returns to
		// NOTHING. Any other closing tag is accepted only when length is 0.
		if (this.expect() == TagHandler.ARRAY && inArray) {
			if (!elementName.equals("E")) {
				if (length == 0) {
					inArray = false;
					this.expect(TagHandler.NOTHING, null);
				} else {
					throw new SeifeException("expected array element closing");
				}
			} else {
				inArray = false;
				index++;
				if (index >= length) {
					this.expect(TagHandler.NOTHING, null);
				}
			}
		} else {
			// Outside an array, the stack is popped when the tag matches, and any pending
			// expectation is cleared.
			super.endElement(elementName);
			this.expect(TagHandler.NOTHING, null);
		}
	}

	@Override
	public void characters(String value) throws SeifeException {
		// Text is used only while a value is pending. Every type except STRING is trimmed first,
		// so string values keep their surrounding whitespace.
		if (this.expect() != TagHandler.NOTHING) {
			if (this.expect() != TagHandler.STRING) {
				value = TagHandler.chop(value);
			}
			if (inArray) {
				arrayParse(this.expectTag(), index, value);
			} else {
				this.parseTag(this.expectTag(), value);
			}
		}
	}

	/**
	 * Throws a checked exception without declaring it.
	 */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(
			Throwable thrown) throws T {
		throw (T) thrown;
	}
}
