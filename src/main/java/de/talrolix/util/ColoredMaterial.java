/*
 * Base for materials that store their colour as a string; getColor and setColor convert through
 * ColorCodec, and the localised colour name is the message looked up with the material's name as
 * key.
 */
package de.talrolix.util;

import de.talrolix.seife.bfw.util.ColorCodec;

import java.awt.Color;

import app.ui.Messages;

public abstract class ColoredMaterial {

  public abstract String getSku();

  public abstract void setSku(String aValue);

  public abstract String getColorString();

  public abstract void setColorString(String aValue);

  public abstract String getName();

  public abstract void setName(String aValue);

  public abstract double getPriceSquareCm();

  public abstract void setPriceSquareCm(double aValue);

  public abstract String getComment();

  public abstract void setComment(String aValue);

  public Color getColor() {
    // A missing colour string yields null rather than a default colour.
    if (getColorString() == null)
      return null;

    return ColorCodec.decode(getColorString());
  }

  public void setColor(Color c) {
    setColorString(ColorCodec.encodeRgb(c));
  }
  
  public String getLocalizedColorName() {
    return Messages.getMessage(getName());
  }
}
