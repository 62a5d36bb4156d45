/*
 * Small panel whose setup-page button is reachable only through addSetupListener, so the owning
 * dialog decides what a click does. A GridBagLayout with three fixed 150-pixel columns places the
 * button in the third column of the second row.
 */
package app.ui;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

public final class PrintSetupPanel
        extends JPanel
{
   private JButton setupPageButton = new JButton();

   public final void addSetupListener(ActionListener listener)
   {
      setupPageButton.addActionListener(listener);
   }

   public PrintSetupPanel()
   {
      super();
      GridBagLayout gridBagLayout = new GridBagLayout();
      // The trailing zero-size column and row carry the Double.MIN_VALUE weights, so they absorb
      // extra space and the fixed columns keep their widths.
      gridBagLayout.columnWidths = new int[] {150, 150, 150, 0};
      gridBagLayout.rowHeights = new int[] {0, 0, 128, 0};
      gridBagLayout.columnWeights = new double[] {0.0D, 0.0D, 0.0D, Double.MIN_VALUE};
      gridBagLayout.rowWeights = new double[] {0.0D, 0.0D, 0.0D, Double.MIN_VALUE};
      setLayout(gridBagLayout);

      setupPageButton.setText(Messages.getMessage("Print.SetupPage"));

 
      GridBagConstraints gridBagConstraints = new GridBagConstraints();
      gridBagConstraints.insets = new Insets(0, 0, 5, 0);
      gridBagConstraints.fill = GridBagConstraints.BOTH;
      gridBagConstraints.gridx = 2;
      gridBagConstraints.gridy = 1;
      add(setupPageButton, gridBagConstraints);

      JLabel label = new JLabel("New label");
      GridBagConstraints gbc_label = new GridBagConstraints();
      gbc_label.fill = GridBagConstraints.BOTH;
      gbc_label.insets = new Insets(0, 0, 0, 5);
      gbc_label.gridx = 1;
      gbc_label.gridy = 2;
      add(label, gbc_label);
   }






}
