/*
 * Converts between text and single elements of arrays reached through java.lang.reflect.Array,
 * with one stateless strategy per element type. A caller picks the shared CONVERT_* instance that
 * matches the array's component type. It then calls write to parse a string into slot index, or
 * read to format that slot back as text. The scalar, date, URL, URI and color strategies turn a
 * parse failure into a SeifeException built from COULD_NOT_PARSE and the rejected text. The vector
 * and matrix strategies pass the text to MathCodec, whose decoders absorb number errors
 * themselves, and color text goes through ColorCodec, so registered color extensions take part in
 * both directions.
 */
package de.talrolix.seife.bfw.util;

import de.talrolix.seife.bean.SeifeException;

import java.awt.Color;
import java.lang.reflect.Array;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.Date;

public interface ArrayAccess {

    /**
     * Shared instances: none of the nested classes has fields, so one instance per type can serve
     * every caller and thread.
     */
    final static ArrayAccess CONVERT_INT = new IntAccess();
    final static ArrayAccess CONVERT_LONG = new LongAccess();
    final static ArrayAccess CONVERT_FLOAT = new FloatAccess();
    final static ArrayAccess CONVERT_DOUBLE = new DoubleAccess();
    final static ArrayAccess CONVERT_BOOLEAN = new BooleanAccess();
    final static ArrayAccess CONVERT_STRING = new StringAccess();
    final static ArrayAccess CONVERT_DATE = new DateAccess();
    final static ArrayAccess CONVERT_URL = new UrlAccess();
    final static ArrayAccess CONVERT_URI = new UriAccess();
    final static ArrayAccess CONVERT_COLOR = new ColorAccess();
    final static ArrayAccess CONVERT_VEC2 = new Vec2Access();
    final static ArrayAccess CONVERT_VEC3 = new Vec3Access();
    final static ArrayAccess CONVERT_MATRIX = new MatrixAccess();
    final static ArrayAccess CONVERT_VEC2F = new Vec2FAccess();
    final static ArrayAccess CONVERT_VEC3F = new Vec3FAccess();
    final static ArrayAccess CONVERT_MATRIXF = new MatrixFAccess();


    /**
     * Parses value and stores it at array[index]. If the array's component type can't take the
     * parsed value, Array throws IllegalArgumentException, and a bad index gives
     * ArrayIndexOutOfBoundsException; neither is wrapped in SeifeException.
     */
    void write(Object array, int index, String value) throws SeifeException;


    /**
     * Renders array[index] as text; for the numeric, boolean and date strategies, write of the
     * same strategy parses that text back to the same value.
     */
    String read(Object array, int index);


    /**
     * Prefix of every parse-failure message; the failing strategy appends the value and a closing
     * quote, giving for example: could not parse 'abc'.
     */
    final static String COULD_NOT_PARSE = "could not parse '";



    /**
     * Array.setInt also widens, so this strategy can fill long, float and double arrays, while
     * read's Array.getInt accepts only byte, short, char and int components.
     */
    final static class IntAccess implements ArrayAccess {
        public final void write(Object array,
                                int index,
                                String value) throws SeifeException {
            try {
                // Integer.parseInt reads decimal text only: "42" and "-7" pass, while "4.2",
                // "0x2a" and anything above 2147483647 throw NumberFormatException.
                Array.setInt(array, index, Integer.parseInt(value));
            }
            catch(NumberFormatException nfe) {
                // A null value also ends up here, because Integer.parseInt(null) throws
                // NumberFormatException; the message is then could not parse 'null'.
                throw new SeifeException(COULD_NOT_PARSE + value + '\'');
            }
        }


        public final String read(Object array, int index) {
            return Integer.toString(Array.getInt(array, index));
        }
    }



    /**
     * Same scheme as IntAccess with 64-bit range; Array.setLong widens into float and double
     * arrays as well.
     */
    final static class LongAccess implements ArrayAccess {
        public final void write(Object array,
                                int index,
                                String value) throws SeifeException {
            try {
                Array.setLong(array, index, Long.parseLong(value));
            }
            catch(NumberFormatException nfe) {
                throw new SeifeException(COULD_NOT_PARSE + value + '\'');
            }
        }


        public final String read(Object array, int index) {
            return Long.toString(Array.getLong(array, index));
        }
    }



    /**
     * Goes through MathCodec so that plain floats and vector components share one number format;
     * exponent text such as "1.0E10" is accepted on the way back.
     */
    final static class FloatAccess implements ArrayAccess {
        public final void write(Object array,
                                int index,
                                String value) throws SeifeException {
            try {
                Array.setFloat(array, index, MathCodec.decodeFloat(value));
            }
            catch(NumberFormatException nfe) {
                throw new SeifeException(COULD_NOT_PARSE + value + '\'');
            }
        }


        public final String read(Object array, int index) {
            return MathCodec.encodeFloat(Array.getFloat(array, index));
        }
    }



    /**
     * Double counterpart of FloatAccess, also routed through MathCodec.
     */
    final static class DoubleAccess implements ArrayAccess {
        public final void write(Object array,
                                int index,
                                String value) throws SeifeException {
            try {
                Array.setDouble(array, index, MathCodec.decodeDouble(value));
            }
            catch(NumberFormatException nfe) {
                throw new SeifeException(COULD_NOT_PARSE + value + '\'');
            }
        }


        public final String read(Object array, int index) {
            return MathCodec.encodeDouble(Array.getDouble(array, index));
        }
    }



    /**
     * Boolean.parseBoolean rejects nothing: only "true" in any letter case stores true, and every
     * other text, null included, stores false.
     */
    final static class BooleanAccess implements ArrayAccess {
        public final void write(Object array,
                                int index,
                                String value) throws SeifeException {
            try {
                Array.setBoolean(array, index, Boolean.parseBoolean(value));
            }
            catch(NumberFormatException nfe) {
                throw new SeifeException(COULD_NOT_PARSE + value + '\'');
            }
        }


