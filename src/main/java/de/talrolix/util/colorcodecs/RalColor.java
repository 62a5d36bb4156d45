/*
 * Holds a fixed table of named colors, each a Color subclass instance carrying a four-digit code,
 * and registers a "+" codec that turns those instances into text codes and back.
 * registerColorCodec fills the static ralColors map, then registers one extra instance as the
 * codec. decodeCustom reads only that map and encodeCustom reads only its argument, so the codec
 * instance's own color plays no part. Encoding writes "+" and the name, and decoding strips one
 * character and looks up the rest. A table entry therefore decodes back to the same object, as
 * long as the table is not refilled in between.
 */
package de.talrolix.util.colorcodecs;

import de.talrolix.seife.bfw.util.ColorCodec;
import de.talrolix.seife.bfw.util.ColorCodecExtension;

import java.awt.Color;
import java.util.TreeMap;

import app.ui.Messages;

/**
 * Subclassing Color lets table entries go wherever a Color is expected. The name field keeps the
 * code, which RGB alone cannot identify because several entries share RGB values.
 */
public class RalColor
    extends Color
    implements ColorCodecExtension
{
    public String getName()
    {
        // Returns the code given at creation, e.g. "5015"; for the codec instance it is
        // "registered".
        return name;
    }

    /**
     * Builds the code, a space, then the message for that code. Unlike PaletteColor, the returned
     * text gets no special handling. If the lookup gave null, string concatenation would print it
     * as "null".
     */
    public String getDescription()
    {
        // Message keys take the form "RalColor." plus the code, e.g. "RalColor.1000"; the codec
        // instance asks for "RalColor.registered".
        return getName() + " " +  Messages.getMessage("RalColor." + name);
    }

    /**
     * Being final, this always gives the bare code without the "+" prefix, e.g. "1000".
     */
    public final String toString ()
    {
        return getName();
    }


    /**
     * Every table entry and the codec instance are made here. The name argument is what getName,
     * toString and encodeCustom return later.
     */
    private static RalColor create(final String name, int r, int g, int b)
    {
        return new RalColor(name, r, g, b);
    }


    /**
     * Components must lie in 0 to 255, or the Color constructor throws IllegalArgumentException;
     * alpha is always 255.
     */
    private RalColor(String name, int r, int g, int b)
    {
        // The int constructor stores each component exactly as given, e.g. 204, 198, 140 for the
        // entry under "1000".
        super(r, g, b);
        this.name = name;
    }


    private RalColor()
    {
        // Zero float components map to 0 in each channel, so this gives opaque black, and the name
        // stays the field default, the empty string.
        super(0f, 0f, 0f);
    }

    /* registry */
    private String name ="";

    /**
     * Maps the code without its prefix to its color. It is static and shared by every instance,
     * including the codec one. All keys are four digits, so TreeMap string order matches numeric
     * order.
     */
    private static final TreeMap ralColors = new TreeMap();

    /**
     * Drops the first character, taken to be "+", without looking at it. Unknown codes give null
     * and an empty string throws StringIndexOutOfBoundsException. Example: "+3020" looks up
     * "3020".
     */
    public Color decodeCustom(String color)
    {
        return (RalColor)ralColors.get(color.substring(1));
    }

    /**
     * Returns null for any Color that is not a RalColor, so a plain Color with the same RGB as a
     * table entry is not encoded here. Otherwise it yields "+" plus the name, e.g. "+1000", which
     * decodeCustom maps back to the instance stored under "1000".
     */
    public String encodeCustom(Color c)
    {
        if (c instanceof RalColor)
        {
            // The cast cannot fail because instanceof has just held. A null argument fails
            // instanceof and returns null.
            final RalColor color = (RalColor)c;
            return "+" + color.getName();
        }
        else return null;
    }


    /**
     * Fills the table, then registers the codec; decodeCustom reads only ralColors, so nothing
     * decodes before this runs. Calling it again overwrites every key with a new instance, so
     * colors decoded earlier are not the same objects as those decoded afterwards.
     */
    public static void registerColorCodec()
    {
        // Each key must equal the name passed to create. encodeCustom writes the name and
        // decodeCustom looks up the key, so a mismatch would make a color encode to a code that
        // decodes to null or to another entry.
        ralColors.put("1000", RalColor.create("1000", 204,198,140));
        // Gaps in the numbering are absent keys. 1008, 1009 and 1010 are not stored, so "+1009"
        // finds nothing and decodes to null.
        ralColors.put("1001", RalColor.create("1001", 212,190,140));
        ralColors.put("1002", RalColor.create("1002", 212,182,116));
        ralColors.put("1003", RalColor.create("1003", 244,186,12));
        ralColors.put("1004", RalColor.create("1004", 228,178,4));
        ralColors.put("1005", RalColor.create("1005", 204,158,4));
        ralColors.put("1006", RalColor.create("1006", 228,162,4));
        ralColors.put("1007", RalColor.create("1007", 228,158,4));
        ralColors.put("1011", RalColor.create("1011", 172,138,84));
        ralColors.put("1012", RalColor.create("1012", 220,194,36));
        ralColors.put("1013", RalColor.create("1013", 236,230,204));
        ralColors.put("1014", RalColor.create("1014", 220,210,156));
        ralColors.put("1015", RalColor.create("1015", 236,222,188));
        ralColors.put("1016", RalColor.create("1016", 236,242,68));
        ralColors.put("1017", RalColor.create("1017", 244,182,84));
        ralColors.put("1018", RalColor.create("1018", 244,226,60));
        ralColors.put("1019", RalColor.create("1019", 164,150,124));
        ralColors.put("1020", RalColor.create("1020", 156,150,100));
        ralColors.put("1021", RalColor.create("1021", 236,202,4));
        ralColors.put("1023", RalColor.create("1023", 244,202,4));
        ralColors.put("1024", RalColor.create("1024", 188,158,84));
        ralColors.put("1026", RalColor.create("1026", 244,254,4));
        ralColors.put("1027", RalColor.create("1027", 164,142,20));
        ralColors.put("1028", RalColor.create("1028", 252,170,4));
        ralColors.put("1032", RalColor.create("1032", 220,178,12));
        ralColors.put("1033", RalColor.create("1033", 252,170,36));
        ralColors.put("1034", RalColor.create("1034", 236,170,84));
        ralColors.put("1035", RalColor.create("1035", 164,154,132));
        ralColors.put("1036", RalColor.create("1036", 148,118,76));
        ralColors.put("1037", RalColor.create("1037", 236,162,4));
        // The order of puts affects neither lookups nor iteration, which TreeMap sorts by key.
        // Each key is put only once; a second put would replace the first instance and break
        // identity with colors decoded earlier.
        ralColors.put("2000", RalColor.create("2000", 220,122,4));
        ralColors.put("2001", RalColor.create("2001", 188,78,36));
        ralColors.put("2002", RalColor.create("2002", 196,58,36));
        ralColors.put("2003", RalColor.create("2003", 252,134,44));
        ralColors.put("2004", RalColor.create("2004", 228,90,20));
        ralColors.put("2005", RalColor.create("2005", 252,34,4));
        ralColors.put("2007", RalColor.create("2007", 252,166,36));
        ralColors.put("2008", RalColor.create("2008", 244,118,44));
        ralColors.put("2009", RalColor.create("2009", 228,86,4));
        ralColors.put("2010", RalColor.create("2010", 212,102,44));
        ralColors.put("2011", RalColor.create("2011", 236,126,36));
        ralColors.put("2012", RalColor.create("2012", 220,106,84));
        ralColors.put("2013", RalColor.create("2013", 148,70,36));
        // Worked lookup: "+3000" becomes key "3000" and returns this instance with RGB 172, 38,
        // 36, which encodes straight back to "+3000".
        ralColors.put("3000", RalColor.create("3000", 172,38,36));
        // 3001 and 3002 share one RGB value. Color.equals and hashCode compare only RGB and alpha,
        // and RalColor overrides neither, so these two are equal() despite different names. Only
        // getName and encodeCustom tell them apart.
        ralColors.put("3001", RalColor.create("3001", 164,34,44));
        ralColors.put("3002", RalColor.create("3002", 164,34,44));
        ralColors.put("3003", RalColor.create("3003", 140,30,44));
        ralColors.put("3004", RalColor.create("3004", 116,30,44));
        ralColors.put("3005", RalColor.create("3005", 92,34,44));
        ralColors.put("3007", RalColor.create("3007", 68,34,36));
        ralColors.put("3009", RalColor.create("3009", 116,54,52));
        ralColors.put("3011", RalColor.create("3011", 124,42,44));
        ralColors.put("3012", RalColor.create("3012", 204,142,116));
        ralColors.put("3013", RalColor.create("3013", 156,50,44));
        ralColors.put("3014", RalColor.create("3014", 212,118,124));
        ralColors.put("3015", RalColor.create("3015", 228,166,172));
        ralColors.put("3016", RalColor.create("3016", 172,66,52));
        ralColors.put("3017", RalColor.create("3017", 212,86,92));
        ralColors.put("3018", RalColor.create("3018", 212,66,84));
        ralColors.put("3020", RalColor.create("3020", 196,18,28));
        ralColors.put("3022", RalColor.create("3022", 212,110,84));
        ralColors.put("3024", RalColor.create("3024", 244,2,4));
        ralColors.put("3026", RalColor.create("3026", 252,2,4));
        ralColors.put("3027", RalColor.create("3027", 180,34,68));
        ralColors.put("3031", RalColor.create("3031", 172,50,60));
        ralColors.put("3032", RalColor.create("3032", 116,22,36));
        ralColors.put("3033", RalColor.create("3033", 180,78,68));
        // The 4000 group starts at 4001. No key "4000" exists, so "+4000" decodes to null.
        ralColors.put("4001", RalColor.create("4001", 140,90,132));
        ralColors.put("4002", RalColor.create("4002", 148,62,84));
        ralColors.put("4003", RalColor.create("4003", 212,90,140));
        ralColors.put("4004", RalColor.create("4004", 108,22,60));
        ralColors.put("4005", RalColor.create("4005", 132,98,156));
        ralColors.put("4006", RalColor.create("4006", 156,38,116));
        ralColors.put("4007", RalColor.create("4007", 76,34,60));
        ralColors.put("4008", RalColor.create("4008", 148,70,132));
        ralColors.put("4009", RalColor.create("4009", 164,138,148));
        ralColors.put("4010", RalColor.create("4010", 196,54,124));
        ralColors.put("4011", RalColor.create("4011", 132,114,164));
        ralColors.put("4012", RalColor.create("4012", 108,106,132));
        // If any component here fell outside 0 to 255, the constructor would throw out of
        // registerColorCodec. The entries put before it would stay, but those after it and the
        // codec registration would never run.
        ralColors.put("5000", RalColor.create("5000", 60,78,116));
        ralColors.put("5001", RalColor.create("5001", 28,70,100));
        ralColors.put("5002", RalColor.create("5002", 44,46,124));
        ralColors.put("5003", RalColor.create("5003", 44,54,84));
        ralColors.put("5004", RalColor.create("5004", 28,30,44));
        ralColors.put("5005", RalColor.create("5005", 20,74,140));
        ralColors.put("5007", RalColor.create("5007", 68,102,140));
        ralColors.put("5008", RalColor.create("5008", 52,62,76));
        ralColors.put("5009", RalColor.create("5009", 44,90,124));
        ralColors.put("5010", RalColor.create("5010", 20,70,124));
        ralColors.put("5011", RalColor.create("5011", 36,46,60));
        ralColors.put("5012", RalColor.create("5012", 52,130,188));
        ralColors.put("5013", RalColor.create("5013", 36,46,84));
        ralColors.put("5014", RalColor.create("5014", 108,126,156));
        ralColors.put("5015", RalColor.create("5015", 44,118,180));
        ralColors.put("5017", RalColor.create("5017", 12,82,140));
        ralColors.put("5018", RalColor.create("5018", 36,138,140));
        ralColors.put("5019", RalColor.create("5019", 28,86,132));
        ralColors.put("5020", RalColor.create("5020", 12,66,84));
        ralColors.put("5021", RalColor.create("5021", 4,114,124));
        ralColors.put("5022", RalColor.create("5022", 44,42,92));
        ralColors.put("5023", RalColor.create("5023", 76,102,140));
        ralColors.put("5024", RalColor.create("5024", 108,146,180));
        ralColors.put("5025", RalColor.create("5025", 44,102,124));
        ralColors.put("5026", RalColor.create("5026", 20,46,84));
        ralColors.put("6000", RalColor.create("6000", 52,118,100));
        ralColors.put("6001", RalColor.create("6001", 44,114,60));
        ralColors.put("6002", RalColor.create("6002", 36,98,52));
        ralColors.put("6003", RalColor.create("6003", 76,86,60));
        ralColors.put("6004", RalColor.create("6004", 12,66,68));
        ralColors.put("6005", RalColor.create("6005", 12,66,52));
        ralColors.put("6006", RalColor.create("6006", 68,66,60));
        ralColors.put("6007", RalColor.create("6007", 44,54,36));
        ralColors.put("6008", RalColor.create("6008", 52,58,44));
        ralColors.put("6009", RalColor.create("6009", 36,58,44));
        ralColors.put("6010", RalColor.create("6010", 60,118,60));
        ralColors.put("6011", RalColor.create("6011", 100,130,92));
        ralColors.put("6012", RalColor.create("6012", 52,66,60));
        ralColors.put("6013", RalColor.create("6013", 124,126,92));
        ralColors.put("6014", RalColor.create("6014", 68,66,52));
        ralColors.put("6015", RalColor.create("6015", 60,66,60));
        ralColors.put("6016", RalColor.create("6016", 4,106,84));
        ralColors.put("6017", RalColor.create("6017", 68,134,68));
        ralColors.put("6018", RalColor.create("6018", 76,166,60));
        ralColors.put("6019", RalColor.create("6019", 180,218,180));
        ralColors.put("6020", RalColor.create("6020", 52,70,52));
        ralColors.put("6021", RalColor.create("6021", 132,166,124));
        ralColors.put("6022", RalColor.create("6022", 60,62,52));
        ralColors.put("6024", RalColor.create("6024", 4,134,84));
        ralColors.put("6025", RalColor.create("6025", 84,118,60));
        ralColors.put("6026", RalColor.create("6026", 4,94,84));
        ralColors.put("6027", RalColor.create("6027", 132,194,188));
        ralColors.put("6028", RalColor.create("6028", 44,86,68));
        ralColors.put("6029", RalColor.create("6029", 4,114,68));
        ralColors.put("6032", RalColor.create("6032", 12,134,92));
        ralColors.put("6033", RalColor.create("6033", 68,138,132));
        ralColors.put("6034", RalColor.create("6034", 124,178,180));
        ralColors.put("6035", RalColor.create("6035", 28,86,44));
        ralColors.put("6036", RalColor.create("6036", 4,94,76));
        // Several entries in this group are equal to others under Color.equals. Besides 7004 and
        // 7040, the entries 7035, 7047 and 9018 all have 204, 210, 204.
        ralColors.put("7000", RalColor.create("7000", 124,138,148));
        ralColors.put("7001", RalColor.create("7001", 140,154,156));
        ralColors.put("7002", RalColor.create("7002", 132,126,108));
        ralColors.put("7003", RalColor.create("7003", 124,122,108));
        ralColors.put("7004", RalColor.create("7004", 156,162,164));
        ralColors.put("7005", RalColor.create("7005", 108,114,108));
        ralColors.put("7006", RalColor.create("7006", 116,110,100));
        ralColors.put("7008", RalColor.create("7008", 116,102,68));
        ralColors.put("7009", RalColor.create("7009", 92,98,92));
        ralColors.put("7010", RalColor.create("7010", 84,94,84));
        ralColors.put("7011", RalColor.create("7011", 84,94,100));
        ralColors.put("7012", RalColor.create("7012", 92,98,100));
        ralColors.put("7013", RalColor.create("7013", 84,86,76));
        ralColors.put("7015", RalColor.create("7015", 84,86,92));
        ralColors.put("7016", RalColor.create("7016", 52,62,68));
        ralColors.put("7021", RalColor.create("7021", 44,50,52));
        ralColors.put("7022", RalColor.create("7022", 76,78,68));
        ralColors.put("7023", RalColor.create("7023", 132,134,124));
        ralColors.put("7024", RalColor.create("7024", 68,74,84));
        ralColors.put("7026", RalColor.create("7026", 52,70,68));
        ralColors.put("7030", RalColor.create("7030", 148,146,140));
        ralColors.put("7031", RalColor.create("7031", 92,106,116));
        ralColors.put("7032", RalColor.create("7032", 188,186,172));
        ralColors.put("7033", RalColor.create("7033", 132,138,124));
        ralColors.put("7034", RalColor.create("7034", 148,146,116));
        ralColors.put("7035", RalColor.create("7035", 204,210,204));
        ralColors.put("7036", RalColor.create("7036", 156,150,148));
        ralColors.put("7037", RalColor.create("7037", 124,126,124));
        ralColors.put("7038", RalColor.create("7038", 180,186,180));
        ralColors.put("7039", RalColor.create("7039", 108,106,92));
        // Same RGB as 7004, so equal() to it; only the name holds the code.
        ralColors.put("7040", RalColor.create("7040", 156,162,164));
        ralColors.put("7042", RalColor.create("7042", 140,150,148));
        ralColors.put("7043", RalColor.create("7043", 76,86,84));
        ralColors.put("7044", RalColor.create("7044", 188,190,180));
        ralColors.put("7045", RalColor.create("7045", 148,150,156));
        ralColors.put("7046", RalColor.create("7046", 132,138,140));
        // Equal to 7035 and 9018. In a HashSet, or as HashMap keys, these three colors count as
        // one element, while ralColors, keyed by code string, keeps them apart.
        ralColors.put("7047", RalColor.create("7047", 204,210,204));
        ralColors.put("7048", RalColor.create("7048", 140,130,116));
        ralColors.put("8000", RalColor.create("8000", 140,114,68));
        ralColors.put("8001", RalColor.create("8001", 156,106,52));
        ralColors.put("8002", RalColor.create("8002", 124,82,68));
        ralColors.put("8003", RalColor.create("8003", 132,86,44));
        ralColors.put("8004", RalColor.create("8004", 140,78,52));
        ralColors.put("8007", RalColor.create("8007", 108,74,44));
        ralColors.put("8008", RalColor.create("8008", 108,78,44));
        ralColors.put("8011", RalColor.create("8011", 92,58,44));
        ralColors.put("8012", RalColor.create("8012", 100,58,52));
        ralColors.put("8014", RalColor.create("8014", 76,58,44));
        // Same RGB as 8012, just as 8028 below matches 8014, so both pairs are equal() under
        // Color.equals.
        ralColors.put("8015", RalColor.create("8015", 100,58,52));
        ralColors.put("8016", RalColor.create("8016", 76,46,36));
        ralColors.put("8017", RalColor.create("8017", 68,50,44));
        ralColors.put("8019", RalColor.create("8019", 60,58,60));
        ralColors.put("8022", RalColor.create("8022", 36,30,36));
        ralColors.put("8023", RalColor.create("8023", 164,94,44));
        ralColors.put("8024", RalColor.create("8024", 124,86,60));
        ralColors.put("8025", RalColor.create("8025", 116,94,76));
        ralColors.put("8028", RalColor.create("8028", 76,58,44));
        ralColors.put("8029", RalColor.create("8029", 116,62,36));
        // The 9000 group starts at 9001, so "+9000" decodes to null.
        ralColors.put("9001", RalColor.create("9001", 236,234,220));
        ralColors.put("9002", RalColor.create("9002", 220,222,212));
        ralColors.put("9003", RalColor.create("9003", 244,250,244));
        ralColors.put("9004", RalColor.create("9004", 44,50,52));
        ralColors.put("9005", RalColor.create("9005", 12,10,12));
        ralColors.put("9006", RalColor.create("9006", 164,170,164));
        ralColors.put("9007", RalColor.create("9007", 140,142,140));
        ralColors.put("9010", RalColor.create("9010", 244,250,236));
        ralColors.put("9011", RalColor.create("9011", 44,46,44));
        // Same RGB as 9003, just as 9017 matches 9011 and 9004 matches 7021; each pair is equal()
        // under Color.equals.
        ralColors.put("9016", RalColor.create("9016", 244,250,244));
        // Equal to 9011, yet each encodes to its own code because encodeCustom reads the name, not
        // the RGB.
        ralColors.put("9017", RalColor.create("9017", 44,46,44));
        ralColors.put("9018", RalColor.create("9018", 204,210,204));
        ralColors.put("9022", RalColor.create("9022", 156,158,156));
        ralColors.put("9023", RalColor.create("9023", 124,130,132));

        // Not stored in ralColors, and "registered" is not a table key, so decodeCustom never
        // returns this instance; it encodes to "+registered".
        final RalColor r = RalColor.create("registered", 192, 255, 238);
        r.name = "registered";
        // The class name travels only as a string; RalColor itself neither loads nor checks it.
        // Unlike PaletteColor.registerPalette, no unregisterCodec call comes first.
        ColorCodec.registerCodec("+","de.talrolix.component.col.WCustomRalTone", r);
    }
}
