/*
 * Text forms for numbers, 2- and 3-component vectors and 4x4 matrices, used by ArrayAccess;
 * scalars use the platform's toString and parse, and compound values join their numbers with
 * single spaces. Each decoder walks the line with two cursors, inpos2 on the previous space and
 * inpos1 on the next, parsing the text between them; the last field runs to the end of the line.
 * Vector encoders write an empty string for null, and every compound decoder returns null for an
 * empty line. A NumberFormatException stops parsing but is swallowed, so the remaining fields keep
 * their starting values.
 */
package de.talrolix.seife.bfw.util;

public class MathCodec {

    /**
     * Text for a null vector, and the only input the decoders map back to null.
     */
    private final static String NUL = "";


    /**
     * Float.toString gives the shortest text that parses back to the same float, for example 0.1f
     * -> "0.1" and 1e10f -> "1.0E10".
     */
    public static String encodeFloat(float v) {
        return Float.toString(v);
    }


    /**
     * Float.parseFloat accepts the exponent form encodeFloat writes and trims surrounding
     * whitespace; a null argument throws NullPointerException, not NumberFormatException.
     */
    public static float decodeFloat(String s) {
        return Float.parseFloat(s);
    }


    /**
     * Double.toString, so 1e-5 encodes as "1.0E-5", which decodeDouble reads back.
     */
    public static String encodeDouble(double v) {
        return Double.toString(v);
    }


    public static double decodeDouble(String s) {
        return Double.parseDouble(s);
    }


    /**
     * Fields come in x, y, z order separated by one space, for example (1, 2.5, -3) -> "1.0 2.5
     * -3.0".
     */
    public static String encodeV3(Vec3 v) {
        if(v != null)
            return encodeDouble(v.x) + " " +
                encodeDouble(v.y) + " " +
                encodeDouble(v.z);
        else
            return NUL;
    }


    /**
     * Traced on "1.0 2.5 -3.0": the first space is at 3, so x = "1.0"; the search from 4 finds the
     * space at 7, so y = substring(4, 7) = "2.5"; z = substring(8) = "-3.0".
     */
    public static Vec3 decodeV3(String line) {
        double x = 0d;
        double y = 0d;
        double z = 0d;
        // Any non-empty line yields a Vec3, even when no field parses.
        if(line.length() > 0) {
            try {
                int inpos2 = 0;
                int inpos1 = line.indexOf(' ', inpos2);
                x = decodeDouble(line.substring(inpos2, inpos1));
                inpos2 = inpos1;
                // The search starts one past the previous space so it finds the next separator
                // rather than the same one again.
                inpos1 = line.indexOf(' ', inpos2 + 1);
                y = decodeDouble(line.substring(inpos2 + 1, inpos1));
                inpos2 = inpos1;
                // The last field has no trailing space, so it runs to the end of the line.
                z = decodeDouble(line.substring(inpos2 + 1, line.length()));
            }
            catch(NumberFormatException nfe) { }
            return new Vec3(x, y, z);
        }
        else {
            return null;
        }
    }


    /**
     * Float counterpart of encodeV3.
     */
    public static String encodeV3F(Vec3F v) {
        if(v != null)
            return encodeFloat(v.x) + " " +
                encodeFloat(v.y) + " " +
                encodeFloat(v.z);
        else
            return NUL;
    }


    /**
     * Same two-cursor walk as decodeV3, with float fields.
     */
    public static Vec3F decodeV3F(String line) {
        float x = 0f;
        float y = 0f;
        float z = 0f;
        if(line.length() > 0) {
            try {
                int inpos2 = 0;
                int inpos1 = line.indexOf(' ', inpos2);
                x = decodeFloat(line.substring(inpos2, inpos1));
                inpos2 = inpos1;
                inpos1 = line.indexOf(' ', inpos2 + 1);
                y = decodeFloat(line.substring(inpos2 + 1, inpos1));
                inpos2 = inpos1;
                z = decodeFloat(line.substring(inpos2 + 1, line.length()));
            }
            catch(NumberFormatException nfe) { }
            return new Vec3F(x, y, z);
        }
        else {
            return null;
        }
    }


    /**
     * Example: (0.5, 2) -> "0.5 2.0".
     */
    public static String encodeV2(Vec2 v) {
        if(v != null)
            return encodeDouble(v.x) + " " +
                encodeDouble(v.y);
        else
            return NUL;
    }


    /**
     * Two fields: the first ends at the first space and the second takes the rest of the line, so
     * "0.5 2.0" gives (0.5, 2.0).
     */
    public static Vec2 decodeV2(String line) {
        // an empty line is what encodeV2 writes for null
        if(line.length() == 0)
            return null;
        double x = 0d;
        double y = 0d;
        try {
            int inpos2 = 0;
            int inpos1 = line.indexOf(' ', inpos2);
            x = decodeDouble(line.substring(inpos2, inpos1));
            inpos2 = inpos1;
            y = decodeDouble(line.substring(inpos2 + 1, line.length()));
        }
        catch(NumberFormatException nfe) { }
        // Even after a failed parse a Vec2 is returned, with the fields not yet parsed still at 0.
        return new Vec2(x, y);
    }