        public final String read(Object array, int index) {
            return Boolean.toString(Array.getBoolean(array, index));
        }
    }



    /**
     * Stores and returns the text unchanged, so there is no parse step and no SeifeException. read
     * casts the element, so a non-String element throws ClassCastException and a null element
     * reads as null.
     */
    final static class StringAccess implements ArrayAccess {
        public final void write(Object array, int index, String value) {
            Array.set(array, index, value);
        }


        public final String read(Object array, int index) {
            return (String) Array.get(array, index);
        }
    }



    /**
     * Dates travel as milliseconds since the epoch: "0" stores the epoch instant itself, and read
     * returns getTime() as decimal text.
     */
    final static class DateAccess implements ArrayAccess {
        public final void write(Object array,
                                int index,
                                String value) throws SeifeException {
            try {
                Array.set(array, index, new Date(Long.parseLong(value)));
            }
            catch(NumberFormatException nfe) {
                throw new SeifeException(COULD_NOT_PARSE + value + '\'');
            }
        }


        public final String read(Object array, int index) {
            // A null element makes the getTime call throw NullPointerException.
            return Long.toString(((Date)Array.get(array, index)).getTime());
        }
    }



    /**
     * new URL rejects text that has no protocol or an unknown one, such as "abc", with
     * MalformedURLException, which is rewrapped here.
     */
    final static class UrlAccess implements ArrayAccess {
        public final void write(Object array,
                                int index,
                                String value) throws SeifeException {
            try {
                Array.set(array, index, new URL(value));
            }
            catch(MalformedURLException mue) {
                throw new SeifeException(COULD_NOT_PARSE + value + '\'');
            }
        }


        public final String read(Object array, int index) {
            return ((URL)Array.get(array, index)).toString();
        }
    }



    /**
     * Only syntax is checked: a relative reference like "a/b" is stored as is, while text
     * containing a space throws URISyntaxException.
     */
    final static class UriAccess implements ArrayAccess {
        public final void write(Object array,
                                int index,
                                String value) throws SeifeException {
            try {
                Array.set(array, index, new URI(value));
            }
            catch(URISyntaxException use) {
                throw new SeifeException(COULD_NOT_PARSE + value + '\'');
            }
        }


        public final String read(Object array, int index) {
            return ((URI)Array.get(array, index)).toString();
        }
    }



    /**
     * ColorCodec.decode absorbs malformed hex itself and falls back to red. This catch therefore
     * sees only a NumberFormatException thrown by a registered extension's decodeCustom.
     */
    final static class ColorAccess implements ArrayAccess {
        public final void write(Object array,
                                int index,
                                String value) throws SeifeException {
            try {
                Array.set(array, index, ColorCodec.decode(value));
            }
            catch(NumberFormatException nfe) {
                throw new SeifeException(COULD_NOT_PARSE + value + '\'');
            }
        }


        public final String read(Object array, int index) {
            return ColorCodec.encode((Color)Array.get(array, index));
        }
    }



    /**
     * The vector and matrix strategies never throw SeifeException. MathCodec keeps components it
     * can't parse at their starting values, and an empty value stores null in the slot.
     */
    final static class Vec3Access implements ArrayAccess {
        public final void write(Object array,
                                int index,
                                String value) {
            Array.set(array, index, MathCodec.decodeV3(value));
        }


        public final String read(Object array, int index) {
            // A null slot reads as the empty string, which write turns back into null.
            return MathCodec.encodeV3((Vec3)Array.get(array, index));
        }
    }



    /**
     * Two-component version of Vec3Access; text is "x y".
     */
    final static class Vec2Access implements ArrayAccess {
        public final void write(Object array,
                                int index,
                                String value) {
            Array.set(array, index, MathCodec.decodeV2(value));
        }


        public final String read(Object array, int index) {
            return MathCodec.encodeV2((Vec2)Array.get(array, index));
        }
    }



    /**
     * The element text holds the sixteen row-major entries on one space-separated line; writing an
     * empty string stores null.
     */
    final static class MatrixAccess implements ArrayAccess {
        public final void write(Object array,
                                int index,
                                String value) {
            Array.set(array, index, MathCodec.decodeMatrix(value));
        }


        public final String read(Object array, int index) {
            return MathCodec.encodeMatrix((Matrix)Array.get(array, index));
        }
    }



    /**
     * Float-component counterpart of Vec3Access.
     */
    final static class Vec3FAccess implements ArrayAccess {
        public final void write(Object array,
                                int index,
                                String value) {
            Array.set(array, index, MathCodec.decodeV3F(value));
        }


        public final String read(Object array, int index) {
            return MathCodec.encodeV3F((Vec3F)Array.get(array, index));
        }
    }



    /**
     * Float-component counterpart of Vec2Access.
     */
    final static class Vec2FAccess implements ArrayAccess {
        public final void write(Object array,
                                int index,
                                String value) {
            Array.set(array, index, MathCodec.decodeV2F(value));
        }


        public final String read(Object array, int index) {
            return MathCodec.encodeV2F((Vec2F)Array.get(array, index));
        }
    }



    /**
     * Float-component counterpart of MatrixAccess.
     */
    final static class MatrixFAccess implements ArrayAccess {
        public final void write(Object array,
                                int index,
                                String value) {
            Array.set(array, index, MathCodec.decodeMatrixF(value));
        }


        public final String read(Object array, int index) {
            return MathCodec.encodeMatrixF((MatrixF)Array.get(array, index));
        }
    }
}
