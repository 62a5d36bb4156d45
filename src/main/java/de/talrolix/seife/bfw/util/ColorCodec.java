/*
 * Turns java.awt.Color values into text and back, consulting pluggable extensions first. Three
 * static registries are kept together under codecRegistry's lock: extensions by id, tone renderer
 * names by extension class name, and a list in registration order. encode asks each listed
 * extension in turn and falls back to hex. decode routes text starting with '#' to the hex parser
 * and any other text to the extension registered under its first character.
 */
package de.talrolix.seife.bfw.util;

import java.awt.Color;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class ColorCodec {

    /**
     * Keyed by id; decode looks up only the first character of the text, so only one-character ids
     * are reachable from decode.
     */
    private static HashMap codecRegistry = new HashMap();
    private static List codecs = new LinkedList();
    /**
     * Maps an extension's class name to its custom tone string; the mutators change it only while
     * holding codecRegistry's lock.
     */
    private static HashMap customToneRegistry = new HashMap();


    /**
     * Takes codecRegistry before codecs, the same order every method that holds both locks uses,
     * so the two locks are never taken in reverse order.
     */
    public static void clearCodecs() {
        synchronized(codecRegistry) {
            codecRegistry.clear();
            customToneRegistry.clear();
            synchronized(codecs) {
                codecs.clear();
            }
        }
    }


    public static void registerCodec(String id,
                                     String customTone,
                                     ColorCodecExtension codec) {
        synchronized(codecRegistry) {
            synchronized(codecs) {
                codecRegistry.put(id, codec);
                customToneRegistry.put(
                    codec.getClass().getName(), customTone);
                codecs.add(codec);
            }
        }
    }


    public static void unregisterCodec(String id) {
        synchronized(codecRegistry) {
            ColorCodecExtension codec = (ColorCodecExtension)codecRegistry.get(id);
            synchronized(codecs) {
                if(codec != null) {
                    codecRegistry.remove(id);
                    customToneRegistry.remove(codec.getClass().getName());
                    codecs.remove(codec);
                }
            }
        }
    }


    /**
     * Iterates a snapshot from getRegisteredExtensions, so no lock is held while extensions run
     * and concurrent registration can't disturb the loop; the first non-null answer wins.
     */
    public static String encode(Color color) {
        String result = null;
        for(Iterator i = Arrays.asList(getRegisteredExtensions()).iterator(); i.hasNext(); ) {
            ColorCodecExtension codec = (ColorCodecExtension)i.next();
            if((result = codec.encodeCustom(color)) != null) {
                return result;
            }
        }
        return encodeRgb(color);
    }


    /**
     * Writes two lowercase hex digits per channel and appends alpha only when the color is not
     * opaque. Color(10, 255, 0, 128) gives #0aff0080, and Color(10, 255, 0) gives #0aff00.
     */
    public static String encodeRgb(Color color) {
        String alpha = null;
        String red = Integer.toHexString(color.getRed());
        String green = Integer.toHexString(color.getGreen());
        String blue = Integer.toHexString(color.getBlue());
        if(color.getAlpha() < 255)
            alpha = Integer.toHexString(color.getAlpha());
        if(red.length() < 2)
            red = '0' + red;
        if(green.length() < 2)
            green = '0' + green;
        if(blue.length() < 2)
            blue = '0' + blue;
        if(alpha != null && alpha.length() < 2)
            alpha = '0' + alpha;
        return '#' + (alpha == null ?
            (red + green + blue) : (red + green + blue + alpha));
    }


    public static Color decode(String hexColor) {
        if(hexColor == null)
            throw new NullPointerException();
        // Empty text decodes to opaque green.
        if(hexColor.length() == 0)
            return new Color(0, 255, 0);

        // These defaults make unparseable hex fall back to red. Channels parsed before a failure
        // keep their values, so #12zz00 yields r=0x12, g=0, b=0, and #12 does the same through the
        // index exception.
        int r = 255;
        int g = 0;
        int b = 0;
        int a = -1;
        if(hexColor.charAt(0) == '#') {
            try {
                r = Integer.parseInt(hexColor.substring(1, 3), 0x10);
                g = Integer.parseInt(hexColor.substring(3, 5), 0x10);
                b = Integer.parseInt(hexColor.substring(5, 7), 0x10);
                // Text of nine or more characters carries alpha: #0aff0080 gives a=128, while
                // shorter text leaves a at -1 and builds an opaque color.
                if(hexColor.length() >= 9)
                    a = Integer.parseInt(hexColor.substring(7, 9), 0x10);
            }
            catch(NumberFormatException nfe) {}
            catch(StringIndexOutOfBoundsException ioobe) {}
        }
        else {
            String p = new StringBuffer()
                .append(hexColor.charAt(0)).toString();
            // The extension receives the whole text, prefix included; if no extension is
            // registered under that character, the red default is returned.
            ColorCodecExtension codec = (ColorCodecExtension)codecRegistry.get(p);
            if(codec != null)
                return codec.decodeCustom(hexColor);
        }
        if(a >= 0)
            return new Color(r, g, b, a);
        else
            return new Color(r, g, b);
    }


    public static ColorCodecExtension[] getRegisteredExtensions() {
        ColorCodecExtension[] result;
        synchronized(codecs) {
            result = (ColorCodecExtension[])codecs.toArray(
                new ColorCodecExtension[codecs.size()]);
        }
        return result;
    }


    /**
     * Looks up by class name, so it returns null for an extension class that was never registered.
     */
    public static String getCustomToneRendererForExtension(
                             ColorCodecExtension extension) {
        return (String)customToneRegistry.get(extension.getClass().getName());
    }

}