    /**
     * Float counterpart of encodeV2.
     */
    public static String encodeV2F(Vec2F v) {
        if(v != null)
            return encodeFloat(v.x) + " " +
                encodeFloat(v.y);
        else
            return NUL;
    }


    /**
     * Float counterpart of decodeV2, with the same cursor walk and fallback to 0.
     */
    public static Vec2F decodeV2F(String line) {
        // an empty line is what encodeV2F writes for null
        if(line.length() == 0)
            return null;
        float x = 0f;
        float y = 0f;
        try {
            int inpos2 = 0;
            int inpos1 = line.indexOf(' ', inpos2);
            x = decodeFloat(line.substring(inpos2, inpos1));
            inpos2 = inpos1;
            y = decodeFloat(line.substring(inpos2 + 1, line.length()));
        }
        catch(NumberFormatException nfe) { }
        return new Vec2F(x, y);
    }


    /**
     * Writes the matrix row by row (m00 to m03, then m10 to m13, m20 to m23, m30 to m33): sixteen
     * numbers with fifteen single spaces, which decodeMatrix reads back in the same order.
     */
    public static String encodeMatrix(Matrix m) {
        return encodeDouble(m.m00) + " " + encodeDouble(m.m01) + " " +
            encodeDouble(m.m02) + " " + encodeDouble(m.m03) + " " +
            encodeDouble(m.m10) + " " + encodeDouble(m.m11) + " " +
            encodeDouble(m.m12) + " " + encodeDouble(m.m13) + " " +
            encodeDouble(m.m20) + " " + encodeDouble(m.m21) + " " +
            encodeDouble(m.m22) + " " + encodeDouble(m.m23) + " " +
            encodeDouble(m.m30) + " " + encodeDouble(m.m31) + " " +
            encodeDouble(m.m32) + " " + encodeDouble(m.m33);
    }


    /**
     * Reads the sixteen fields in the order encodeMatrix writes them. Fields left unparsed after a
     * NumberFormatException keep whatever new Matrix() set them to.
     */
    public static Matrix decodeMatrix(String line) {
        if(line.length() == 0)
            return null;
        Matrix m = new Matrix();
        try {
            int inpos2 = 0;
            int inpos1 = line.indexOf(' ', inpos2);
            m.m00 = decodeDouble(line.substring(inpos2, inpos1));
            inpos2 = inpos1;
            // Each step moves inpos2 to the space just consumed and searches from one past it for
            // the next, so the fields must be separated by exactly one space.
            inpos1 = line.indexOf(' ', inpos2 + 1);
            m.m01 = decodeDouble(line.substring(inpos2 + 1, inpos1));
            inpos2 = inpos1;
            inpos1 = line.indexOf(' ', inpos2 + 1);
            m.m02 = decodeDouble(line.substring(inpos2 + 1, inpos1));
            inpos2 = inpos1;
            inpos1 = line.indexOf(' ', inpos2 + 1);
            m.m03 = decodeDouble(line.substring(inpos2 + 1, inpos1));
            inpos2 = inpos1;
            inpos1 = line.indexOf(' ', inpos2 + 1);
            m.m10 = decodeDouble(line.substring(inpos2 + 1, inpos1));
            inpos2 = inpos1;
            inpos1 = line.indexOf(' ', inpos2 + 1);
            m.m11 = decodeDouble(line.substring(inpos2 + 1, inpos1));
            inpos2 = inpos1;
            inpos1 = line.indexOf(' ', inpos2 + 1);
            m.m12 = decodeDouble(line.substring(inpos2 + 1, inpos1));
            inpos2 = inpos1;
            inpos1 = line.indexOf(' ', inpos2 + 1);
            m.m13 = decodeDouble(line.substring(inpos2 + 1, inpos1));
            inpos2 = inpos1;
            inpos1 = line.indexOf(' ', inpos2 + 1);
            m.m20 = decodeDouble(line.substring(inpos2 + 1, inpos1));
            inpos2 = inpos1;
            inpos1 = line.indexOf(' ', inpos2 + 1);
            m.m21 = decodeDouble(line.substring(inpos2 + 1, inpos1));
            inpos2 = inpos1;
            inpos1 = line.indexOf(' ', inpos2 + 1);
            m.m22 = decodeDouble(line.substring(inpos2 + 1, inpos1));
            inpos2 = inpos1;
            inpos1 = line.indexOf(' ', inpos2 + 1);
            m.m23 = decodeDouble(line.substring(inpos2 + 1, inpos1));
            inpos2 = inpos1;
            inpos1 = line.indexOf(' ', inpos2 + 1);
            m.m30 = decodeDouble(line.substring(inpos2 + 1, inpos1));
            inpos2 = inpos1;
            inpos1 = line.indexOf(' ', inpos2 + 1);
            m.m31 = decodeDouble(line.substring(inpos2 + 1, inpos1));
            inpos2 = inpos1;
            inpos1 = line.indexOf(' ', inpos2 + 1);
            m.m32 = decodeDouble(line.substring(inpos2 + 1, inpos1));
            inpos2 = inpos1;
            // The sixteenth field has no trailing space and runs to the end of the line.
            m.m33 = decodeDouble(line.substring(inpos2 + 1, line.length()));
        }
        catch(NumberFormatException nfe) { }
        // Any non-empty line returns a Matrix, even one whose first field failed to parse.
        return m;
    }


