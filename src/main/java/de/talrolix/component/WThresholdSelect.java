/*
 * Panel for choosing a threshold from 0 to 1 in steps of 0.01 with a slider whose default 0 to 100
 * range is the percentage, plus a percent label and a color swatch for a background color. Slider
 * moves and setThreshold both keep the label and slider in step, and registered ChangeListeners
 * are told of changes. The updatingSlider flag breaks the loop between the slider's listener and
 * setThreshold.
 */
package de.talrolix.component;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import app.ui.Messages;
import de.talrolix.component.col.ColorSwatch;

public class WThresholdSelect extends JPanel {
    /**
     * Raw list of ChangeListener objects, notified in the order they were added.
     */
    private List listeners = new LinkedList();
    private JSlider slider;
    private JLabel thresholdLabel;
    private JLabel backgroundLabel;
    private JLabel percentLabel;
    private ColorSwatch colorSwatch;
    /**
     * True only while setThreshold moves the slider itself, so the slider's first listener does
     * not call back into setThreshold.
     */
    private boolean updatingSlider;

    /**
     * Main method to display this JPanel inside a new JFrame.
     */
    public static void main(String[] args) {
        JFrame frame = new JFrame();
        frame.getContentPane().add(new WThresholdSelect());
        frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
        frame.pack();
        frame.setVisible(true);
    }

    public WThresholdSelect() {
        super();
        try {
            GridBagLayout gl = new GridBagLayout();
            gl.rowWeights = new double[] {0.0, 1.0};
            gl.rowHeights = new int[] {20, 0};
            gl.columnWeights = new double[] {0.0, 0.1, 0.1, 0.0};
            gl.columnWidths = new int[] {50, 7, 7, 40};
            this.setLayout(gl);
            this.setPreferredSize(new Dimension(336, 60));
            this.setMinimumSize(new Dimension(120, 60));
            this.setOpaque(false);
            thresholdLabel = new JLabel();
            this.add(thresholdLabel, new GridBagConstraints(0, 0, 2, 1, 0.0, 0.0
                            , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 4, 0, 0), 0, 0));
            thresholdLabel.setText(Messages.getMessage("PropImage.Threshold"));
            slider = new JSlider();
            this.add(slider, new GridBagConstraints(1, 1, 2, 1, 0.0, 0.0
                            , GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
            slider.setPreferredSize(new Dimension(228, 54));
            slider.setMinimumSize(new Dimension(140, 16));
            slider.setForeground(new Color(255, 255, 255));
            slider.addChangeListener(new ChangeListener() {
                        public void stateChanged(ChangeEvent e) {
                            // A user drag arrives here with the flag false; setThreshold then
                            // finds the slider already at that percent, so it only refreshes the
                            // label.
                            if (!updatingSlider) {
                                WThresholdSelect.this.setThreshold((double) slider.getValue() / 100d);
                            }
                        }
                    });
            backgroundLabel = new JLabel();
            this.add(backgroundLabel, new GridBagConstraints(2, 0, 2, 1, 0.0, 0.0
                            , GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 0, 0, 4), 0, 0));
            backgroundLabel.setText(Messages.getMessage("PropImage.BackgroundColor"));
            colorSwatch = new ColorSwatch();
            this.add(colorSwatch, new GridBagConstraints(3, 1, 1, 1, 0.0, 0.0
                            , GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(2, 2, 2, 2), 0, 0));
            // Forwards every slider change, whether from the user or from code, to the panel's
            // listeners with the slider's event.
            slider.addChangeListener(new ChangeListener() {
                        public void stateChanged(ChangeEvent e) {
                            fireChangeEvent(e);
                        }
                    });
            percentLabel = new JLabel();
            this.add(percentLabel, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
                            , GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
            percentLabel.setText("10%");
        } catch (Exception ex) {
            Object t = null;
            ex.printStackTrace();
        }
        // Moves the slider from its default 50 to 10; the first slider listener runs setThreshold,
        // while no outside listeners exist yet.
        this.slider.setValue(10);
    }

    public double getThreshold() {
        return (double) this.slider.getValue() / 100d;
    }

    public void setThreshold(double value) {
        // Truncation can fall one short through floating point: 0.29 * 100 is 28.999999999999996
        // and casts to 28, then 29 / 100 equals 0.29, so percent becomes 29.
        int percent = (int) (value * 100d);
        // A value equal to a whole percent divided by 100 keeps that percent.
        if ((double) (percent + 1) / 100d == value) {
            percent++;
        }
        // Out-of-range values are clamped: 1.5 gives 150 and then 100, and -0.5 gives -50 and then
        // 0.
        if (percent > 100) {
            percent = 100;
        }
        if (percent < 0) {
            percent = 0;
        }

        // The label is refreshed even when the slider needs no move.
        this.percentLabel.setText(percent + "%");
        // Returning here when the slider already shows the percent avoids a second notification
        // for user drags, whose slider event is forwarded separately.
        if (slider.getValue() == percent) {
            return;
        }

        // With the flag set, setValue still fires the slider's listeners: the first skips
        // setThreshold and the second forwards the slider's event; one more event from this panel
        // follows, so a programmatic change reaches listeners twice.
        this.updatingSlider = true;
        slider.setValue(percent);
        this.updatingSlider = false;

        fireChangeEvent(new ChangeEvent(this));
    }

    public Color getBackgroundColor() {
        return this.colorSwatch.getBackground();
    }

    public void setBackgroundColor(Color bg) {
        if (bg == null) {
            // Null is rejected at once rather than passed on to the swatch.
            throw new NullPointerException();
        }
        this.colorSwatch.setBackground(bg);
    }

    @Override
    public void setEnabled(boolean enabled) {
        // A panel does not disable its children by itself, so the state is pushed to each child
        // component here.
        super.setEnabled(enabled);
        this.slider.setEnabled(enabled);
        this.colorSwatch.setEnabled(enabled);
        this.thresholdLabel.setEnabled(enabled);
        this.backgroundLabel.setEnabled(enabled);
        this.percentLabel.setEnabled(enabled);
    }

    public void addChangeListener(ChangeListener listener) {
        listeners.add(listener);
    }

    private void fireChangeEvent(ChangeEvent e) {
        Iterator listProc = listeners.iterator();
        while (listProc.hasNext()) {
            ChangeListener l = (ChangeListener) listProc.next();
            l.stateChanged(e);
        }
    }
}
