/*
 * Base for the XML readers. It keeps the pending expectation, a type code plus a field, that links
 * a value-less element to its following text, and it shares a ParseStack of paths, names and beans
 * with the child beans it creates. Each parseX(field, value) works in two phases: with a null
 * value and a field it records the expected type and returns null, and with a value it decodes.
 * startElement creates child beans by reflection from the class name in the c attribute and
 * attaches them to the bean on top of the stack. The static helpers handle entity escaping and
 * trimming.
 */
package de.talrolix.seife.bean;

import de.talrolix.seife.bfw.util.Base64;
import de.talrolix.seife.bfw.util.ColorCodec;
import de.talrolix.seife.bfw.util.MathCodec;
import de.talrolix.seife.bfw.util.Matrix;
import de.talrolix.seife.bfw.util.MatrixF;
import de.talrolix.seife.bfw.util.Vec2;
import de.talrolix.seife.bfw.util.Vec2F;
import de.talrolix.seife.bfw.util.Vec3;
import de.talrolix.seife.bfw.util.Vec3F;
import de.talrolix.seife.bfw.xml.RootHandler;

import java.awt.Color;
import java.io.IOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.Date;
import java.util.Hashtable;

/**
 * XML TagHandler
 * 
 */
public abstract class TagHandler implements XmlHandler {
	/**
	 * Type codes kept in expect: NOTHING means no text is awaited, STRING turns off trimming in
	 * Bean.characters, and ARRAY marks an open array; the rest name the type that a pending field
	 * awaits.
	 */
	protected final static int NOTHING = 0;
	protected final static int STRING = 1;
	protected final static int INTEGER = 2;
	protected final static int LONG = 3;
	protected final static int DOUBLE = 4;
	protected final static int BOOLEAN = 5;
	protected final static int DATE = 6;
	protected final static int URL = 7;
	protected final static int URI = 8;
	protected final static int COLOR = 9;
	protected final static int BLOB = 11;
	protected final static int VEC2 = 12;
	protected final static int VEC3 = 13;
	protected final static int MATRIX = 14;
	protected final static int ARRAY = 15;
	protected final static int VEC2F = 16;
	protected final static int VEC3F = 17;
	protected final static int MATRIXF = 18;

	/**
	 * Pending expectation: which kind of text the next characters() call should deliver and for
	 * which field.
	 */
	private int expect = TagHandler.NOTHING;
	private String expectTag = null;
	/**
	 * Shared parse state; it must be set through setStack before startElement or endElement run,
	 * because both use it without a null check.
	 */
	private ParseStack stack;

	protected int expect() {
		return this.expect;
	}

	protected String expectTag() {
		return this.expectTag;
	}

	/**
	 * Sets the pending expectation, or clears it when called with NOTHING and null; the parse
	 * helpers call it when a value is missing.
	 */
	protected void expect(int expectedType, String tag) {
		this.expect = expectedType;
		this.expectTag = tag;
	}

	/**
	 * startElement gives each child bean its creator's stack here, so parent and children share
	 * one ParseStack.
	 */
	public void setStack(ParseStack stack) {
		this.stack = stack;
	}

	public void startElement(String tagName, String elementName,
			String javaClass, Hashtable attributes) throws SeifeException {
		// Bean and bean-list wrappers push their field name as the path and their tag as the name,
		// so a child created inside them is added under that path. endElement pops both when the
		// matching tag closes.
		if (Attributes.isDatabean(tagName) || Attributes.isDatabeanList(tagName)) {
			this.stack.pushPath(elementName);
			this.stack.pushName(tagName);
		} else if (javaClass != null) {
			IBean child = TagHandler.instantiate(this.stack.peekBean(),
					javaClass);
			child.getBean().setStack(this.stack);
			// When the bean stack is empty, the child is only pushed, because there is no parent
			// to receive it.
			if (!this.stack.isBeanStackEmpty()) {
				this.stack.peekBean().addBean(elementName, child,
						this.stack.peekPath());
			}
			this.stack.pushBean(child);
		}
	}