    /**
     * Float counterpart of encodeMatrix, with the same row-major order.
     */
    public static String encodeMatrixF(MatrixF m) {
        return encodeFloat(m.m00) + " " + encodeFloat(m.m01) + " " +
            encodeFloat(m.m02) + " " + encodeFloat(m.m03) + " " +
            encodeFloat(m.m10) + " " + encodeFloat(m.m11) + " " +
            encodeFloat(m.m12) + " " + encodeFloat(m.m13) + " " +
            encodeFloat(m.m20) + " " + encodeFloat(m.m21) + " " +
            encodeFloat(m.m22) + " " + encodeFloat(m.m23) + " " +
            encodeFloat(m.m30) + " " + encodeFloat(m.m31) + " " +
            encodeFloat(m.m32) + " " + encodeFloat(m.m33);
    }


    /**
     * Float counterpart of decodeMatrix; unparsed fields keep whatever new MatrixF() set them to.
     */
    public static MatrixF decodeMatrixF(String line) {
        if(line.length() == 0)
            return null;
        MatrixF m = new MatrixF();
        try {
            int inpos2 = 0;
            int inpos1 = line.indexOf(' ', inpos2);
            m.m00 = decodeFloat(line.substring(inpos2, inpos1));
            inpos2 = inpos1;
            inpos1 = line.indexOf(' ', inpos2 + 1);
            m.m01 = decodeFloat(line.substring(inpos2 + 1, inpos1));
            inpos2 = inpos1;
            inpos1 = line.indexOf(' ', inpos2 + 1);
            m.m02 = decodeFloat(line.substring(inpos2 + 1, inpos1));
            inpos2 = inpos1;
            inpos1 = line.indexOf(' ', inpos2 + 1);
            m.m03 = decodeFloat(line.substring(inpos2 + 1, inpos1));
            inpos2 = inpos1;
            inpos1 = line.indexOf(' ', inpos2 + 1);
            m.m10 = decodeFloat(line.substring(inpos2 + 1, inpos1));
            inpos2 = inpos1;
            inpos1 = line.indexOf(' ', inpos2 + 1);
            m.m11 = decodeFloat(line.substring(inpos2 + 1, inpos1));
            inpos2 = inpos1;
            inpos1 = line.indexOf(' ', inpos2 + 1);
            m.m12 = decodeFloat(line.substring(inpos2 + 1, inpos1));
            inpos2 = inpos1;
            inpos1 = line.indexOf(' ', inpos2 + 1);
            m.m13 = decodeFloat(line.substring(inpos2 + 1, inpos1));
            inpos2 = inpos1;
            inpos1 = line.indexOf(' ', inpos2 + 1);
            m.m20 = decodeFloat(line.substring(inpos2 + 1, inpos1));
            inpos2 = inpos1;
            inpos1 = line.indexOf(' ', inpos2 + 1);
            m.m21 = decodeFloat(line.substring(inpos2 + 1, inpos1));
            inpos2 = inpos1;
            inpos1 = line.indexOf(' ', inpos2 + 1);
            m.m22 = decodeFloat(line.substring(inpos2 + 1, inpos1));
            inpos2 = inpos1;
            inpos1 = line.indexOf(' ', inpos2 + 1);
            m.m23 = decodeFloat(line.substring(inpos2 + 1, inpos1));
            inpos2 = inpos1;
            inpos1 = line.indexOf(' ', inpos2 + 1);
            m.m30 = decodeFloat(line.substring(inpos2 + 1, inpos1));
            inpos2 = inpos1;
            inpos1 = line.indexOf(' ', inpos2 + 1);
            m.m31 = decodeFloat(line.substring(inpos2 + 1, inpos1));
            inpos2 = inpos1;
            inpos1 = line.indexOf(' ', inpos2 + 1);
            m.m32 = decodeFloat(line.substring(inpos2 + 1, inpos1));
            inpos2 = inpos1;
            // As in decodeMatrix, the last field runs to the end of the line.
            m.m33 = decodeFloat(line.substring(inpos2 + 1, line.length()));
        }
        catch(NumberFormatException nfe) { }
        return m;
    }

}
