/*
 * Modal progress window showing an operation name, a stage name, a progress bar and a
 * remaining-time estimate. Callers report progress as a percentage through updateProgress. A
 * report of 0 restarts the clock, and later reports above 5 extrapolate the time left from the
 * time elapsed so far. Label and bar updates run at once on the event dispatch thread and are
 * queued onto it from any other thread, so worker threads can report directly.
 */
package de.talrolix.component;

import de.talrolix.editor.AppletCoordinateMapper;

import java.awt.Color;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;

import app.ui.Messages;

public final class ProgressDialog extends JDialog {
    
    private JLabel operationLabel = null;
    
    private JLabel stageLabel = null;
    
    private JLabel estimateLabel = null;
    
    private JProgressBar progressBar = null;
    
    /**
     * Time of the last progress 0 report, in milliseconds since the epoch.
     */
    private long startTime;
    
    /**
     * Formats an estimate in milliseconds as minutes and seconds; the UTC zone set in the
     * constructor keeps the local offset out, so 40000 ms shows as 00:40.
     */
    private DateFormat timeFormat = new SimpleDateFormat("mm:ss");
    
    /**
     * Lowest estimate shown since the last restart; only a smaller one replaces the label, so the
     * displayed time never goes up.
     */
    private long bestEstimate = Long.MAX_VALUE;
    
    public ProgressDialog(Frame parent) {
        super(parent, true);
        timeFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        
        try {
            GridBagLayout gridBagLayout1 = new GridBagLayout();
            // Closing from the window frame does nothing while an operation runs.
            this.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
            gridBagLayout1.rowWeights = new double[] {0.1, 0.1, 0.0, 0.0};
            gridBagLayout1.rowHeights = new int[] {7, 7, 25, 10};
            gridBagLayout1.columnWeights = new double[] {0.0, 0.1, 0.1, 0.0};
            gridBagLayout1.columnWidths = new int[] {10, 7, 7, 10};
            getContentPane().setLayout(gridBagLayout1);
            this.setTitle(Messages.getMessage("WProgressFrame.OperationInProgress"));
            this.setBackground(Color.white);
            this.setResizable(false);
            operationLabel = new JLabel();
            this.getContentPane().add(operationLabel, new GridBagConstraints(1, 0, 2, 1, 0.0, 0.0
                            , GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
            operationLabel.setText("<Operation>");
            stageLabel = new JLabel();
            this.getContentPane().add(stageLabel, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0
                            , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
            stageLabel.setText("<Stage>");
            progressBar = new JProgressBar();
            this.getContentPane().add(progressBar, new GridBagConstraints(1, 2, 2, 1, 0.0, 0.0
                            , GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
            estimateLabel = new JLabel();
            getContentPane().add(estimateLabel, new GridBagConstraints(2, 1, 1, 1, 0.0, 0.0
                            , GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
            this.pack();
            this.setSize(417, 165);
        } catch (Exception ex) {
            Object t = null;            
            ex.printStackTrace();
        }
        
        AppletCoordinateMapper.MatrixEntry.centerOn(this, null);
    }
    
    public void updateProgress(final int progress) {
        if (progress == 0) {
            startTime = System.currentTimeMillis();
            bestEstimate = Long.MAX_VALUE;
            setLabelText(estimateLabel, "");
        } else {
            // Estimates start only above 5 percent; at 1 to 5 percent the label stays as it is.
            if (progress > 5) {
                long now = System.currentTimeMillis();
                long timeTook = now - startTime; 
                // The remaining time scales elapsed time by the share still left: at 20 percent
                // after 10000 ms, (80 * 10000) / 20 = 40000 ms. This relies on an earlier call
                // with 0 having set startTime.
                long estimate = ((100 - progress) * timeTook) / progress;
                if (estimate < bestEstimate) {
                    Date dt = new Date(estimate);
                    String time = Messages.getMessage("WProgressFrame.TimeEstimated") + " " +timeFormat.format(dt);
                    setLabelText(estimateLabel, time);
                    bestEstimate = estimate;
                }
            }
        }
        // Swing components must be changed on the event dispatch thread; progress is final so that
        // the queued Runnable can capture it.
        if (SwingUtilities.isEventDispatchThread()) {
            progressBar.setValue(progress);
        } else {
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    progressBar.setValue(progress);
                }});
        }
    }
    
    public void setOperation(String op) {
        setLabelText(operationLabel, op);
    }
    
    public void setStage(String stage) {
        setLabelText(stageLabel, stage);
    }
    
    /**
     * Shared by all three labels so callers on any thread can set text.
     */
    private static void setLabelText(final JLabel label, final String text) {
        if (SwingUtilities.isEventDispatchThread()) {
            label.setText(text);
        } else {
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    label.setText(text);
                }});
        }
    }

}
