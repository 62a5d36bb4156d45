package de.talrolix.util;

import java.awt.Color;

/**
 * Common interface needed for setting/getting a Color.
 */
public interface ColorAccessor {

   /**
    * Returns the color.
    */
   public abstract Color getColor();

   /**
    * Sets the color.
    */
   public abstract void setColor(Color color);

}
