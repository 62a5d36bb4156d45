/*
 * Serializes typed values as markup on an OutputStreamWriter. Each value becomes an element whose
 * tag names its type and whose "f" attribute carries the field name. Scalars go into a "v"
 * attribute of an empty tag, while strings, URLs, URIs, vectors and matrices go into element text.
 * Arrays become an ARRAY element with "c" and "l" attributes and one E child per entry. Beans open
 * a DATABEAN or DATABEAN_LIST element and then export themselves back into this writer, so nesting
 * recurses through these methods. Failures are rethrown unchecked through rethrow.
 */
package de.talrolix.seife.bean;

import de.talrolix.seife.bfw.util.ColorCodec;
import de.talrolix.seife.bfw.util.MathCodec;
import de.talrolix.seife.bfw.util.MatrixF;
import de.talrolix.seife.bfw.util.Vec2F;
import de.talrolix.seife.bfw.util.Vec3;
import de.talrolix.seife.bfw.util.Vec3F;

import java.awt.Color;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URL;
import java.util.AbstractList;
import java.util.Date;
import java.util.Iterator;

public final class XmlWriter
	extends OutputStreamWriter {
	/**
	 * Shared scratch list reused by the scalar, string and array writers. Each of them clears it
	 * first, so no attribute from an earlier call leaks into the next tag.
	 */
	private final Attributes attributes;

	public XmlWriter (OutputStream outputStream) {
		super(outputStream);
		attributes = new Attributes();
	}

	/**
	 * The second argument is a charset name handed to OutputStreamWriter, which throws
	 * UnsupportedEncodingException if that charset is unknown.
	 */
	public XmlWriter (OutputStream outputStream, String string)
		throws UnsupportedEncodingException {
		super(outputStream, string);
		attributes = new Attributes();
	}

	/**
	 * Writes each pair as a space, the name, an equals sign and the quoted value, so f="x" becomes
	 * ` f="x"`. A null list writes nothing, which leaves a bare tag.
	 */
	private void writeAttributes (Attributes attributes)
		throws IOException {
		if (attributes != null) {
			final Attributes.Attribute[] tags = attributes.toArray();
			for (int i = 0; i < tags.length; i++) {
				super.append(' ');
				super.append(tags[i].getName());
				super.append("=\"");
				super.append(tags[i].getValue());
				super.append('"');
			}
		}
	}

	/**
	 * Any failure inside, including an IOException from the stream, leaves unchanged through
	 * rethrow, so the method declares no checked exception.
	 */
	public final void writeStartTag (String name, Attributes attributes) {
		try {
			super.append('<');
			super.append(name);
			writeAttributes(attributes);
			super.append('>');
		} catch (Exception ex) {
			throw rethrow(ex);
		}
	}

	public final void writeEndTag (String name) {
		try {
			super.append("</");
			super.append(name);
			super.append('>');
		} catch (Exception ex) {
			throw rethrow(ex);
		}
	}

	private void writeEmptyTag (String name, Attributes attributes) {
		try {
			super.append('<');
			super.append(name);
			writeAttributes(attributes);
			super.append("/>");
		} catch (Exception ex) {
			throw rethrow(ex);
		}
	}

	/**
	 * A null bean writes nothing at all. Otherwise the name goes into an f attribute of a fresh
	 * Attributes object, and the bean's export writes its content through this writer, giving
	 * <DATABEAN f="name">…</DATABEAN>.
	 */
	public final void writeBean (String name, IBean value) {
		if (value != null) {
			final Attributes attribs = new Attributes();
			attribs.addAttribute(Attributes.attributeForName(name));

			writeStartTag("DATABEAN", attribs);

			final Bean bean = value.getBean();
			try {
				bean.export(this);
			} catch (Exception ex) {
				throw rethrow(ex);
			}

			writeEndTag("DATABEAN");
		}
	}

	/**
	 * A null or empty list writes nothing, not even an empty tag. Each IBean whose getBean result
	 * is non-null exports itself between the DATABEAN_LIST tags, and a null getBean result is
	 * skipped. Any other element, null included, raises SeifeException after the opening tag is
	 * already written; the catch rethrows it unchanged.
	 */
	public final void writeBeanList (String name, AbstractList value) {
		try {
			if (value == null) {
				return;
			}

			if (value.isEmpty()) {
				return;
			}

			final Attributes attribs = new Attributes();
			attribs.addAttribute(Attributes.attributeForName(name));
			writeStartTag("DATABEAN_LIST", attribs);

			for (final Iterator p = value.iterator(); p.hasNext();) {
				final Object val = p.next();
				if (val instanceof IBean) {
					final Bean bean = ((IBean) val).getBean();
					if (bean != null) {
						bean.export(this);
					}
				} else {
					throw new SeifeException("could not export " + (val == null ? "null" : val.getClass().getName()) + " not an instance of Bean");
				}
			}

			writeEndTag("DATABEAN_LIST");
		} catch (Exception ex) {
			throw rethrow(ex);
		}
	}

	/**
	 * A null value gives <STRING f="name"/>, while an empty string gives an opening and a closing
	 * tag with no text between them, so the two cases stay distinguishable. Non-null text passes
	 * through xmlEscapeAmpGtLt first.
	 */
	public final void writeString (String name, String value) {
		try {
			attributes.clear();
			attributes.addAttribute(Attributes.attributeForName(name));

			if (value != null) {
				writeStartTag("STRING", attributes);
				super.append(TagHandler.xmlEscapeAmpGtLt(value));
				writeEndTag("STRING");
			} else {
				writeEmptyTag("STRING", attributes);
			}
		} catch (Exception ex) {
			throw rethrow(ex);
		}
	}

	public final void writeUrl (String name, URL value) {
		try {
			attributes.clear();
			attributes.addAttribute(Attributes.attributeForName(name));

			if (value != null) {
				writeStartTag("URL", attributes);
				super.append(TagHandler.xmlEscapeAmpGtLt(value.toString()));
				writeEndTag("URL");
			} else {
				writeEmptyTag("URL", attributes);
			}
		} catch (Exception ex) {
			throw rethrow(ex);
		}
	}

	public final void writeUri (String name, URI value) {
		try {
			attributes.clear();
			attributes.addAttribute(Attributes.attributeForName(name));

			if (value != null) {
				writeStartTag("URI", attributes);
				// Unlike writeUrl and writeString, this path escapes the text with
				// xmlEscapeAmpersand.
				super.append(TagHandler.xmlEscapeAmpersand(value.toString()));
				writeEndTag("URI");
			} else {
				writeEmptyTag("URI", attributes);
			}
		} catch (Exception ex) {
			throw rethrow(ex);
		}
	}

	/**
	 * Follows the same pattern as writeString: the encoded value becomes element text, or a null
	 * value becomes an empty tag. MathCodec chooses the encoding.
	 */
	public final void writeVec3 (String name, Vec3 value) {
		try {
			attributes.clear();
			attributes.addAttribute(Attributes.attributeForName(name));

			if (value != null) {
				writeStartTag("VEC3", attributes);
				super.append(MathCodec.encodeV3(value));
				writeEndTag("VEC3");
			} else {
				writeEmptyTag("VEC3", attributes);
			}
		} catch (Exception ex) {
			throw rethrow(ex);
		}
	}

	public final void writeVec3F (String name, Vec3F value) {
		try {
			attributes.clear();
			attributes.addAttribute(Attributes.attributeForName(name));

			if (value != null) {
				writeStartTag("VEC3F", attributes);
				super.append(MathCodec.encodeV3F(value));
				writeEndTag("VEC3F");
			} else {
				writeEmptyTag("VEC3F", attributes);
			}
		} catch (Exception ex) {
			throw rethrow(ex);
		}
	}

	public final void writeMatrixF (String name, MatrixF value) {
		try {
			attributes.clear();
			attributes.addAttribute(Attributes.attributeForName(name));

			if (value != null) {
				writeStartTag("MATRIXF", attributes);
				super.append(MathCodec.encodeMatrixF(value));
				writeEndTag("MATRIXF");
			} else {
				writeEmptyTag("MATRIXF", attributes);
			}
		} catch (Exception ex) {
			throw rethrow(ex);
		}
	}

	/**
	 * Primitive scalars can't be null, so they always become an empty tag with the value in a v
	 * attribute; writeInt("n", 7) writes <INT f="n" v="7"/>.
	 */
	public final void writeInt (String name, int value) {
		attributes.clear();
		attributes.addAttribute(Attributes.attributeForName(name));
		attributes.addAttribute(new Attributes.Attribute("v", Integer.toString(value)));
		writeEmptyTag("INT", attributes);
	}

	/**
	 * The v text comes from MathCodec.encodeDouble, the same encoder that writeDoubleArray uses
	 * for its entries.
	 */
	public final void writeDouble (String name, double value) {
		attributes.clear();
		attributes.addAttribute(Attributes.attributeForName(name));
		attributes.addAttribute(new Attributes.Attribute("v", MathCodec.encodeDouble(value)));
		writeEmptyTag("DOUBLE", attributes);
	}

	public final void writeLong (String name, long value) {
		attributes.clear();
		attributes.addAttribute(Attributes.attributeForName(name));
		attributes.addAttribute(new Attributes.Attribute("v", Long.toString(value)));
		writeEmptyTag("LONG", attributes);
	}

	public final void writeBoolean (String name, boolean value) {
		attributes.clear();
		attributes.addAttribute(Attributes.attributeForName(name));
		attributes.addAttribute(new Attributes.Attribute("v", Boolean.toString(value)));
		writeEmptyTag("BOOLEAN", attributes);
	}

	/**
	 * A null date drops the v attribute and leaves only f. Otherwise v holds the milliseconds
	 * since the epoch, as returned by getTime.
	 */
	public final void writeDate (String name, Date value) {
		attributes.clear();
		attributes.addAttribute(Attributes.attributeForName(name));
		if (value != null) {
			attributes.addAttribute(new Attributes.Attribute("v", Long.toString(value.getTime())));
		}
		writeEmptyTag("DATE", attributes);
	}

	/**
	 * As in writeDate, a null value omits v. Otherwise v holds ColorCodec's encoding of the color.
	 */
	public final void writeColor (String name, Color value) {
		attributes.clear();
		attributes.addAttribute(Attributes.attributeForName(name));

		if (value != null) {
			attributes.addAttribute(new Attributes.Attribute("v", ColorCodec.encode(value)));
		}
		writeEmptyTag("COLOR", attributes);
	}

	/**
	 * Attributes are written in this order: f, then the type c="STRING", then l with the length,
	 * which is added only when the array is non-null. A null array therefore gives <ARRAY f="name"
	 * c="STRING"/> with no l.
	 */
	public final void writeStringArray (String name, String[] value) {
		try {
			attributes.clear();
			attributes.addAttribute(Attributes.attributeForName(name));
			attributes.addAttribute(Attributes.getTypeString());

			if (value != null) {
				attributes.addAttribute(Attributes.typeForIndex(value.length));
				writeStartTag("ARRAY", attributes);
				for (int i = 0; i < value.length; i++) {
					// Null attributes make the element tag bare.
					// A null element is written as an empty element, as in writeString.
					if (value[i] != null) {
						writeStartTag("E", null);
						super.append(TagHandler.xmlEscapeAmpGtLt(value[i]));
						writeEndTag("E");
					} else {
						writeEmptyTag("E", null);
					}
				}

				writeEndTag("ARRAY");
			} else {
				writeEmptyTag("ARRAY", attributes);
			}
		} catch (Exception ex) {
			throw rethrow(ex);
		}
	}

	/**
	 * Uses the same layout as writeStringArray, with c="VEC2F". Each entry is encoded by
	 * MathCodec.encodeV2F as the text of an E child.
	 */
	public final void writeVec2FArray (String name, Vec2F[] value) {
		try {
			attributes.clear();
			attributes.addAttribute(Attributes.attributeForName(name));
			attributes.addAttribute(Attributes.getTypeVec2F());

			if (value != null) {
				attributes.addAttribute(Attributes.typeForIndex(value.length));
				writeStartTag("ARRAY", attributes);
				for (int i = 0; i < value.length; i++) {
					writeStartTag("E", null);
					super.append(MathCodec.encodeV2F(value[i]));
					writeEndTag("E");
				}

				writeEndTag("ARRAY");
			} else {
				writeEmptyTag("ARRAY", attributes);
			}
		} catch (Exception ex) {
			throw rethrow(ex);
		}
	}

	public final void writeVec3FArray (String name, Vec3F[] value) {
		try {
			attributes.clear();
			attributes.addAttribute(Attributes.attributeForName(name));
			attributes.addAttribute(Attributes.getTypeVec3F());

			if (value != null) {
				attributes.addAttribute(Attributes.typeForIndex(value.length));
				writeStartTag("ARRAY", attributes);
				for (int i = 0; i < value.length; i++) {
					writeStartTag("E", null);
					super.append(MathCodec.encodeV3F(value[i]));
					writeEndTag("E");
				}

				writeEndTag("ARRAY");
			} else {
				writeEmptyTag("ARRAY", attributes);
			}
		} catch (Exception ex) {
			throw rethrow(ex);
		}
	}

	/**
	 * writeIntArray("xs", new int[] {1, 2}) writes <ARRAY f="xs" c="INT"
	 * l="2"><E>1</E><E>2</E></ARRAY>. An empty array gives l="0" with an opening and a closing tag
	 * and no E child.
	 */
	public final void writeIntArray (String name, int[] value) {
		try {
			attributes.clear();
			attributes.addAttribute(Attributes.attributeForName(name));
			attributes.addAttribute(Attributes.getTypeInt());

			if (value != null) {
				attributes.addAttribute(Attributes.typeForIndex(value.length));
				writeStartTag("ARRAY", attributes);
				for (int i = 0; i < value.length; i++) {
					writeStartTag("E", null);
					super.append(Integer.toString(value[i]));
					writeEndTag("E");
				}
				writeEndTag("ARRAY");
			} else {
				writeEmptyTag("ARRAY", attributes);
			}
		} catch (Exception ex) {
			throw rethrow(ex);
		}
	}

	public final void writeDoubleArray (String name, double[] value) {
		try {
			attributes.clear();
			attributes.addAttribute(Attributes.attributeForName(name));
			attributes.addAttribute(Attributes.getTypeDouble());

			if (value != null) {
				attributes.addAttribute(Attributes.typeForIndex(value.length));
				writeStartTag("ARRAY", attributes);
				for (int i = 0; i < value.length; i++) {
					writeStartTag("E", null);
					super.append(MathCodec.encodeDouble(value[i]));
					writeEndTag("E");
				}
				writeEndTag("ARRAY");
			} else {
				writeEmptyTag("ARRAY", attributes);
			}
		} catch (Exception ex) {
			throw rethrow(ex);
		}
	}

	public final String toString () {
		return super.toString();
	}

	// Rethrows a checked exception without declaring it.
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow (Throwable thrown) throws T {
		// The cast to T is erased, so the original exception is thrown unchanged, whether checked
		// or not. The RuntimeException return type is never produced; it lets callers write throw
		// rethrow(ex), so the compiler treats the call as ending the method.
		throw (T) thrown;
	}
}
