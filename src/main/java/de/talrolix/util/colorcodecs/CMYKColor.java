/*
 * Writes CMYKColor instances as "*" plus their name and reads them back by looking the name up in
 * a shared static map; registerColorCodec hands one instance to ColorCodec under the "*" prefix.
 */
package de.talrolix.util.colorcodecs;

import de.talrolix.seife.bfw.util.ColorCodec;
import de.talrolix.seife.bfw.util.ColorCodecExtension;

import java.awt.Color;
import java.util.TreeMap;

public class CMYKColor
    extends Color
    implements ColorCodecExtension
{
    public String getDescription()
    {
        return getName();
    }

    public String getName()
    {
        return name;
    }

    public final String toString ()
    {
        return getName();
    }

    private CMYKColor()
    {
        super(0f, 0f, 0f);
    }

    /* registry */
    private String name ="";

    private static final TreeMap customColors = new TreeMap();

    public Color decodeCustom(String color)
    {
        // Drops the first character, the prefix, so "*name" looks up "name"; a name absent from
        // the map yields null.
        return (CMYKColor)customColors.get(color.substring(1));
    }

    public String encodeCustom(Color c)
    {
        if (c instanceof CMYKColor)
        {
            final CMYKColor color = (CMYKColor)c;
            // Mirrors decodeCustom: substring(1) strips the "*" added here.
            return "*" + color.getName();
        }
        else return null;
    }


    public static void registerColorCodec()
    {
        final CMYKColor r = new CMYKColor();
        // The private constructor leaves name empty, so the instance given to ColorCodec is named
        // here.
        r.name = "registered";
        ColorCodec.registerCodec("*", "de.talrolix.component.col.WCustomTone", r);
    }
}