	public void endElement(String element) throws SeifeException {
		// Only a closing tag equal to the name on top pops the name and path pushed in
		// startElement; other closing tags leave the stack unchanged.
		if (element.equals(this.stack.peekName())) {
			this.stack.popName();
			this.stack.popPath();
		}
	}
	
	public void startDocument() {
	}

	public void endDocument() {
	}

	protected static IBean instantiate(String clazzName) {
		return TagHandler.instantiate(null, clazzName);
	}

	/**
	 * Creates a bean from a class name after resolving aliases. The class is loaded without
	 * initialization through this class's loader and must implement IBean. Every failure becomes a
	 * SeifeException, which is rethrown unchecked through sneakyThrow because the method declares
	 * none.
	 */
	protected static IBean instantiate(IBean parent, String clazzName) {
		try {
			try {
				Object result = null;
				clazzName = RootHandler.resolveAlias(clazzName);
				Class clazz = Class.forName(clazzName, false,
						TagHandler.class.getClassLoader());
				if (!IBean.class.isAssignableFrom(clazz)) {
					throw new SeifeException(clazzName
							+ " does not implement IBean, cannot proceed");
				}
				// Member classes are built through a one-argument constructor whose parameter type
				// accepts beanClass(), with parent as the argument. If several constructors match,
				// the last one found wins; having no parent or no matching constructor is an
				// error.
				if (clazz.isMemberClass()) {
					if (parent == null) {
						throw new SeifeException("could not instantiate member class, parent instance unkown");
					}
					Constructor cs[] = clazz.getDeclaredConstructors();
					for (int i = 0; i < cs.length; i++) {
						Constructor cons = cs[i];
						Class types[] = cons.getParameterTypes();
						if (types.length == 1) {
							if (TagHandler.beanClass().isAssignableFrom(types[0])) {
								try {
									result = cons.newInstance(parent);
								} catch (InvocationTargetException error) {
									throw new SeifeException("could not instantiate member class (invocation target exception)", error);
								}
							}
						}
					}
					if (result == null) {
						throw new SeifeException("could not instantiate member class, default constructor not found");
					}
				} else {
					// Other classes need an accessible no-argument constructor.
					result = clazz.newInstance();
				}
				if (!(result instanceof IBean)) {
					throw new SeifeException(result
							+ " does not implement IBean, cannot proceed");
				}
				return (IBean) result;
			} catch (ClassNotFoundException error) {
				throw new SeifeException("could not find class '" + clazzName + "'", error);
			} catch (InstantiationException error) {
				throw new SeifeException("could not instantiate class '" + clazzName
						+ "'", error);
			} catch (IllegalAccessException error) {
				throw new SeifeException(
						"could not instantiate class (illegal access)'" + clazzName
								+ "'", error);
			}
		} catch (Throwable undeclared) {
			throw TagHandler.<RuntimeException> sneakyThrow(undeclared);
		}
	}
	static Class beanClass;
	/**
	 * Loads the class once and caches it in beanClass; a missing class surfaces as
	 * NoClassDefFoundError.
	 */
	private static Class beanClass() {
		Class result = beanClass;
		if (result == null) {
			try {
				result = Class.forName("de.talrolix.seife.bfw.Bean");
			} catch (ClassNotFoundException error) {
				throw new NoClassDefFoundError(error.getMessage());
			}
			beanClass = result;
		}
		return result;
	}

	public String parseString(String value) {
		return this.parseString(null, value);
	}

	/**
	 * A null value with a field sets expect to STRING and returns null, so the text later arrives
	 * untrimmed through characters(). A non-null value gets &amp;, &lt; and &gt; unescaped.
	 */
	public String parseString(String field, String value) {
		if (value == null) {
			if (field != null) {
				this.expect(TagHandler.STRING, field);
			}
		} else {
			value = TagHandler.xmlUnescapeAmpGtLt(value);
		}
		return value;
	}

	public URL parseURL(String value) throws SeifeException {
		return this.parseURL(null, value);
	}

	/**
	 * Only &amp;, &lt; and &gt; are unescaped before the URL is built; a malformed URL becomes a
	 * SeifeException that carries the input.
	 */
	public URL parseURL(String field, String value) throws SeifeException {
		if (value == null && field != null) {
			this.expect(TagHandler.URL, field);
			return null;
		}
		if (value == null) {
			return null;
		}
		try {
			return new URL(TagHandler.xmlUnescapeAmpGtLt(value));
		} catch (MalformedURLException error) {
			throw new SeifeException("could not parse URL, malformed (" + value
					+ ")", error);
		}
	}

