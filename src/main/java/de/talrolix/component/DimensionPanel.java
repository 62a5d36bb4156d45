/*
 * Lets the user edit a width and height through two spinners and a unit combo box, while
 * widthValue and heightValue hold the real values. Each value divided by its factor gives a length
 * in the Centimeter converter's unit. pushValuesToSpinners shows that length in the selected unit.
 * pullValuesFromSpinners converts spinner edits back and then notifies the size listeners. The
 * updating flag stops the spinner events raised by a push from running a pull.
 */
package de.talrolix.component;

import de.talrolix.util.LengthUnit;
import de.talrolix.util.PaperFormat;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public final class DimensionPanel extends JPanel {
  private JSpinner heightSpinner;
  private JLabel separatorLabel;
  private JSpinner widthSpinner;
  private JComboBox unitCombo;
  private final List listeners = new LinkedList();
  private double heightValue;
  private double widthValue;
  /**
   * Starting factor, the same as widthFactor. A stored value is the length in converter units
   * times the factor, so 236.22047244094488 stands for 2.0 units.
   */
  private double heightFactor = 118.11023622047244D;
  private JLabel statusLabel;
  private double widthFactor = 118.11023622047244D;
  // set while spinner values are written programmatically
  private boolean updating;
  /**
   * Every conversion passes through this converter's toMeters and fromMeters, whatever unit the
   * combo shows.
   */
  private final LengthUnit converter = new LengthUnit.Centimeter();

  public DimensionPanel() {
    final DimensionPanel panel = this;

    // Any exception while the components are built is printed and swallowed, so the panel is still
    // constructed.
    try {
      Dimension panel_size = new Dimension(272, 30);
      panel.setPreferredSize(panel_size);
      panel.setOpaque(false);
      FlowLayout flowLayout;
      (flowLayout = new FlowLayout()).setAlignment(0);
      flowLayout.setHgap(2);
      flowLayout.setVgap(6);
      panel.setLayout(flowLayout);
      panel.setMinimumSize(new Dimension(240, 40));
      // Bounds are 1.0E-11 to 4096 with step 1. The listener pulls values on every spinner change,
      // including changes made by pushValuesToSpinners, which the updating flag turns into no-ops.
      SpinnerNumberModel widthModel;
      (widthModel = new SpinnerNumberModel(640.0D, 1.0E-11D, 4096.0D, 1.0D))
          .addChangeListener(new ChangeListener() {
            public final void stateChanged(ChangeEvent e) {
              panel.pullValuesFromSpinners();
            }
          });
      panel.widthSpinner = new JSpinner();
      panel.widthSpinner.setModel(widthModel);
      panel.widthSpinner
          .setEditor(new JSpinner.NumberEditor(panel.widthSpinner, "0.0"));
      panel.add(panel.widthSpinner);
      panel.widthSpinner.setMinimumSize(new Dimension(60, 21));
      panel.widthSpinner.setSize(70, 23);
      panel.widthSpinner.setPreferredSize(new Dimension(75, 23));
      panel.separatorLabel = new JLabel();
      panel.add(panel.separatorLabel);
      panel.separatorLabel.setText(" x ");
      SpinnerNumberModel heightModel;
      (heightModel = new SpinnerNumberModel(480.0D, 1.0E-11D, 4096.0D, 1.0D))
          .addChangeListener(new ChangeListener() {
            public final void stateChanged(ChangeEvent e) {
              panel.pullValuesFromSpinners();
            }
          });
      panel.heightSpinner = new JSpinner();
      panel.heightSpinner.setModel(heightModel);
      panel.heightSpinner
          .setEditor(new JSpinner.NumberEditor(panel.heightSpinner, "0.0"));
      panel.add(panel.heightSpinner);
      panel.heightSpinner.setMinimumSize(new Dimension(60, 21));
      panel.heightSpinner.setSize(70, 23);
      panel.heightSpinner.setPreferredSize(new Dimension(75, 23));
      panel.statusLabel = new JLabel();
      panel.add(panel.statusLabel);
      panel.statusLabel.setText(" ");
      VariantComboModel comboModel = new VariantComboModel((byte) 0);
      panel.unitCombo = new JComboBox();
      panel.add(panel.unitCombo);
      panel.unitCombo.setModel(comboModel);
      panel.unitCombo.setPreferredSize(new Dimension(80, 24));
      // A unit change only shows the stored values in the new unit. It leaves widthValue and
      // heightValue as they are and does not notify the size listeners.
      panel.unitCombo.addActionListener(new ActionListener() {
        public final void actionPerformed(ActionEvent e) {
          panel.pushValuesToSpinners();
        }
      });
    }
    catch (Exception exception) {
      exception.printStackTrace();
    }
  }

  /**
   * Listeners run only at the end of pullValuesFromSpinners: after a spinner edit, swapDimensions
   * or applyMeasurement.
   */
  public final void addSizeChangeListener(ChangeListener listener) {
    this.listeners.add(listener);
  }

  /**
   * The unit combo keeps its own enabled state.
   */
  public final void setEnabled(boolean newValue) {
    super.setEnabled(newValue);
    this.widthSpinner.setEnabled(newValue);
    this.heightSpinner.setEnabled(newValue);
  }

  /**
   * Installs a new model and selects the default variant, which shows stored values without
   * conversion. The combo is then locked.
   */
  public final void resetUnit() {
    this.unitCombo.setModel(new VariantComboModel());
    this.unitCombo.getModel().setSelectedItem(VariantComboModel
        .getDefaultVariant());
    this.unitCombo.setEnabled(false);
  }

  private void pushValuesToSpinners() {
    // If nothing is selected, index 0 is selected and the method returns. JComboBox fires an
    // action event for that selection, which calls this method again.
    if (this.unitCombo.getSelectedIndex() < 0) {
      this.unitCombo.setSelectedIndex(0);
      return;
    }

    LengthUnit newUnit = (LengthUnit) this.unitCombo.getSelectedItem();

    try {
      // The flag is set before setValue so that the spinner listeners return at once. The finally
      // block clears it even if setValue throws.
      this.updating = true;
      double width;
      double height;

      if (newUnit == VariantComboModel.getDefaultVariant()) {
        width = this.widthValue;
        height = this.heightValue;
      }
      else {
        // Example: 236.22047244094488 divided by 118.11023622047244 gives 2.0 converter units.
        // These are turned into meters and then into the selected unit.
        width = newUnit.fromMeters(this.converter.toMeters(this.widthValue
            / this.widthFactor));
        height = newUnit.fromMeters(this.converter.toMeters(this.heightValue
            / this.heightFactor));
      }

      this.widthSpinner.setValue(new Double(width));
      this.heightSpinner.setValue(new Double(height));
    }
    finally {
      this.updating = false;
    }
  }

  private void pullValuesFromSpinners() {
    if (this.updating) {
      return;
    }

    // The action event from this selection runs pushValuesToSpinners, not this method, so no
    // listener is notified on this call.
    if (this.unitCombo.getSelectedIndex() < 0) {
      this.unitCombo.setSelectedIndex(0);
      return;
    }

    LengthUnit newUnit = (LengthUnit) this.unitCombo.getSelectedItem();
    SpinnerNumberModel widthModel = (SpinnerNumberModel) this.widthSpinner
        .getModel();
    SpinnerNumberModel heightModel = (SpinnerNumberModel) this.heightSpinner
        .getModel();

    if (newUnit == VariantComboModel.getDefaultVariant()) {
      this.widthValue = widthModel.getNumber().doubleValue();
      this.heightValue = heightModel.getNumber().doubleValue();
    }
    else {
      // This is the push conversion in reverse: selected unit, then meters, then converter units,
      // then multiplied by the factor.
      double newWidth = newUnit.toMeters(widthModel.getNumber().doubleValue());
      double newHeight = newUnit
          .toMeters(heightModel.getNumber().doubleValue());
      this.widthValue = this.converter.fromMeters(newWidth) * this.widthFactor;
      this.heightValue = this.converter.fromMeters(newHeight) * this.heightFactor;
    }

    DimensionPanel source = this;
    Iterator iterator = this.listeners.iterator();

    // All listeners added through addSizeChangeListener receive one shared event, in registration
    // order.
    for (ChangeEvent changeEvent = new ChangeEvent(source); iterator.hasNext();) {
      ((ChangeListener) iterator.next()).stateChanged(changeEvent);
    }

  }

  public final double getWidthValue() {
    return this.widthValue;
  }

  public final double getHeightValue() {
    return this.heightValue;
  }

  /**
   * Each factor is swapped along with its value, so every length keeps its own factor. The pull
   * after the push re-reads the spinners and notifies listeners.
   */
  public final void swapDimensions() {
    double tmp = this.widthValue;
    this.widthValue = this.heightValue;
    this.heightValue = tmp;
    tmp = this.widthFactor;
    this.widthFactor = this.heightFactor;
    this.heightFactor = tmp;
    pushValuesToSpinners();
    pullValuesFromSpinners();
  }

  public final double getWidthInUnits() {
    return this.widthValue / this.widthFactor;
  }

  public final double getHeightInUnits() {
    return this.heightValue / this.heightFactor;
  }

  public final double getWidthFactor() {
    return this.widthFactor;
  }

  public final double getHeightFactor() {
    return this.heightFactor;
  }

  /**
   * The setters update the spinners but notify no size listener, because the spinner events they
   * cause arrive while updating is set.
   */
  public final void setHeightValue(double val) {
    this.heightValue = val;
    pushValuesToSpinners();
  }

  public final void setWidthValue(double val) {
    this.widthValue = val;
    pushValuesToSpinners();
  }

  /**
   * The stored value does not change, so for a unit other than the default the displayed length
   * changes by the inverse ratio. For example, doubling the factor halves it.
   */
  public final void setHeightFactor(double val) {
    this.heightFactor = val;
    pushValuesToSpinners();
  }

  public final void setWidthFactor(double val) {
    this.widthFactor = val;
    pushValuesToSpinners();
  }

  public final void applyMeasurement(PaperFormat measurement) {
    if (measurement == null) {
      return;
    }

    LengthUnit measurementUnit = measurement.getUnit();

    // This requires the combo to still hold a VariantComboModel. It selects the first element
    // whose class equals the measurement unit's class; if none matches, the selection stays as it
    // was.
    VariantComboModel comboModel = (VariantComboModel) this.unitCombo.getModel();
    for (int i = 0; i < comboModel.getSize(); i++) {
      Object o;
      if ((o = comboModel.getElementAt(i)).getClass().equals(
          measurementUnit.getClass())) {
        comboModel.setSelectedItem(o);

        break;
      }
    }
    // Each length goes to meters, then to converter units, and is then scaled by the current
    // factor.
    this.widthValue = this.widthFactor
        * this.converter.fromMeters(measurementUnit.toMeters(measurement
            .getWidth()));
    this.heightValue = this.heightFactor
        * this.converter.fromMeters(measurementUnit.toMeters(measurement
            .getHeight()));
    // The push shows the new values. The pull reads them back and notifies the size listeners.
    pushValuesToSpinners();
    pullValuesFromSpinners();
  }
}
