/*
 * Builds a fixed table of named RGB colours and hooks it into ColorCodec as a string codec under
 * the "$" prefix. registerColorCodec must run before any lookup can succeed: it fills the static
 * TreeMap registry through populateRegistry, then hands one black PColor named "registered" to
 * ColorCodec.registerCodec. After that, decodeCustom turns a key such as "$185" into the PColor
 * stored under "185" by dropping the key's first character, and encodeCustom turns any PColor back
 * into "$" plus its name. Each entry is a java.awt.Color whose name serves as its toString and
 * description, while equality and hashing still follow the inherited RGB comparison.
 */
package de.talrolix.util.colorcodecs;

import de.talrolix.seife.bfw.util.ColorCodec;
import de.talrolix.seife.bfw.util.ColorCodecExtension;

import java.awt.Color;
import java.util.TreeMap;

/**
 * Named colours with their RGB values, and the codec translating between a
 * name and its colour.
 */
public class PColor
    extends Color
    implements ColorCodecExtension {
    /**
     * Starts empty. The named constructor overwrites it, and the codec instance from the
     * no-argument constructor keeps "" only until registerColorCodec assigns "registered"; that
     * later assignment is why the field cannot be final. Color.equals and hashCode ignore this
     * field, so two colours with different names but the same components compare equal, as "327"
     * and "3282" do with (0, 140, 130).
     */
    private String name = "";

    /**
     * Delegates to getName instead of reading the field directly, so the description, the name and
     * toString always report the same text: the registry key for a table entry, or "registered"
     * for the codec instance.
     */
    public String getDescription() {
        return getName();
    }

    /**
     * Returns the string given at construction. In populateRegistry that string is written the
     * same as the map key, so the name encodeCustom emits after its "$" prefix is exactly what
     * decodeCustom looks up again. Table entries never have their name changed after construction;
     * only registerColorCodec writes the field, and only on the codec instance.
     */
    public String getName() {
        return name;
    }

    /**
     * Replaces Color's toString, which would print the class name with the red, green and blue
     * components, with the bare name. Code that turns one of these colours into text therefore
     * gets "185 2X" rather than the component values. Being final, it cannot be overridden to
     * diverge from getName.
     */
    public final String toString() {
        return getName();
    }

    /**
     * Creates a new Color instance with the specified RGB values.
     * @param name a human-readable name of the colour.
     * @param red the red component (0-255).
     * @param green the green component (0-255).
     * @param blue the blue component (0-255).
     */
    private static PColor newColor(String name, int red, int green, int blue) {
        // Thin factory over the private constructor. populateRegistry calls it once per entry, so
        // every registry value is a separate PColor instance, even when two entries hold identical
        // components. The components are checked by Color: a value outside 0 to 255 would make the
        // constructor throw IllegalArgumentException in the middle of filling the table, leaving
        // the entries put so far in place.
        return new PColor(name, red, green, blue);
    }

    /**
     * Creates a new Color instance with the specified RGB values.
     * @param name a human-readable name of the colour.
     * @param red the red component (0-255).
     * @param green the green component (0-255).
     * @param blue the blue component (0-255).
     */
    private PColor(String name, int red, int green, int blue) {
        // Color's int constructor sets alpha to 255, so every table entry is opaque. For "100"
        // with (244, 237, 124), getRGB returns 0xFFF4ED7C: alpha FF, then F4, ED and 7C for 244,
        // 237 and 124.
        super(red, green, blue);
        // Assigned after the super call because Java requires the superclass constructor to run
        // first. From here on, getName, toString and getDescription all read this value.
        this.name = name;
    }

    /**
     * Used for registering the color codec.
     */
    private PColor() {
        // Float components from 0.0 to 1.0 make this opaque black, with alpha 1.0. This instance
        // is not put into the registry, so decodeCustom never returns it. Its name stays empty
        // until registerColorCodec sets it.
        super(0.0F, 0.0F, 0.0F);
    }

    /**
     * Look up a colour given a key.
     * @param key the key, a prefix character followed by the colour name
     * @return the registered colour, or null if none has that name
     */
    public Color decodeCustom(String key) {
        // substring(1) removes exactly one leading character without checking which one, so "$185"
        // and "#185" both find the entry under "185". An empty key throws
        // StringIndexOutOfBoundsException, and a null key throws NullPointerException, both before
        // the lookup. A name not in the table, such as "407", "493" or "195", makes get return
        // null, and the cast passes null through. The cast is needed because the raw TreeMap
        // returns Object. The lookup reads the shared static registry, so it behaves the same on
        // any PColor and returns null for every key until populateRegistry has run.
        return (PColor) registry.get(key.substring(1));
    }

    /**
     * Create a key given a colour.
     * @param color the colour to encode
     * @return "$" followed by the colour name, or null if it is no PColor
     */
    public String encodeCustom(Color color) {
        // instanceof is false for null and for plain java.awt.Color objects, so both go to the
        // null branch. Every PColor passes, including the codec instance itself.
        if(color instanceof PColor) {
            PColor pColor = (PColor) color;
            // Adding the char '$' to the String name yields a String, not a number, because one
            // operand is a String. For example, the entry "185 2X" gives "$185 2X" with the space
            // kept, and decodeCustom strips the one character to get back "185 2X". The codec
            // instance would encode to "$registered", which has no entry in the registry and so
            // decodes to null.
            return '$' + pColor.getName();
        } else {
            // The test is on the type, not the value, so a plain Color built with exactly the
            // components of a table entry, such as new Color(232, 17, 45), still gets null rather
            // than "$185".
            return null;
        }
    }

    /**
     * Fills the registry and registers this codec under the "$" prefix.
     */
    public static void registerColorCodec() {
        // The table is filled before the codec is handed to ColorCodec, so any decode that reaches
        // decodeCustom after registration already finds its entries. The static registry field is
        // initialised when the class loads, before this method body runs, so populateRegistry
        // never sees it null. Calling this method again puts fresh instances under the same keys,
        // replacing the earlier ones because TreeMap.put overwrites an existing key. The map does
        // not grow, but colours decoded earlier are no longer the same objects as the current
        // entries.
        populateRegistry();

        // A new codec object is made on every call. The no-argument constructor is used because
        // the codec needs no colour of its own, and it is kept out of the registry.
        PColor colorCodec = new PColor();
        // Set directly on the private field after construction, since the no-argument constructor
        // leaves the name empty. With this value, getName, toString and getDescription of the
        // codec all report "registered".
        colorCodec.name = "registered";

        // The "$" passed first is the same character encodeCustom puts in front of every name, so
        // the keys this class produces carry the prefix under which it is registered. What
        // registerCodec does with the second string and with the instance is defined in
        // ColorCodec.
        ColorCodec.registerCodec(
            "$",
            "de.talrolix.component.col.WCustomTone",
            colorCodec
        );
    }

    /** Registered colours by name. */
    private final static TreeMap registry = new TreeMap();

    /** The actual registration code. */
    private static void populateRegistry() {
        // Each call builds one PColor whose name and key are written as the same string, then
        // stores it under that key. Because the registry is a TreeMap, its iteration follows
        // String.compareTo order, not numeric value and not the order of these calls. So "1205"
        // sorts between "120" and "121", and "116 2X" sorts after "116" and before "117", because
        // a space is lower than any digit. The first key in the map is "100".
        registry.put("100", newColor("100", 244, 237, 124));
        registry.put("101", newColor("101", 244, 237, 71));
        registry.put("102", newColor("102", 249, 232, 20));
        registry.put("103", newColor("103", 198, 173, 15));
        registry.put("104", newColor("104", 173, 155, 12));
        registry.put("105", newColor("105", 130, 117, 15));
        registry.put("106", newColor("106", 247, 232, 89));
        registry.put("107", newColor("107", 249, 229, 38));
        registry.put("108", newColor("108", 249, 221, 22));
        registry.put("109", newColor("109", 249, 214, 22));
        registry.put("110", newColor("110", 216, 181, 17));
        registry.put("111", newColor("111", 170, 147, 10));
        registry.put("112", newColor("112", 153, 132, 10));
        registry.put("113", newColor("113", 249, 229, 91));
        registry.put("114", newColor("114", 249, 226, 76));
        registry.put("115", newColor("115", 249, 224, 76));
        registry.put("116", newColor("116", 252, 209, 22));
        // Keys may carry a suffix after a space, as here. TreeMap.get matches whole keys only, so
        // "$116" finds the plain entry and "$116 2X" finds this one. The lookup is case-sensitive,
        // so "$116 2x" finds nothing and decodeCustom returns null.
        registry.put("116 2X", newColor("116 2X", 247, 181, 12));
        registry.put("117", newColor("117", 198, 160, 12));
        registry.put("118", newColor("118", 170, 142, 10));
        registry.put("119", newColor("119", 137, 119, 25));
        registry.put("120", newColor("120", 249, 226, 127));
        // Four-character keys are interleaved with three-character ones. Under string order,
        // "1205" comes after "120" because "120" is a prefix of it, and before "121" because its
        // third character '0' is lower than '1'. Numerically it would sit far beyond "121"; any
        // code that walks the registry sees the string order.
        registry.put("1205", newColor("1205", 247, 232, 170));
        registry.put("121", newColor("121", 249, 224, 112));
        registry.put("1215", newColor("1215", 249, 224, 140));
        registry.put("122", newColor("122", 252, 216, 86));
        registry.put("1225", newColor("1225", 255, 204, 73));
        registry.put("123", newColor("123", 255, 198, 30));
        registry.put("1235", newColor("1235", 252, 181, 20));
        registry.put("124", newColor("124", 224, 170, 15));
        registry.put("1245", newColor("1245", 191, 145, 12));
        registry.put("125", newColor("125", 181, 140, 10));
        registry.put("1255", newColor("1255", 163, 127, 20));
        registry.put("126", newColor("126", 163, 130, 5));
        registry.put("1265", newColor("1265", 124, 99, 22));
        registry.put("127", newColor("127", 244, 226, 135));
        registry.put("128", newColor("128", 244, 219, 96));
        registry.put("129", newColor("129", 242, 209, 61));
        registry.put("130", newColor("130", 234, 175, 15));
        // A zero component is valid for Color. Here blue is 0, so getRGB gives 0xFFE29100: E2 for
        // 226, 91 for 145 and 00 for 0.
        registry.put("130 2X", newColor("130 2X", 226, 145, 0));
        registry.put("131", newColor("131", 198, 147, 10));
        registry.put("132", newColor("132", 158, 124, 10));
        registry.put("133", newColor("133", 112, 91, 10));
        registry.put("134", newColor("134", 255, 216, 127));
        registry.put("1345", newColor("1345", 255, 214, 145));
        registry.put("135", newColor("135", 252, 201, 99));
        registry.put("1355", newColor("1355", 252, 206, 135));
        registry.put("136", newColor("136", 252, 191, 73));
        registry.put("1365", newColor("1365", 252, 186, 94));
        registry.put("137", newColor("137", 252, 163, 17));
        registry.put("1375", newColor("1375", 249, 155, 12));
        registry.put("138", newColor("138", 216, 140, 2));
        registry.put("1385", newColor("1385", 204, 122, 2));
        registry.put("139", newColor("139", 175, 117, 5));
        registry.put("1395", newColor("1395", 153, 96, 7));
        registry.put("140", newColor("140", 122, 91, 17));
        registry.put("1405", newColor("1405", 107, 71, 20));
        registry.put("141", newColor("141", 242, 206, 104));
        registry.put("142", newColor("142", 242, 191, 73));
        registry.put("143", newColor("143", 239, 178, 45));
        registry.put("144", newColor("144", 226, 140, 5));
        registry.put("145", newColor("145", 198, 127, 7));
        registry.put("146", newColor("146", 158, 107, 5));
        registry.put("147", newColor("147", 114, 94, 38));
        registry.put("148", newColor("148", 255, 214, 155));
        registry.put("1485", newColor("1485", 255, 183, 119));
        registry.put("149", newColor("149", 252, 204, 147));
        registry.put("1495", newColor("1495", 255, 153, 63));
        registry.put("150", newColor("150", 252, 173, 86));
        registry.put("1505", newColor("1505", 244, 124, 0));
        registry.put("151", newColor("151", 247, 127, 0));
        registry.put("152", newColor("152", 221, 117, 0));
        registry.put("1525", newColor("1525", 181, 84, 0));
        registry.put("153", newColor("153", 188, 109, 10));
        registry.put("1535", newColor("1535", 140, 68, 0));
        registry.put("154", newColor("154", 153, 89, 5));
        registry.put("1545", newColor("1545", 76, 40, 15));
        registry.put("155", newColor("155", 244, 219, 170));
        registry.put("1555", newColor("1555", 249, 191, 158));
        registry.put("156", newColor("156", 242, 198, 140));
        registry.put("1565", newColor("1565", 252, 165, 119));
        registry.put("157", newColor("157", 237, 160, 79));
        registry.put("1575", newColor("1575", 252, 135, 68));
        registry.put("158", newColor("158", 232, 117, 17));
        registry.put("1585", newColor("1585", 249, 107, 7));
        registry.put("159", newColor("159", 198, 96, 5));
        registry.put("1595", newColor("1595", 209, 91, 5));
        registry.put("160", newColor("160", 158, 84, 10));
        registry.put("1605", newColor("1605", 160, 79, 17));
        registry.put("161", newColor("161", 99, 58, 17));
        registry.put("1615", newColor("1615", 132, 63, 15));
        registry.put("162", newColor("162", 249, 198, 170));
        registry.put("1625", newColor("1625", 249, 165, 140));
        registry.put("163", newColor("163", 252, 158, 112));
        registry.put("1635", newColor("1635", 249, 142, 109));
        registry.put("164", newColor("164", 252, 127, 63));
        registry.put("1645", newColor("1645", 249, 114, 66));
        registry.put("165", newColor("165", 249, 99, 2));
        // Another suffixed key. "165 2X" sorts after "165" and before "1655", since the space at
        // its fourth position is lower than the '5' in "1655". Its components (234, 79, 0) give
        // getRGB 0xFFEA4F00.
        registry.put("165 2X", newColor("165 2X", 234, 79, 0));
        registry.put("1655", newColor("1655", 249, 86, 2));
        registry.put("166", newColor("166", 221, 89, 0));
        registry.put("1665", newColor("1665", 221, 79, 5));
        registry.put("167", newColor("167", 188, 79, 7));
        registry.put("1675", newColor("1675", 165, 63, 15));
        registry.put("168", newColor("168", 109, 48, 17));
        registry.put("1685", newColor("1685", 132, 53, 17));
        registry.put("169", newColor("169", 249, 186, 170));
        registry.put("170", newColor("170", 249, 137, 114));
        registry.put("171", newColor("171", 249, 96, 58));
        registry.put("172", newColor("172", 247, 73, 2));
        registry.put("173", newColor("173", 209, 68, 20));
        registry.put("174", newColor("174", 147, 51, 17));
        registry.put("175", newColor("175", 109, 51, 33));
        registry.put("176", newColor("176", 249, 175, 173));
        registry.put("1765", newColor("1765", 249, 158, 163));
        registry.put("1767", newColor("1767", 249, 178, 183));
        registry.put("177", newColor("177", 249, 130, 127));
        registry.put("1775", newColor("1775", 249, 132, 142));
        registry.put("1777", newColor("1777", 252, 102, 117));
        registry.put("178", newColor("178", 249, 94, 89));
        registry.put("1785", newColor("1785", 252, 79, 89));
        registry.put("1787", newColor("1787", 244, 63, 79));
        registry.put("1788", newColor("1788", 239, 43, 45));
        // A suffixed key on a four-character number. String order places it after "1788" and
        // before "179", because the space after "1788" is compared against nothing in "1788" and
        // against '9' at the third position of "179", which is what decides the order.
        registry.put("1788 2X", newColor("1788 2X", 214, 33, 0));
        registry.put("179", newColor("179", 226, 61, 40));
        registry.put("1795", newColor("1795", 214, 40, 40));
        registry.put("1797", newColor("1797", 204, 45, 48));
        registry.put("180", newColor("180", 193, 56, 40));
        registry.put("1805", newColor("1805", 175, 38, 38));
        registry.put("1807", newColor("1807", 160, 48, 51));
        registry.put("181", newColor("181", 124, 45, 35));
        // "1810" sorts directly after "181" because "181" is a prefix of it, and "1817" follows
        // "1810" because '7' is greater than '0' at the last position.
        registry.put("1810", newColor("1810", 124, 33, 30));
        registry.put("1817", newColor("1817", 91, 45, 40));
        registry.put("182", newColor("182", 249, 191, 193));
        registry.put("183", newColor("183", 252, 140, 153));
        registry.put("184", newColor("184", 252, 94, 114));
        registry.put("185", newColor("185", 232, 17, 45));
        registry.put("185 2X", newColor("185 2X", 209, 22, 0));
        registry.put("186", newColor("186", 206, 17, 38));
        registry.put("187", newColor("187", 175, 30, 45));
        registry.put("188", newColor("188", 124, 33, 40));
        registry.put("189", newColor("189", 255, 163, 178));
        registry.put("1895", newColor("1895", 252, 191, 201));
        registry.put("190", newColor("190", 252, 117, 142));
        registry.put("1905", newColor("1905", 252, 155, 178));
        registry.put("191", newColor("191", 244, 71, 107));
        registry.put("1915", newColor("1915", 244, 84, 124));
        registry.put("192", newColor("192", 229, 5, 58));
        registry.put("1925", newColor("1925", 224, 7, 71));
        registry.put("193", newColor("193", 219, 130, 140));
        registry.put("1935", newColor("1935", 193, 5, 56));
        registry.put("194", newColor("194", 153, 33, 53));
        registry.put("1945", newColor("1945", 168, 12, 53));
        // There is a "1955" entry but no "195" entry, so decodeCustom("$195") returns null. The
        // map never falls back to a key that merely starts with the requested text.
        registry.put("1955", newColor("1955", 147, 22, 56));
        // Under string order "196" follows "1955", since '6' is greater than '5' at the third
        // character; no entry falls between them.
        registry.put("196", newColor("196", 244, 201, 201));
        registry.put("197", newColor("197", 239, 153, 163));
        registry.put("198", newColor("198", 119, 45, 53));
        registry.put("199", newColor("199", 216, 28, 63));
        registry.put("200", newColor("200", 196, 30, 58));
        registry.put("201", newColor("201", 163, 38, 56));
        registry.put("202", newColor("202", 140, 38, 51));
        registry.put("203", newColor("203", 242, 175, 193));
        registry.put("204", newColor("204", 237, 122, 158));
        registry.put("205", newColor("205", 229, 76, 124));
        registry.put("206", newColor("206", 211, 5, 71));
        registry.put("207", newColor("207", 186, 170, 158));
        registry.put("208", newColor("208", 142, 35, 68));
        registry.put("209", newColor("209", 117, 38, 61));
        registry.put("210", newColor("210", 255, 160, 191));
        registry.put("211", newColor("211", 255, 119, 168));
        registry.put("212", newColor("212", 249, 79, 142));
        registry.put("213", newColor("213", 234, 15, 107));
        registry.put("214", newColor("214", 204, 2, 86));
        registry.put("215", newColor("215", 165, 5, 68));
        registry.put("216", newColor("216", 124, 30, 63));
        registry.put("217", newColor("217", 244, 191, 209));
        registry.put("218", newColor("218", 237, 114, 170));
        registry.put("219", newColor("219", 226, 40, 130));
        registry.put("220", newColor("220", 170, 0, 79));
        registry.put("221", newColor("221", 147, 0, 66));
        registry.put("222", newColor("222", 112, 25, 61));
        registry.put("223", newColor("223", 249, 147, 196));
        registry.put("224", newColor("224", 244, 107, 175));
        registry.put("225", newColor("225", 237, 40, 147));
        registry.put("226", newColor("226", 214, 2, 112));
        registry.put("227", newColor("227", 173, 0, 91));
        registry.put("228", newColor("228", 140, 0, 76));
        registry.put("229", newColor("229", 109, 33, 63));
        registry.put("230", newColor("230", 255, 160, 204));
        registry.put("231", newColor("231", 252, 112, 186));
        registry.put("232", newColor("232", 244, 63, 165));
        registry.put("233", newColor("233", 206, 0, 124));
        registry.put("234", newColor("234", 170, 0, 102));
        registry.put("235", newColor("235", 142, 5, 84));
        registry.put("236", newColor("236", 249, 175, 211));
        registry.put("2365", newColor("2365", 247, 196, 216));
        registry.put("237", newColor("237", 244, 132, 196));
        registry.put("2375", newColor("2375", 234, 107, 191));
        registry.put("238", newColor("238", 237, 79, 175));
        registry.put("2385", newColor("2385", 219, 40, 165));
        registry.put("239", newColor("239", 224, 33, 158));
        // The suffixed "239 2X" sorts before "2395", because the space is lower than '5'. Looking
        // up "$239" returns only the plain "239" entry.
        registry.put("239 2X", newColor("239 2X", 196, 5, 124));
        registry.put("2395", newColor("2395", 196, 0, 140));
        registry.put("240", newColor("240", 196, 15, 137));
        registry.put("2405", newColor("2405", 168, 0, 122));
        registry.put("241", newColor("241", 173, 0, 117));
        registry.put("2415", newColor("2415", 155, 0, 112));
        registry.put("242", newColor("242", 124, 28, 81));
        registry.put("2425", newColor("2425", 135, 0, 91));
        registry.put("243", newColor("243", 242, 186, 216));
        registry.put("244", newColor("244", 237, 160, 211));
        registry.put("245", newColor("245", 232, 127, 201));
        registry.put("246", newColor("246", 204, 0, 160));
        registry.put("247", newColor("247", 183, 0, 142));
        registry.put("248", newColor("248", 163, 5, 127));
        registry.put("249", newColor("249", 127, 40, 96));
        registry.put("250", newColor("250", 237, 196, 221));
        registry.put("251", newColor("251", 226, 158, 214));
        registry.put("252", newColor("252", 211, 107, 198));
        registry.put("253", newColor("253", 175, 35, 165));
        registry.put("254", newColor("254", 160, 45, 150));
        registry.put("255", newColor("255", 119, 45, 107));
        registry.put("256", newColor("256", 229, 196, 214));
        registry.put("2562", newColor("2562", 216, 168, 216));
        registry.put("2563", newColor("2563", 209, 160, 204));
        registry.put("2567", newColor("2567", 191, 147, 204));
        registry.put("257", newColor("257", 211, 165, 201));
        registry.put("2572", newColor("2572", 198, 135, 209));
        registry.put("2573", newColor("2573", 186, 124, 188));
        registry.put("2577", newColor("2577", 170, 114, 191));
        registry.put("258", newColor("258", 155, 79, 150));
        registry.put("2582", newColor("2582", 170, 71, 186));
        registry.put("2583", newColor("2583", 158, 79, 165));
        registry.put("2587", newColor("2587", 142, 71, 173));
        registry.put("259", newColor("259", 114, 22, 107));
        registry.put("2592", newColor("2592", 147, 15, 165));
        // Its components (114, 0, 130) give getRGB 0xFF720082: 72 for 114, 00 for 0 and 82 for
        // 130.
        registry.put("2592 2X", newColor("2592 2X", 114, 0, 130));
        registry.put("2593", newColor("2593", 135, 43, 147));
        registry.put("2597", newColor("2597", 102, 0, 140));
        registry.put("260", newColor("260", 104, 30, 91));
        registry.put("2602", newColor("2602", 130, 12, 142));
        registry.put("2603", newColor("2603", 112, 20, 122));
        registry.put("2607", newColor("2607", 91, 2, 122));
        registry.put("261", newColor("261", 94, 33, 84));
        registry.put("2612", newColor("2612", 112, 30, 114));
        registry.put("2613", newColor("2613", 102, 17, 109));
        registry.put("2617", newColor("2617", 86, 12, 112));
        registry.put("262", newColor("262", 84, 35, 68));
        registry.put("2622", newColor("2622", 96, 45, 89));
        registry.put("2623", newColor("2623", 91, 25, 94));
        registry.put("2627", newColor("2627", 76, 20, 94));
        registry.put("263", newColor("263", 224, 206, 224));
        registry.put("2635", newColor("2635", 201, 173, 216));
        registry.put("264", newColor("264", 198, 170, 219));
        registry.put("2645", newColor("2645", 181, 145, 209));
        registry.put("265", newColor("265", 150, 99, 196));
        registry.put("2655", newColor("2655", 155, 109, 198));
        registry.put("266", newColor("266", 109, 40, 170));
        registry.put("2665", newColor("2665", 137, 79, 191));
        registry.put("267", newColor("267", 89, 17, 142));
        registry.put("268", newColor("268", 79, 33, 112));
        registry.put("2685", newColor("2685", 86, 0, 140));
        registry.put("269", newColor("269", 68, 35, 89));
        registry.put("2695", newColor("2695", 68, 35, 94));
        registry.put("270", newColor("270", 186, 175, 211));
        // The run "2705" to "2708" sorts after "270" and before "271". Every four-character key
        // starting with "270" has "270" as a prefix and is therefore longer, so it comes after it.
        registry.put("2705", newColor("2705", 173, 158, 211));
        registry.put("2706", newColor("2706", 209, 206, 221));
        registry.put("2707", newColor("2707", 191, 209, 229));
        registry.put("2708", newColor("2708", 175, 188, 219));
        registry.put("271", newColor("271", 158, 145, 198));
        registry.put("2715", newColor("2715", 147, 122, 204));
        registry.put("2716", newColor("2716", 165, 160, 214));
        registry.put("2717", newColor("2717", 165, 186, 224));
        registry.put("2718", newColor("2718", 91, 119, 204));
        registry.put("272", newColor("272", 137, 119, 186));
        registry.put("2725", newColor("2725", 114, 81, 188));
        registry.put("2726", newColor("2726", 102, 86, 188));
        registry.put("2727", newColor("2727", 94, 104, 196));
        registry.put("2728", newColor("2728", 48, 68, 181));
        registry.put("273", newColor("273", 56, 25, 122));
        registry.put("2735", newColor("2735", 79, 0, 147));
        registry.put("2736", newColor("2736", 73, 48, 173));
        registry.put("2738", newColor("2738", 45, 0, 142));
        registry.put("274", newColor("274", 43, 17, 102));
        registry.put("2745", newColor("2745", 63, 0, 119));
        registry.put("2746", newColor("2746", 63, 40, 147));
        registry.put("2747", newColor("2747", 28, 20, 107));
        registry.put("2748", newColor("2748", 30, 28, 119));
        registry.put("275", newColor("275", 38, 15, 84));
        registry.put("2755", newColor("2755", 53, 0, 109));
        registry.put("2756", newColor("2756", 51, 40, 117));
        registry.put("2757", newColor("2757", 20, 22, 84));
        registry.put("2758", newColor("2758", 25, 33, 104));
        registry.put("276", newColor("276", 43, 33, 71));
        registry.put("2765", newColor("2765", 43, 12, 86));
        registry.put("2766", newColor("2766", 43, 38, 91));
        registry.put("2767", newColor("2767", 20, 33, 61));
        registry.put("2768", newColor("2768", 17, 33, 81));
        registry.put("277", newColor("277", 181, 209, 232));
        registry.put("278", newColor("278", 153, 186, 221));
        registry.put("279", newColor("279", 102, 137, 204));
        // A red component of 0 is within Color's range. getRGB for (0, 43, 127) is 0xFF002B7F.
        registry.put("280", newColor("280", 0, 43, 127));
        registry.put("281", newColor("281", 0, 40, 104));
        registry.put("282", newColor("282", 0, 38, 84));
        registry.put("283", newColor("283", 155, 196, 226));
        registry.put("284", newColor("284", 117, 170, 219));
        registry.put("285", newColor("285", 58, 117, 196));
        registry.put("286", newColor("286", 0, 56, 168));
        registry.put("287", newColor("287", 0, 56, 147));
        registry.put("288", newColor("288", 0, 51, 127));
        registry.put("289", newColor("289", 0, 38, 73));
        registry.put("290", newColor("290", 196, 216, 226));
        registry.put("2905", newColor("2905", 147, 198, 224));
        registry.put("291", newColor("291", 168, 206, 226));
        registry.put("2915", newColor("2915", 96, 175, 221));
        registry.put("292", newColor("292", 117, 178, 221));
        registry.put("2925", newColor("2925", 0, 142, 214));
        registry.put("293", newColor("293", 0, 81, 186));
        registry.put("2935", newColor("2935", 0, 91, 191));
        registry.put("294", newColor("294", 0, 63, 135));
        registry.put("2945", newColor("2945", 0, 84, 160));
        registry.put("295", newColor("295", 0, 56, 107));
        registry.put("2955", newColor("2955", 0, 61, 107));
        registry.put("296", newColor("296", 0, 45, 71));
        registry.put("2965", newColor("2965", 0, 51, 76));
        registry.put("297", newColor("297", 130, 198, 226));
        registry.put("2975", newColor("2975", 186, 224, 226));
        registry.put("298", newColor("298", 81, 181, 224));
        registry.put("2985", newColor("2985", 81, 191, 226));
        registry.put("299", newColor("299", 0, 163, 221));
        registry.put("299 2X", newColor("299 2X", 0, 127, 204));
        registry.put("2995", newColor("2995", 0, 165, 219));
        registry.put("300", newColor("300", 0, 114, 198));
        registry.put("3005", newColor("3005", 0, 132, 201));
        registry.put("301", newColor("301", 0, 91, 153));
        registry.put("3015", newColor("3015", 0, 112, 158));
        registry.put("302", newColor("302", 0, 79, 109));
        registry.put("3025", newColor("3025", 0, 84, 107));
        registry.put("303", newColor("303", 0, 63, 84));
        registry.put("3035", newColor("3035", 0, 68, 84));
        registry.put("304", newColor("304", 165, 221, 226));
        registry.put("305", newColor("305", 112, 206, 226));
        registry.put("306", newColor("306", 0, 188, 226));
        registry.put("306 2X", newColor("306 2X", 0, 163, 209));
        registry.put("307", newColor("307", 0, 122, 165));
        registry.put("308", newColor("308", 0, 96, 124));
        registry.put("309", newColor("309", 0, 63, 73));
        registry.put("310", newColor("310", 114, 209, 221));
        registry.put("3105", newColor("3105", 127, 214, 219));
        registry.put("311", newColor("311", 40, 196, 216));
        registry.put("3115", newColor("3115", 45, 198, 214));
        registry.put("312", newColor("312", 0, 173, 198));
        registry.put("3125", newColor("3125", 0, 183, 198));
        registry.put("313", newColor("313", 0, 153, 181));
        registry.put("3135", newColor("3135", 0, 155, 170));
        registry.put("314", newColor("314", 0, 130, 155));
        registry.put("3145", newColor("3145", 0, 132, 142));
        registry.put("315", newColor("315", 0, 107, 119));
        registry.put("3155", newColor("3155", 0, 109, 117));
        registry.put("316", newColor("316", 0, 73, 79));
        registry.put("3165", newColor("3165", 0, 86, 91));
        registry.put("317", newColor("317", 201, 232, 221));
        registry.put("318", newColor("318", 147, 221, 219));
        registry.put("319", newColor("319", 76, 206, 209));
        registry.put("320", newColor("320", 0, 158, 160));
        registry.put("320 2X", newColor("320 2X", 0, 127, 130));
        registry.put("321", newColor("321", 0, 135, 137));
        registry.put("322", newColor("322", 0, 114, 114));
        registry.put("323", newColor("323", 0, 102, 99));
        registry.put("324", newColor("324", 170, 221, 214));
        registry.put("3242", newColor("3242", 135, 221, 209));
        registry.put("3245", newColor("3245", 140, 224, 209));
        registry.put("3248", newColor("3248", 122, 211, 193));
        registry.put("325", newColor("325", 86, 201, 193));
        registry.put("3252", newColor("3252", 86, 214, 201));
        registry.put("3255", newColor("3255", 71, 214, 193));
        registry.put("3258", newColor("3258", 53, 196, 175));
        registry.put("326", newColor("326", 0, 178, 170));
        registry.put("3262", newColor("3262", 0, 193, 181));
        registry.put("3265", newColor("3265", 0, 198, 178));
        registry.put("3268", newColor("3268", 0, 175, 153));
        // "327" and "327 2X" are separate keys with different components. A lookup must include
        // the suffix to reach the second one.
        registry.put("327", newColor("327", 0, 140, 130));
        registry.put("327 2X", newColor("327 2X", 0, 137, 119));
        registry.put("3272", newColor("3272", 0, 170, 158));
        registry.put("3275", newColor("3275", 0, 178, 160));
        registry.put("3278", newColor("3278", 0, 155, 132));
        registry.put("328", newColor("328", 0, 119, 112));
        // Same components as "327", so Color.equals reports the two as equal and their hashCode
        // values match, while getName, toString and encodeCustom still tell them apart as "$327"
        // and "$3282". A HashMap or HashSet keyed by these colours would keep only one of the two.
        registry.put("3282", newColor("3282", 0, 140, 130));
        registry.put("3285", newColor("3285", 0, 153, 135));
        registry.put("3288", newColor("3288", 0, 130, 112));
        registry.put("329", newColor("329", 0, 109, 102));
        registry.put("3292", newColor("3292", 0, 96, 86));
        registry.put("3295", newColor("3295", 0, 130, 114));
        registry.put("3298", newColor("3298", 0, 107, 91));
        registry.put("330", newColor("330", 0, 89, 81));
        registry.put("3302", newColor("3302", 0, 73, 63));
        registry.put("3305", newColor("3305", 0, 79, 66));
        registry.put("3308", newColor("3308", 0, 68, 56));
        registry.put("331", newColor("331", 186, 234, 214));
        registry.put("332", newColor("332", 160, 229, 206));
        registry.put("333", newColor("333", 94, 221, 193));
        registry.put("334", newColor("334", 0, 153, 124));
        registry.put("335", newColor("335", 0, 124, 102));
        registry.put("336", newColor("336", 0, 104, 84));
        registry.put("337", newColor("337", 155, 219, 193));
        registry.put("3375", newColor("3375", 142, 226, 188));
        registry.put("338", newColor("338", 122, 209, 181));
        registry.put("3385", newColor("3385", 84, 216, 168));
        registry.put("339", newColor("339", 0, 178, 140));
        registry.put("3395", newColor("3395", 0, 201, 147));
        registry.put("340", newColor("340", 0, 153, 119));
        registry.put("3405", newColor("3405", 0, 178, 122));
        registry.put("341", newColor("341", 0, 122, 94));
        registry.put("3415", newColor("3415", 0, 124, 89));
        registry.put("342", newColor("342", 0, 107, 84));
        registry.put("3425", newColor("3425", 0, 104, 71));
        registry.put("343", newColor("343", 0, 86, 63));
        // Each component is stored as given; Color keeps (2, 73, 48) exactly, and getRGB is
        // 0xFF024930.
        registry.put("3435", newColor("3435", 2, 73, 48));
        registry.put("344", newColor("344", 181, 226, 191));
        registry.put("345", newColor("345", 150, 216, 175));
        registry.put("346", newColor("346", 112, 206, 155));
        registry.put("347", newColor("347", 0, 158, 96));
        registry.put("348", newColor("348", 0, 135, 81));
        registry.put("349", newColor("349", 0, 107, 63));
        registry.put("350", newColor("350", 35, 79, 51));
        registry.put("351", newColor("351", 181, 232, 191));
        registry.put("352", newColor("352", 153, 229, 178));
        registry.put("353", newColor("353", 132, 226, 168));
        registry.put("354", newColor("354", 0, 183, 96));
        registry.put("355", newColor("355", 0, 158, 73));
        registry.put("356", newColor("356", 0, 122, 61));
        registry.put("357", newColor("357", 33, 91, 51));
        registry.put("358", newColor("358", 170, 221, 150));
        registry.put("359", newColor("359", 160, 219, 142));
        registry.put("360", newColor("360", 96, 198, 89));
        registry.put("361", newColor("361", 30, 181, 58));
        registry.put("362", newColor("362", 51, 158, 53));
        registry.put("363", newColor("363", 61, 142, 51));
        registry.put("364", newColor("364", 58, 119, 40));
        registry.put("365", newColor("365", 211, 232, 163));
        registry.put("366", newColor("366", 196, 229, 142));
        registry.put("367", newColor("367", 170, 221, 109));
        registry.put("368", newColor("368", 91, 191, 33));
        registry.put("368 2X", newColor("368 2X", 0, 158, 15));
        registry.put("369", newColor("369", 86, 170, 28));
        registry.put("370", newColor("370", 86, 142, 20));
        registry.put("371", newColor("371", 86, 107, 33));
        registry.put("372", newColor("372", 216, 237, 150));
        registry.put("373", newColor("373", 206, 234, 130));
        registry.put("374", newColor("374", 186, 232, 96));
        registry.put("375", newColor("375", 140, 214, 0));
        registry.put("375 2X", newColor("375 2X", 84, 188, 0));
        registry.put("376", newColor("376", 127, 186, 0));
        registry.put("377", newColor("377", 112, 147, 2));
        registry.put("378", newColor("378", 86, 99, 20));
        registry.put("379", newColor("379", 224, 234, 104));
        registry.put("380", newColor("380", 214, 229, 66));
        registry.put("381", newColor("381", 204, 226, 38));
        registry.put("382", newColor("382", 186, 216, 10));
        registry.put("382 2X", newColor("382 2X", 158, 196, 0));
        registry.put("383", newColor("383", 163, 175, 7));
        registry.put("384", newColor("384", 147, 153, 5));
        registry.put("385", newColor("385", 112, 112, 20));
        registry.put("386", newColor("386", 232, 237, 96));
        registry.put("387", newColor("387", 224, 237, 68));
        registry.put("388", newColor("388", 214, 232, 15));
        registry.put("389", newColor("389", 206, 224, 7));
        registry.put("390", newColor("390", 186, 196, 5));
        registry.put("391", newColor("391", 158, 158, 7));
        registry.put("392", newColor("392", 132, 130, 5));
        registry.put("393", newColor("393", 242, 239, 135));
        registry.put("3935", newColor("3935", 242, 237, 109));
        registry.put("394", newColor("394", 234, 237, 53));
        registry.put("3945", newColor("3945", 239, 234, 7));
        registry.put("395", newColor("395", 229, 232, 17));
        registry.put("3955", newColor("3955", 237, 226, 17));
        registry.put("396", newColor("396", 224, 226, 12));
        registry.put("3965", newColor("3965", 232, 221, 17));
        registry.put("397", newColor("397", 193, 191, 10));
        registry.put("3975", newColor("3975", 181, 168, 12));
        registry.put("398", newColor("398", 175, 168, 10));
        registry.put("3985", newColor("3985", 153, 140, 10));
        registry.put("399", newColor("399", 153, 142, 7));
        registry.put("3995", newColor("3995", 109, 96, 2));
        registry.put("400", newColor("400", 209, 198, 181));
        registry.put("401", newColor("401", 193, 181, 165));
        registry.put("402", newColor("402", 175, 165, 147));
        registry.put("403", newColor("403", 153, 140, 124));
        registry.put("404", newColor("404", 130, 117, 102));
        registry.put("405", newColor("405", 107, 94, 79));
        registry.put("406", newColor("406", 206, 193, 181));
        // There is no "407" entry between "406" and "408", so decodeCustom("$407") returns null.
        // The same holds for "493", "195" and "568", whose neighbours exist but which are never
        // put.
        registry.put("408", newColor("408", 168, 153, 140));
        registry.put("409", newColor("409", 153, 137, 124));
        registry.put("410", newColor("410", 124, 109, 99));
        registry.put("411", newColor("411", 102, 89, 76));
        registry.put("412", newColor("412", 61, 48, 40));
        registry.put("413", newColor("413", 198, 193, 178));
        registry.put("414", newColor("414", 181, 175, 160));
        registry.put("415", newColor("415", 163, 158, 140));
        registry.put("416", newColor("416", 142, 140, 122));
        registry.put("417", newColor("417", 119, 114, 99));
        registry.put("418", newColor("418", 96, 94, 79));
        registry.put("419", newColor("419", 40, 40, 33));
        registry.put("420", newColor("420", 209, 204, 191));
        registry.put("421", newColor("421", 191, 186, 175));
        registry.put("422", newColor("422", 175, 170, 163));
        registry.put("423", newColor("423", 150, 147, 142));
        registry.put("424", newColor("424", 130, 127, 119));
        registry.put("425", newColor("425", 96, 96, 91));
        registry.put("426", newColor("426", 43, 43, 40));
        registry.put("427", newColor("427", 221, 219, 209));
        registry.put("428", newColor("428", 209, 206, 198));
        registry.put("429", newColor("429", 173, 175, 170));
        registry.put("430", newColor("430", 145, 150, 147));
        registry.put("431", newColor("431", 102, 109, 112));
        registry.put("432", newColor("432", 68, 79, 81));
        registry.put("433", newColor("433", 48, 56, 58));
        // Its components (10, 12, 17) give getRGB 0xFF0A0C11. Like every entry, it is opaque
        // because the int constructor fixes alpha at 255.
        registry.put("433 2X", newColor("433 2X", 10, 12, 17));
        registry.put("434", newColor("434", 224, 209, 198));
        registry.put("435", newColor("435", 211, 191, 183));
        registry.put("436", newColor("436", 188, 165, 158));
        registry.put("437", newColor("437", 140, 112, 107));
        registry.put("438", newColor("438", 89, 63, 61));
        registry.put("439", newColor("439", 73, 53, 51));
        registry.put("440", newColor("440", 63, 48, 43));
        registry.put("441", newColor("441", 209, 209, 198));
        registry.put("442", newColor("442", 186, 191, 183));
        registry.put("443", newColor("443", 163, 168, 163));
        registry.put("444", newColor("444", 137, 142, 140));
        registry.put("445", newColor("445", 86, 89, 89));
        registry.put("446", newColor("446", 73, 76, 73));
        registry.put("447", newColor("447", 63, 63, 56));
        registry.put("448", newColor("448", 84, 71, 45));
        registry.put("4485", newColor("4485", 96, 76, 17));
        registry.put("449", newColor("449", 84, 71, 38));
        registry.put("4495", newColor("4495", 135, 117, 48));
        registry.put("450", newColor("450", 96, 84, 43));
        registry.put("4505", newColor("4505", 160, 145, 81));
        registry.put("451", newColor("451", 173, 160, 122));
        registry.put("4515", newColor("4515", 188, 173, 117));
        registry.put("452", newColor("452", 196, 183, 150));
        // The suffixed "452 2X" is stored as its own entry with its own components, independent of
        // "452". It sorts before "4525" because the space is lower than '5'.
        registry.put("452 2X", newColor("452 2X", 0, 153, 68));
        registry.put("4525", newColor("4525", 204, 191, 142));
        registry.put("453", newColor("453", 214, 204, 175));
        registry.put("4535", newColor("4535", 219, 206, 165));
        registry.put("454", newColor("454", 226, 216, 191));
        registry.put("4545", newColor("4545", 229, 219, 186));
        registry.put("455", newColor("455", 102, 86, 20));
        registry.put("456", newColor("456", 153, 135, 20));
        registry.put("457", newColor("457", 181, 155, 12));
        registry.put("458", newColor("458", 221, 204, 107));
        registry.put("459", newColor("459", 226, 214, 124));
        registry.put("460", newColor("460", 234, 221, 150));
        registry.put("461", newColor("461", 237, 229, 173));
        registry.put("462", newColor("462", 91, 71, 35));
        registry.put("4625", newColor("4625", 71, 35, 17));
        registry.put("463", newColor("463", 117, 84, 38));
        registry.put("4635", newColor("4635", 140, 89, 51));
        registry.put("464", newColor("464", 135, 96, 40));
        registry.put("464 2X", newColor("464 2X", 112, 66, 20));
        registry.put("4645", newColor("4645", 178, 130, 96));
        registry.put("465", newColor("465", 193, 168, 117));
        registry.put("4655", newColor("4655", 196, 153, 119));
        registry.put("466", newColor("466", 209, 191, 145));
        registry.put("4665", newColor("4665", 216, 181, 150));
        registry.put("467", newColor("467", 221, 204, 165));
        registry.put("4675", newColor("4675", 229, 198, 170));
        registry.put("468", newColor("468", 226, 214, 181));
        registry.put("4685", newColor("4685", 237, 211, 188));
        registry.put("469", newColor("469", 96, 51, 17));
        registry.put("4695", newColor("4695", 81, 38, 28));
        registry.put("470", newColor("470", 155, 79, 25));
        registry.put("4705", newColor("4705", 124, 81, 61));
        registry.put("471", newColor("471", 188, 94, 30));
        registry.put("471 2X", newColor("471 2X", 163, 68, 2));
        registry.put("4715", newColor("4715", 153, 112, 91));
        registry.put("472", newColor("472", 234, 170, 122));
        registry.put("4725", newColor("4725", 181, 145, 124));
        registry.put("473", newColor("473", 244, 196, 160));
        registry.put("4735", newColor("4735", 204, 175, 155));
        registry.put("474", newColor("474", 244, 204, 170));
        registry.put("4745", newColor("4745", 216, 191, 170));
        registry.put("475", newColor("475", 247, 211, 181));
        registry.put("4755", newColor("4755", 226, 204, 186));
        registry.put("476", newColor("476", 89, 61, 43));
        registry.put("477", newColor("477", 99, 56, 38));
        registry.put("478", newColor("478", 122, 63, 40));
        registry.put("479", newColor("479", 175, 137, 112));
        registry.put("480", newColor("480", 211, 183, 163));
        registry.put("481", newColor("481", 224, 204, 186));
        registry.put("482", newColor("482", 229, 211, 193));
        registry.put("483", newColor("483", 107, 48, 33));
        registry.put("484", newColor("484", 155, 48, 28));
        registry.put("485", newColor("485", 216, 30, 5));
        registry.put("485 2X", newColor("485 2X", 204, 12, 0));
        registry.put("486", newColor("486", 237, 158, 132));
        registry.put("487", newColor("487", 239, 181, 160));
        registry.put("488", newColor("488", 242, 196, 175));
        registry.put("489", newColor("489", 242, 209, 191));
        registry.put("490", newColor("490", 91, 38, 38));
        registry.put("491", newColor("491", 117, 40, 40));
        registry.put("492", newColor("492", 145, 51, 56));
        // "494" follows "492" with no "493" entry in between, so that key decodes to null.
        registry.put("494", newColor("494", 242, 173, 178));
        registry.put("495", newColor("495", 244, 188, 191));
        registry.put("496", newColor("496", 247, 201, 198));
        registry.put("497", newColor("497", 81, 40, 38));
        registry.put("4975", newColor("4975", 68, 30, 28));
        registry.put("498", newColor("498", 109, 51, 43));
        registry.put("4985", newColor("4985", 132, 73, 73));
        registry.put("499", newColor("499", 122, 56, 45));
        registry.put("4995", newColor("4995", 165, 107, 109));
        registry.put("500", newColor("500", 206, 137, 140));
        registry.put("5005", newColor("5005", 188, 135, 135));
        registry.put("501", newColor("501", 234, 178, 178));
        registry.put("5015", newColor("5015", 216, 173, 168));
        registry.put("502", newColor("502", 242, 198, 196));
        registry.put("5025", newColor("5025", 226, 188, 183));
        registry.put("503", newColor("503", 244, 209, 204));
        registry.put("5035", newColor("5035", 237, 206, 198));
        registry.put("504", newColor("504", 81, 30, 38));
        registry.put("505", newColor("505", 102, 30, 43));
        registry.put("506", newColor("506", 122, 38, 56));
        registry.put("507", newColor("507", 216, 137, 155));
        registry.put("508", newColor("508", 232, 165, 175));
        registry.put("509", newColor("509", 242, 186, 191));
        registry.put("510", newColor("510", 244, 198, 201));
        registry.put("511", newColor("511", 96, 33, 68));
        registry.put("5115", newColor("5115", 79, 33, 58));
        registry.put("512", newColor("512", 132, 33, 107));
        registry.put("5125", newColor("5125", 117, 71, 96));
        registry.put("513", newColor("513", 158, 35, 135));
        registry.put("5135", newColor("5135", 147, 107, 127));
        registry.put("514", newColor("514", 216, 132, 188));
        registry.put("5145", newColor("5145", 173, 135, 153));
        registry.put("515", newColor("515", 232, 163, 201));
        registry.put("5155", newColor("5155", 204, 175, 183));
        registry.put("516", newColor("516", 242, 186, 211));
        registry.put("5165", newColor("5165", 224, 201, 204));
        registry.put("517", newColor("517", 244, 204, 216));
        registry.put("5175", newColor("5175", 232, 214, 209));
        registry.put("518", newColor("518", 81, 45, 68));
        registry.put("5185", newColor("5185", 71, 40, 53));
        registry.put("519", newColor("519", 99, 48, 94));
        registry.put("5195", newColor("5195", 89, 51, 68));
        registry.put("520", newColor("520", 112, 53, 114));
        registry.put("5205", newColor("5205", 142, 104, 119));
        registry.put("521", newColor("521", 181, 140, 178));
        registry.put("5215", newColor("5215", 181, 147, 155));
        registry.put("522", newColor("522", 198, 163, 193));
        registry.put("5225", newColor("5225", 204, 173, 175));
        registry.put("523", newColor("523", 211, 183, 204));
        registry.put("5235", newColor("5235", 221, 198, 196));
        registry.put("524", newColor("524", 226, 204, 211));
        registry.put("5245", newColor("5245", 229, 211, 204));
        registry.put("525", newColor("525", 81, 38, 84));
        registry.put("5255", newColor("5255", 53, 38, 79));
        registry.put("526", newColor("526", 104, 33, 122));
        registry.put("5265", newColor("5265", 73, 61, 99));
        registry.put("527", newColor("527", 122, 30, 153));
        registry.put("5275", newColor("5275", 96, 86, 119));
        registry.put("528", newColor("528", 175, 114, 193));
        registry.put("5285", newColor("5285", 140, 130, 153));
        registry.put("529", newColor("529", 206, 163, 211));
        registry.put("5295", newColor("5295", 178, 168, 181));
        registry.put("530", newColor("530", 214, 175, 214));
        registry.put("5305", newColor("5305", 204, 193, 198));
        registry.put("531", newColor("531", 229, 198, 219));
        registry.put("5315", newColor("5315", 219, 211, 211));
        registry.put("532", newColor("532", 53, 56, 66));
        registry.put("533", newColor("533", 53, 63, 91));
        registry.put("534", newColor("534", 58, 73, 114));
        registry.put("535", newColor("535", 155, 163, 183));
        registry.put("536", newColor("536", 173, 178, 193));
        registry.put("537", newColor("537", 196, 198, 206));
        registry.put("538", newColor("538", 214, 211, 214));
        registry.put("539", newColor("539", 0, 48, 73));
        registry.put("5395", newColor("5395", 2, 40, 58));
        registry.put("540", newColor("540", 0, 51, 91));
        registry.put("5405", newColor("5405", 63, 96, 117));
        registry.put("541", newColor("541", 0, 63, 119));
        registry.put("5415", newColor("5415", 96, 124, 140));
        registry.put("542", newColor("542", 102, 147, 188));
        registry.put("5425", newColor("5425", 132, 153, 165));
        registry.put("543", newColor("543", 147, 183, 209));
        registry.put("5435", newColor("5435", 175, 188, 191));
        registry.put("544", newColor("544", 183, 204, 219));
        registry.put("5445", newColor("5445", 196, 204, 204));
        registry.put("545", newColor("545", 196, 211, 221));
        registry.put("5455", newColor("5455", 214, 216, 211));
        registry.put("546", newColor("546", 12, 56, 68));
        registry.put("5463", newColor("5463", 0, 53, 58));
        registry.put("5467", newColor("5467", 25, 56, 51));
        registry.put("547", newColor("547", 0, 63, 84));
        registry.put("5473", newColor("5473", 38, 104, 109));
        registry.put("5477", newColor("5477", 58, 86, 79));
        registry.put("548", newColor("548", 0, 68, 89));
        registry.put("5483", newColor("5483", 96, 145, 145));
        registry.put("5487", newColor("5487", 102, 124, 114));
        registry.put("549", newColor("549", 94, 153, 170));
        registry.put("5493", newColor("5493", 140, 175, 173));
        registry.put("5497", newColor("5497", 145, 163, 153));
        registry.put("550", newColor("550", 135, 175, 191));
        registry.put("5503", newColor("5503", 170, 196, 191));
        registry.put("5507", newColor("5507", 175, 186, 178));
        registry.put("551", newColor("551", 163, 193, 201));
        registry.put("5513", newColor("5513", 206, 216, 209));
        registry.put("5517", newColor("5517", 201, 206, 196));
        registry.put("552", newColor("552", 196, 214, 214));
        registry.put("5523", newColor("5523", 214, 221, 214));
        registry.put("5527", newColor("5527", 206, 209, 198));
        registry.put("553", newColor("553", 35, 68, 53));
        registry.put("5535", newColor("5535", 33, 61, 48));
        registry.put("554", newColor("554", 25, 94, 71));
        registry.put("5545", newColor("5545", 79, 109, 94));
        registry.put("555", newColor("555", 7, 109, 84));
        registry.put("5555", newColor("5555", 119, 145, 130));
        registry.put("556", newColor("556", 122, 168, 145));
        registry.put("5565", newColor("5565", 150, 170, 153));
        registry.put("557", newColor("557", 163, 193, 173));
        registry.put("5575", newColor("5575", 175, 191, 173));
        registry.put("558", newColor("558", 183, 206, 188));
        registry.put("5585", newColor("5585", 196, 206, 191));
        registry.put("559", newColor("559", 198, 214, 196));
        registry.put("5595", newColor("5595", 216, 219, 204));
        registry.put("560", newColor("560", 43, 76, 63));
        registry.put("5605", newColor("5605", 35, 58, 45));
        registry.put("561", newColor("561", 38, 102, 89));
        registry.put("5615", newColor("5615", 84, 104, 86));
        registry.put("562", newColor("562", 30, 122, 109));
        registry.put("5625", newColor("5625", 114, 132, 112));
        registry.put("563", newColor("563", 127, 188, 170));
        registry.put("5635", newColor("5635", 158, 170, 153));
        registry.put("564", newColor("564", 5, 112, 94));
        registry.put("5645", newColor("5645", 188, 193, 178));
        registry.put("565", newColor("565", 188, 219, 204));
        registry.put("5655", newColor("5655", 198, 204, 186));
        registry.put("566", newColor("566", 209, 226, 211));
        registry.put("5665", newColor("5665", 214, 214, 198));
        registry.put("567", newColor("567", 38, 81, 66));
        // "569" follows "567" with no "568" entry, so "$568" decodes to null.
        registry.put("569", newColor("569", 0, 135, 114));
        registry.put("570", newColor("570", 127, 198, 178));
        registry.put("571", newColor("571", 170, 219, 198));
        registry.put("572", newColor("572", 188, 226, 206));
        registry.put("573", newColor("573", 204, 229, 214));
        registry.put("574", newColor("574", 73, 89, 40));
        registry.put("5743", newColor("5743", 63, 73, 38));
        registry.put("5747", newColor("5747", 66, 71, 22));
        registry.put("575", newColor("575", 84, 119, 48));
        registry.put("5753", newColor("5753", 94, 102, 58));
        registry.put("5757", newColor("5757", 107, 112, 43));
        registry.put("576", newColor("576", 96, 142, 58));
        registry.put("5763", newColor("5763", 119, 124, 79));
        registry.put("5767", newColor("5767", 140, 145, 79));
        registry.put("577", newColor("577", 181, 204, 142));
        registry.put("5773", newColor("5773", 155, 158, 114));
        registry.put("5777", newColor("5777", 170, 173, 117));
        registry.put("578", newColor("578", 198, 214, 160));
        registry.put("5783", newColor("5783", 181, 181, 142));
        registry.put("5787", newColor("5787", 198, 198, 153));
        registry.put("579", newColor("579", 201, 214, 163));
        registry.put("5793", newColor("5793", 198, 198, 165));
        registry.put("5797", newColor("5797", 211, 209, 170));
        registry.put("580", newColor("580", 216, 221, 181));
        registry.put("5803", newColor("5803", 216, 214, 183));
        registry.put("5807", newColor("5807", 224, 221, 188));
        registry.put("581", newColor("581", 96, 94, 17));
        registry.put("5815", newColor("5815", 73, 68, 17));
        registry.put("582", newColor("582", 135, 137, 5));
        registry.put("5825", newColor("5825", 117, 112, 43));
        registry.put("583", newColor("583", 170, 186, 10));
        registry.put("5835", newColor("5835", 158, 153, 89));
        registry.put("584", newColor("584", 206, 214, 73));
        registry.put("5845", newColor("5845", 178, 170, 112));
        registry.put("585", newColor("585", 219, 224, 107));
        registry.put("5855", newColor("5855", 204, 198, 147));
        registry.put("586", newColor("586", 226, 229, 132));
        registry.put("5865", newColor("5865", 214, 206, 163));
        registry.put("587", newColor("587", 232, 232, 155));
        registry.put("5875", newColor("5875", 224, 219, 181));
        // The "600" series sorts after every key beginning with '5', such as "5875", because the
        // first character '6' decides the comparison, whatever the lengths.
        registry.put("600", newColor("600", 244, 237, 175));
        registry.put("601", newColor("601", 242, 237, 158));
        registry.put("602", newColor("602", 242, 234, 135));
        registry.put("603", newColor("603", 237, 232, 91));
        registry.put("604", newColor("604", 232, 221, 33));
        registry.put("605", newColor("605", 221, 206, 17));
        registry.put("606", newColor("606", 211, 191, 17));
        registry.put("607", newColor("607", 242, 234, 188));
        registry.put("608", newColor("608", 239, 232, 173));
        registry.put("609", newColor("609", 234, 229, 150));
        registry.put("610", newColor("610", 226, 219, 114));
        registry.put("611", newColor("611", 214, 206, 73));
        registry.put("612", newColor("612", 196, 186, 0));
        registry.put("613", newColor("613", 175, 160, 12));
        registry.put("614", newColor("614", 234, 226, 183));
        registry.put("615", newColor("615", 226, 219, 170));
        registry.put("616", newColor("616", 221, 214, 155));
        registry.put("617", newColor("617", 204, 196, 124));
        registry.put("618", newColor("618", 181, 170, 89));
        registry.put("619", newColor("619", 150, 140, 40));
        registry.put("620", newColor("620", 132, 119, 17));
        registry.put("621", newColor("621", 216, 221, 206));
        registry.put("622", newColor("622", 193, 209, 191));
        registry.put("623", newColor("623", 165, 191, 170));
        registry.put("624", newColor("624", 127, 160, 140));
        registry.put("625", newColor("625", 91, 135, 114));
        registry.put("626", newColor("626", 33, 84, 63));
        registry.put("627", newColor("627", 12, 48, 38));
        registry.put("628", newColor("628", 204, 226, 221));
        registry.put("629", newColor("629", 178, 216, 216));
        registry.put("630", newColor("630", 140, 204, 211));
        registry.put("631", newColor("631", 84, 183, 198));
        registry.put("632", newColor("632", 0, 160, 186));
        registry.put("633", newColor("633", 0, 127, 153));
        registry.put("634", newColor("634", 0, 102, 127));
        registry.put("635", newColor("635", 186, 224, 224));
        registry.put("636", newColor("636", 153, 214, 221));
        registry.put("637", newColor("637", 107, 201, 219));
        registry.put("638", newColor("638", 0, 181, 214));
        registry.put("639", newColor("639", 0, 160, 196));
        registry.put("640", newColor("640", 0, 140, 178));
        registry.put("641", newColor("641", 0, 122, 165));
        registry.put("642", newColor("642", 209, 216, 216));
        registry.put("643", newColor("643", 198, 209, 214));
        registry.put("644", newColor("644", 155, 175, 196));
        registry.put("645", newColor("645", 119, 150, 178));
        registry.put("646", newColor("646", 94, 130, 163));
        registry.put("647", newColor("647", 38, 84, 124));
        registry.put("648", newColor("648", 0, 48, 94));
        registry.put("649", newColor("649", 214, 214, 216));
        registry.put("650", newColor("650", 191, 198, 209));
        registry.put("651", newColor("651", 155, 170, 191));
        registry.put("652", newColor("652", 109, 135, 168));
        registry.put("653", newColor("653", 51, 86, 135));
        registry.put("654", newColor("654", 15, 43, 91));
        registry.put("655", newColor("655", 12, 28, 71));
        registry.put("656", newColor("656", 214, 219, 224));
        registry.put("657", newColor("657", 193, 201, 221));
        registry.put("658", newColor("658", 165, 175, 214));
        registry.put("659", newColor("659", 127, 140, 191));
        registry.put("660", newColor("660", 89, 96, 168));
        registry.put("661", newColor("661", 45, 51, 142));
        registry.put("662", newColor("662", 12, 25, 117));
        registry.put("663", newColor("663", 226, 211, 214));
        registry.put("664", newColor("664", 216, 204, 209));
        registry.put("665", newColor("665", 198, 181, 196));
        registry.put("666", newColor("666", 168, 147, 173));
        registry.put("667", newColor("667", 127, 102, 137));
        registry.put("668", newColor("668", 102, 73, 117));
        registry.put("669", newColor("669", 71, 43, 89));
        registry.put("670", newColor("670", 242, 214, 216));
        registry.put("671", newColor("671", 239, 198, 211));
        registry.put("672", newColor("672", 234, 170, 196));
        registry.put("673", newColor("673", 224, 140, 178));
        registry.put("674", newColor("674", 211, 107, 158));
        registry.put("675", newColor("675", 188, 56, 119));
        registry.put("676", newColor("676", 160, 0, 84));
        registry.put("677", newColor("677", 237, 214, 214));
        registry.put("678", newColor("678", 234, 204, 206));
        registry.put("679", newColor("679", 229, 191, 198));
        registry.put("680", newColor("680", 211, 158, 175));
        registry.put("681", newColor("681", 183, 114, 142));
        registry.put("682", newColor("682", 160, 81, 117));
        registry.put("683", newColor("683", 127, 40, 79));
        registry.put("684", newColor("684", 239, 204, 206));
        registry.put("685", newColor("685", 234, 191, 196));
        registry.put("686", newColor("686", 224, 170, 186));
        registry.put("687", newColor("687", 201, 137, 158));
        registry.put("688", newColor("688", 178, 102, 132));
        registry.put("689", newColor("689", 147, 66, 102));
        registry.put("690", newColor("690", 112, 35, 66));
        registry.put("691", newColor("691", 239, 209, 201));
        registry.put("692", newColor("692", 232, 191, 186));
        registry.put("693", newColor("693", 219, 168, 165));
        registry.put("694", newColor("694", 201, 140, 140));
        registry.put("695", newColor("695", 178, 107, 112));
        registry.put("696", newColor("696", 142, 71, 73));
        registry.put("697", newColor("697", 127, 56, 58));
        registry.put("698", newColor("698", 247, 209, 204));
        registry.put("699", newColor("699", 247, 191, 191));
        registry.put("700", newColor("700", 242, 165, 170));
        registry.put("701", newColor("701", 232, 135, 142));
        registry.put("702", newColor("702", 214, 96, 109));
        registry.put("703", newColor("703", 183, 56, 68));
        registry.put("704", newColor("704", 158, 40, 40));
        registry.put("705", newColor("705", 249, 221, 214));
        registry.put("706", newColor("706", 252, 201, 198));
        registry.put("707", newColor("707", 252, 173, 175));
        registry.put("708", newColor("708", 249, 142, 153));
        registry.put("709", newColor("709", 242, 104, 119));
        registry.put("710", newColor("710", 224, 66, 81));
        registry.put("711", newColor("711", 209, 45, 51));
        registry.put("712", newColor("712", 255, 211, 170));
        registry.put("713", newColor("713", 249, 201, 163));
        registry.put("714", newColor("714", 249, 186, 130));
        registry.put("715", newColor("715", 252, 158, 73));
        registry.put("716", newColor("716", 242, 132, 17));
        registry.put("717", newColor("717", 211, 109, 0));
        registry.put("718", newColor("718", 191, 91, 0));
        registry.put("719", newColor("719", 244, 209, 175));
        registry.put("720", newColor("720", 239, 196, 158));
        registry.put("721", newColor("721", 232, 178, 130));
        registry.put("722", newColor("722", 209, 142, 84));
        registry.put("723", newColor("723", 186, 117, 48));
        registry.put("724", newColor("724", 142, 73, 5));
        registry.put("725", newColor("725", 117, 56, 2));
        registry.put("726", newColor("726", 237, 211, 181));
        registry.put("727", newColor("727", 226, 191, 155));
        registry.put("728", newColor("728", 211, 168, 124));
        registry.put("729", newColor("729", 193, 142, 96));
        registry.put("730", newColor("730", 170, 117, 63));
        registry.put("731", newColor("731", 114, 63, 10));
        registry.put("732", newColor("732", 96, 51, 10));
        // Keys from "801" on are inserted in pairs, a plain key followed by its " 2X" form. In
        // string order each suffixed key falls directly after its plain key, because no other key
        // starts with the same three digits.
        registry.put("801", newColor("801", 0, 170, 204));
        registry.put("801 2X", newColor("801 2X", 0, 137, 175));
        registry.put("802", newColor("802", 96, 221, 73));
        registry.put("802 2X", newColor("802 2X", 28, 206, 40));
        registry.put("803", newColor("803", 255, 237, 56));
        registry.put("803 2X", newColor("803 2X", 255, 216, 22));
        registry.put("804", newColor("804", 255, 147, 56));
        registry.put("804 2X", newColor("804 2X", 255, 127, 30));
        registry.put("805", newColor("805", 249, 89, 81));
        registry.put("805 2X", newColor("805 2X", 249, 58, 43));
        // A component of 255 is the top of Color's range and is accepted. For (255, 0, 147),
        // getRGB gives 0xFFFF0093.
        registry.put("806", newColor("806", 255, 0, 147));
        registry.put("806 2X", newColor("806 2X", 247, 2, 124));
        registry.put("807", newColor("807", 214, 0, 158));
        registry.put("807 2X", newColor("807 2X", 191, 0, 140));
        registry.put("808", newColor("808", 0, 181, 155));
        registry.put("808 2X", newColor("808 2X", 0, 160, 135));
        registry.put("809", newColor("809", 221, 224, 15));
        registry.put("809 2X", newColor("809 2X", 214, 214, 12));
        registry.put("810", newColor("810", 255, 204, 30));
        registry.put("810 2X", newColor("810 2X", 255, 188, 33));
        registry.put("811", newColor("811", 255, 114, 71));
        registry.put("811 2X", newColor("811 2X", 255, 84, 22));
        registry.put("812", newColor("812", 252, 35, 102));
        registry.put("812 2X", newColor("812 2X", 252, 7, 79));
        registry.put("813", newColor("813", 229, 0, 153));
        registry.put("813 2X", newColor("813 2X", 209, 0, 132));
        registry.put("814", newColor("814", 140, 96, 193));
        // This is the greatest key in string order: it starts with "814", the highest
        // three-character start among the keys, and is longer than "814". It is therefore the
        // map's last key. Once this put returns, the table is complete and registerColorCodec goes
        // on to register the codec.
        registry.put("814 2X", newColor("814 2X", 112, 63, 175));
    }

}