	public URI parseURI(String value) throws SeifeException {
		return this.parseURI(null, value);
	}

	/**
	 * URIs only get &amp; unescaped, so &lt; and &gt; stay as written.
	 */
	public URI parseURI(String field, String value) throws SeifeException {
		if (value == null && field != null) {
			this.expect(TagHandler.URI, field);
			return null;
		}
		if (value == null) {
			return null;
		}
		try {
			return new URI(TagHandler.xmlUnescapeAmpersand(value));
		} catch (URISyntaxException error) {
			throw new SeifeException("could not parse URI, malformed (" + value
					+ ")", error);
		}
	}

	public Integer parseInt(String value) throws SeifeException {
		return this.parseInt(null, value);
	}

	/**
	 * With both value and field null, Integer.parseInt(null) throws NumberFormatException, which
	 * is reported as a SeifeException. A value such as " 12" fails too: text arriving through
	 * characters() is trimmed, but values from the v attribute are not.
	 */
	public Integer parseInt(String field, String value) throws SeifeException {
		if (value == null && field != null) {
			this.expect(TagHandler.INTEGER, field);
			return null;
		}
		try {
			int result = Integer.parseInt(value);
			return new Integer(result);
		} catch (NumberFormatException error) {
			throw new SeifeException("could not parse integer (" + value + ")",
					error);
		}
	}

	public Double parseDouble(String value) throws SeifeException {
		return this.parseDouble(null, value);
	}

	/**
	 * Decoding is left to MathCodec.decodeDouble, and its NumberFormatException becomes a
	 * SeifeException.
	 */
	public Double parseDouble(String field, String value) throws SeifeException {
		if (value == null && field != null) {
			this.expect(TagHandler.DOUBLE, field);
			return null;
		}
		try {
			double result = MathCodec.decodeDouble(value);
			return new Double(result);
		} catch (NumberFormatException error) {
			throw new SeifeException("could not parse double", error);
		}
	}

	public Long parseLong(String value) throws SeifeException {
		return this.parseLong(null, value);
	}

	public Long parseLong(String field, String value) throws SeifeException {
		if (value == null && field != null) {
			this.expect(TagHandler.LONG, field);
			return null;
		}
		try {
			long result = Long.parseLong(value);
			return new Long(result);
		} catch (NumberFormatException error) {
			throw new SeifeException("could not parse long", error);
		}
	}

	public Boolean parseBoolean(String value) throws SeifeException {
		return this.parseBoolean(null, value);
	}

	/**
	 * Boolean.parseBoolean gives true only for "true" in any letter case, and false for anything
	 * else, null included.
	 */
	public Boolean parseBoolean(String field, String value)
			throws SeifeException {
		if (value == null && field != null) {
			this.expect(TagHandler.BOOLEAN, field);
			return null;
		}
		try {
			boolean result = Boolean.parseBoolean(value);
			return new Boolean(result);
		} catch (NumberFormatException error) {
			throw new SeifeException("could not parse boolean", error);
		}
	}

	public Date parseDate(String value) throws SeifeException {
		return this.parseDate(null, value);
	}

	/**
	 * The value is a count of milliseconds since the epoch, as taken by the Date(long)
	 * constructor.
	 */
	public Date parseDate(String field, String value) throws SeifeException {
		if (value == null && field != null) {
			this.expect(TagHandler.DATE, field);
			return null;
		}
		try {
			long result = Long.parseLong(value);
			return new Date(result);
		} catch (NumberFormatException error) {
			throw new SeifeException("could not parse date [long]", error);
		}
	}

	public Color parseColor(String value) {
		return this.parseColor(null, value);
	}

	/**
	 * Decoding is left to ColorCodec.decode.
	 */
	public Color parseColor(String field, String value) {
		if (value == null && field != null) {
			this.expect(TagHandler.COLOR, field);
			return null;
		}
		return ColorCodec.decode(value);
	}

