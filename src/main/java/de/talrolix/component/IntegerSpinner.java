/*
 * Spinner for whole numbers that starts at 1, steps by 1, refuses values below 1 and has no upper
 * bound, and shows values without decimals.
 */
package de.talrolix.component;

import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

public final class IntegerSpinner extends JSpinner {

    public IntegerSpinner() {
        super();
        SpinnerNumberModel numberModel = new SpinnerNumberModel(1, 1, 100, 1);
        numberModel.setMaximum(null);
        this.setModel(numberModel);
        this.setEditor(new JSpinner.NumberEditor(this, "0"));
        numberModel.setValue(new Integer(1));
    }
}
