/*
 * Builds a ClothMaterial from an article variant, copying the variant name into both SKU and name
 * and the variant price into the per-square-centimetre price.
 */
package de.talrolix.util;

import de.talrolix.data.entities.ClothMaterial;
import de.talrolix.data.entities.WeebArticleVariant;
import de.talrolix.seife.bfw.util.ColorCodec;

import java.awt.Color;

public abstract class ClothMaterialFactory extends ColoredMaterial {

  // returns null for variants that are not in the "color" group
  public static ClothMaterial fromVariant(WeebArticleVariant pVariant) {
    if (pVariant == null) {
      throw new NullPointerException();
    }

    if (!"color".equals(pVariant.getGroup())) {
      return null;
    }

    ClothMaterial m = new ClothMaterial();
    // A variant without an option becomes white instead of being decoded.
    m.setColor(pVariant.getOption() != null ? ColorCodec.decode(pVariant.getOption()) : Color.WHITE);
    m.setSku(pVariant.getName());
    m.setName(pVariant.getName());
    m.setPriceSquareCm(pVariant.getPrice());

    return m;
  }
}
