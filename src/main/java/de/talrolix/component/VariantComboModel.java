/*
 * Combo model of length units. The no-argument form offers only the shared pixel unit; the byte
 * form offers centimeter, millimeter, meter, inch and foot.
 */
package de.talrolix.component;

import de.talrolix.util.LengthUnit;

import javax.swing.DefaultComboBoxModel;

final class VariantComboModel extends DefaultComboBoxModel {

  /**
   * Shared by every default model and returned by getDefaultVariant, so both refer to the same
   * instance.
   */
  private static LengthUnit defaultVariant = new LengthUnit.Pixel();

  public VariantComboModel() {
    super(new LengthUnit[] { defaultVariant });
  }

  public VariantComboModel(byte type) {
    super(new LengthUnit[] {
      new LengthUnit.Centimeter(),
      new LengthUnit.Millimeter(),
      new LengthUnit.Meter(),
      new LengthUnit.Inch(),
      new LengthUnit.Foot() });
  }

  public static LengthUnit getDefaultVariant() {
    return defaultVariant;
  }
}
