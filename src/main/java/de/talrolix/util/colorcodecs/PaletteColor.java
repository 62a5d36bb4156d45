/*
 * Wraps each material of a palette as a Color, keyed by prefix plus SKU in one static TreeMap that
 * every instance shares. registerPalette fills the map and then registers a separate placeholder
 * instance as the "@" codec. decodeCustom reads only the shared map and encodeCustom reads only
 * its argument, so the codec instance's own fields play no part. With prefix "p" and SKU "A1",
 * encodeCustom gives "@pA1" and decodeCustom drops the "@" to find key "pA1".
 */
package de.talrolix.util.colorcodecs;

import de.talrolix.data.entities.WeebMaterial;
import de.talrolix.seife.bfw.util.ColorCodec;
import de.talrolix.seife.bfw.util.ColorCodecExtension;
import de.talrolix.util.ColoredMaterial;

import java.awt.Color;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.TreeMap;

import app.ui.Measurable;
import app.ui.Messages;

public final class PaletteColor
    extends Color
    implements ColorCodecExtension, Measurable
{
    private final ColoredMaterial material;
    private final String prefix;

    public final ColoredMaterial getMaterial()
    {
        return material;
    }

    public final String getName()
    {
        return material.getSku();
    }

    public final double measure ()
    {
        return material.getPriceSquareCm();
    }

    public final String getDescription()
    {
        String desc = Messages.getMessage("PaletteColor." + getName());
        // A message that both starts and ends with "!" is replaced by the material name.
        if(desc.startsWith("!") && desc.endsWith("!"))
        {
            desc = material.getName();
        }
        if(desc == null) desc = "";
        return getName() + " " + desc;
    }

    public final String toString ()
    {
        return getName();
    }

    /**
     * Color fixes its components at construction, so the instance keeps the RGBA that the
     * material's color reports at this point.
     */
    private PaletteColor(String pref, ColoredMaterial m)
    {
        super(m.getColor().getRed(),m.getColor().getGreen(),m.getColor().getBlue(), m.getColor().getAlpha());
        prefix = pref;
        material = m;
    }

    /**
     * White placeholder that serves only as the codec handle. It never enters paletteColors, and
     * its material is given only a name here.
     */
    private PaletteColor()
    {
        super(1f, 1f, 1f);

        WeebMaterial m = new WeebMaterial();
        m.setName("registered");

        prefix = "u";
        material = m;
    }

    /* registry */

    private static final TreeMap paletteColors = new TreeMap();

    public final Color decodeCustom(String code)
    {
        // The "@" is dropped without being checked. An unknown key gives null, and an empty code
        // throws StringIndexOutOfBoundsException.
        return (PaletteColor)paletteColors.get(code.substring(1));
    }

    public final String encodeCustom(Color c)
    {
        if (c instanceof PaletteColor)
        {
            final PaletteColor color = (PaletteColor)c;
            return "@" + color.prefix + color.material.getSku();
        }
        else return null;
    }


    /**
     * Case-insensitive substring match on the description, which includes the SKU; results come in
     * key order.
     */
    public static PaletteColor[] search(String query)
    {
        Collection c = paletteColors.values();
        List l = new LinkedList();
        query = query.toLowerCase();
        PaletteColor s;
        Iterator it = c.iterator();

        while(it.hasNext())
        {
            // getDescription asks Messages again on every call, so one search costs one message
            // lookup per palette entry.
            if((s = (PaletteColor)it.next()).getDescription().toLowerCase().contains(query)) l.add(s);
        }

        return (PaletteColor[])l.toArray(new PaletteColor[l.size()]);
    }


    /**
     * Clears the previous palette first. Materials with a null SKU are skipped, and a repeated SKU
     * replaces the earlier entry. The codec is unregistered before being registered again.
     */
    public static void registerPalette(String prefix, ColoredMaterial[] palette)
    {
        paletteColors.clear();

        for (int i = 0; i < palette.length; i++)
        {
            ColoredMaterial m = palette[i];

            PaletteColor color = new PaletteColor(prefix, m);
            if(m.getSku() != null) paletteColors.put(prefix + m.getSku(), color);
        }

        PaletteColor r = new PaletteColor();
        ColorCodec.unregisterCodec("@");
        ColorCodec.registerCodec("@","de.talrolix.component.col.WCustomPaletteTone", r);
    }
}
