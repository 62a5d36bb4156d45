/*
 * Plug-in color text format that ColorCodec consults before its hex form.
 */
package de.talrolix.seife.bfw.util;

import java.awt.Color;

public interface ColorCodecExtension {

    String encodeCustom(Color color);


    Color decodeCustom(String value);


    String getName();


    String getDescription();
}
