/*
 * Text field for a money amount: setValue caches the number and shows it formatted, while getValue
 * parses the current text.
 */
package de.talrolix.component;

import java.text.ParseException;

import javax.swing.JTextField;

import app.ui.AreaFormatter;
import app.ui.Log;

public final class PriceField extends JTextField {

    private double value = 0;
    
    public double getValue() {
        try {
            // When the text cannot be parsed, the error is logged and the last cached value is
            // returned.
            value = AreaFormatter.parseNumber(this.getText());
        } catch (ParseException e) {
            Log.error("Could not parse as price: " +getText());
        }
        return value;
    }
    
    public void setValue(double value) {
        this.value = value;
        setText(AreaFormatter.formatMoney(value, false));
    }
}
