/*
 * Lets the user pick character and line spacing with two sliders. Each slider shows a spacing
 * factor from -0.5 to 2.5 as an integer from -50 to 250. Every slider change goes through one
 * shared handler to fireStateChanged, which passes it on to the registered listeners unless a
 * programmatic update has set suppressEvents. The getters divide the slider value by 100, and
 * setCharSpacing and resetLineSpacing move a slider without notifying listeners.
 */
package de.talrolix.component.fnt;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.math.BigDecimal;
import java.util.Iterator;
import java.util.LinkedList;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import app.ui.Messages;

public class WFontSpacing extends JPanel {

  private javax.swing.JLabel lineSpacingLabel;
  private javax.swing.JLabel charSpacingLabel;
  private javax.swing.JSlider charSpacingSlider;
  private javax.swing.JSlider lineSpacingSlider;

  /**
   * Both sliders share this handler, so a listener receives the slider's own event and can check
   * its source to tell which spacing moved.
   */
  private final ChangeListener changeHandler = new ChangeListener() {
    public final void stateChanged(ChangeEvent e) {
      WFontSpacing.this.fireStateChanged(e);
    }
  };

  /**
   * Set only around programmatic setValue calls. JSlider notifies its listeners synchronously
   * inside setValue, so without this flag a value set from code would reach listeners like a user
   * change.
   */
  private boolean suppressEvents = false;

  private final LinkedList listeners = new LinkedList();

  // Shows the panel standalone in a frame
  public static void main(String[] args) {

    final JFrame f = new JFrame();

    f.getContentPane().add(new WFontSpacing());

    f.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);

    f.pack();
    f.setVisible(true);
  }

  public final float getLineSpacing() {
    // Slider units are hundredths, so a slider value of 125 yields 1.25.
    return this.lineSpacingSlider.getValue() / 100f;
  }

  public final void resetLineSpacing() {
    this.suppressEvents = true;
    this.lineSpacingSlider.setValue(0);
    this.suppressEvents = false;
  }

  public final float getCharSpacing() {
    return this.charSpacingSlider.getValue() / 100f;
  }

  public final void setCharSpacing(double val) {

    // Clamps to the slider range first; for example 3.0 becomes 2.5 and ends up as slider value
    // 250.
    if (val < -0.5) {
      val = -0.5;
    }

    if (val > 2.5) {
      val = 2.5;
    }

    this.suppressEvents = true;

    // Converts through the float's decimal string and BigDecimal instead of multiplying by 100.
    // That way 0.29 becomes exactly 29, while a product such as 28.999999999999996 would truncate
    // to 28 in an int conversion.
    this.charSpacingSlider.setValue(new BigDecimal(Float.toString((float) val)).movePointRight(2).intValue());

    this.suppressEvents = false;

  }

  public final void addChangeListener(ChangeListener l) {
    this.listeners.add(l);
  }

  public final void fireStateChanged(ChangeEvent e) {

    // Drops every change while a setter is moving a slider.
    if (this.suppressEvents) return;

    // Listeners run in registration order, and a listener added twice is called twice.
    final Iterator i = this.listeners.iterator();
    while (i.hasNext()) {
      final ChangeListener l = (ChangeListener) i.next();
      l.stateChanged(e);
    }
  }

  public WFontSpacing() {

    try {
      final GridBagLayout layout = new GridBagLayout();
      layout.rowWeights = new double[] {0.1, 0.1};
      layout.rowHeights = new int[] {20, 20};
      layout.columnWeights = new double[] {0.0, 0.1};
      layout.columnWidths = new int[] {7, 100};
      this.setLayout(layout);
      this.setPreferredSize(new java.awt.Dimension(400, 300));
      {
        charSpacingLabel = new JLabel();
        // Labels sit in column 0 anchored east and sliders in column 1 filling horizontally, one
        // row per spacing kind.
        this.add(charSpacingLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
        charSpacingLabel.setText(Messages.getMessage("PropFont.CharSpacing"));
      }
      {
        charSpacingSlider = new JSlider();
        charSpacingSlider.addChangeListener(this.changeHandler);
        this.add(charSpacingSlider, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(4, 4, 4, 4), 0, 0));
        charSpacingSlider.setOpaque(false);
        charSpacingSlider.setMinimumSize(new java.awt.Dimension(100, 16));
      }
      {
        lineSpacingSlider = new JSlider();
        lineSpacingSlider.addChangeListener(this.changeHandler);
        this.add(lineSpacingSlider, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(4, 4, 4, 4), 0, 0));
        lineSpacingSlider.setOpaque(false);
        lineSpacingSlider.setMinimumSize(new java.awt.Dimension(100, 16));
      }
      {
        lineSpacingLabel = new JLabel();
        this.add(lineSpacingLabel, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
        lineSpacingLabel.setText(Messages.getMessage("PropFont.LineSpacing"));
      }
    } catch (Exception e) {
      e.printStackTrace();
    }

    this.setOpaque(false);

    // The listener list is still empty here, so the value and range changes made during setup
    // reach no one.
    configureSlider(this.lineSpacingSlider);
    configureSlider(this.charSpacingSlider);
  }

  public final void setLineSpacingEnabled(boolean enabled) {
    this.lineSpacingSlider.setEnabled(enabled);
  }

  /**
   * Leaves the slider at 0 within -50..250, the hundredths of the -0.5..2.5 spacing factor.
   */
  private static void configureSlider(JSlider s) {

    s.setValue(0);

    s.setMinimum(-50);
    s.setMaximum(250);
  }

}