	public byte[] parseBlob(String value) {
		return this.parseBlob(null, value);
	}

	/**
	 * An IOException from Base64.decode is swallowed and yields null.
	 */
	public byte[] parseBlob(String field, String value) {
		if (value == null && field != null) {
			this.expect(TagHandler.BLOB, field);
			return null;
		}
		byte[] result = null;
		try {
			result = Base64.decode(value);
		} catch (IOException ignore) {
		}
		return result;
	}

	public Vec2 parseVec2(String value) {
		return this.parseVec2(null, value);
	}

	/**
	 * This helper and the vector and matrix helpers that follow use the same two-phase pattern.
	 * Each records its own type code and leaves decoding to the matching MathCodec method.
	 */
	public Vec2 parseVec2(String field, String value) {
		if (value == null && field != null) {
			this.expect(TagHandler.VEC2, field);
			return null;
		}
		return MathCodec.decodeV2(value);
	}

	public Vec3 parseVec3(String value) {
		return this.parseVec3(null, value);
	}

	public Vec3 parseVec3(String field, String value) {
		if (value == null && field != null) {
			this.expect(TagHandler.VEC3, field);
			return null;
		}
		return MathCodec.decodeV3(value);
	}

	public Matrix parseMatrix(String value) {
		return this.parseMatrix(null, value);
	}

	public Matrix parseMatrix(String field, String value) {
		if (value == null && field != null) {
			this.expect(TagHandler.MATRIX, field);
			return null;
		}
		return MathCodec.decodeMatrix(value);
	}

	public Vec2F parseVec2F(String value) {
		return this.parseVec2F(null, value);
	}

	public Vec2F parseVec2F(String field, String value) {
		if (value == null && field != null) {
			this.expect(TagHandler.VEC2F, field);
			return null;
		}
		return MathCodec.decodeV2F(value);
	}

	public Vec3F parseVec3F(String value) {
		return this.parseVec3F(null, value);
	}

	public Vec3F parseVec3F(String field, String value) {
		if (value == null && field != null) {
			this.expect(TagHandler.VEC3F, field);
			return null;
		}
		return MathCodec.decodeV3F(value);
	}

	public MatrixF parseMatrixF(String value) {
		return this.parseMatrixF(null, value);
	}

	public MatrixF parseMatrixF(String field, String value) {
		if (value == null && field != null) {
			this.expect(TagHandler.MATRIXF, field);
			return null;
		}
		return MathCodec.decodeMatrixF(value);
	}

	/**
	 * Reverses xmlEscapeAmpGtLt for the three entities; other entities are left as they are, and
	 * null passes through.
	 */
	static public String xmlUnescapeAmpGtLt(String value) {
		if (value == null) {
			return value;
		}
		String result = value.replace("&amp;", "&");
		result = result.replace("&lt;", "<");
		result = result.replace("&gt;", ">");
		return result;
	}

	/**
	 * & is replaced first so the ampersands added by &lt; and &gt; are not escaped again. For
	 * example, "a<b" becomes "a&lt;b", whereas escaping < first would give "a&amp;lt;b".
	 */
	static public String xmlEscapeAmpGtLt(String value) {
		if (value == null) {
			return value;
		}
		String result = value.replace("&", "&amp;");
		result = result.replace("<", "&lt;");
		result = result.replace(">", "&gt;");
		return result;
	}

	static public String xmlUnescapeAmpersand(String value) {
		if (value == null) {
			return value;
		}
		String result = value.replace("&amp;", "&");
		return result;
	}

	/**
	 * Ampersand-only counterpart of xmlUnescapeAmpersand; null passes through.
	 */
	static public String xmlEscapeAmpersand(String value) {
		if (value == null) {
			return value;
		}
		String result = value.replace("&", "&amp;");
		return result;
	}

	/**
	 * Trims leading and trailing whitespace; value must not be null. String.trim returns the same
	 * instance when nothing is removed, and the identity check returns it as is. Otherwise the
	 * trimmed text is copied into a new String.
	 */
	static public String chop(String value) {
		String chop = value.trim();
		if (chop == value) {
			return value;
		}
		String result = new String(chop);
		return result;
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
