/*
 * Modal dialog that holds a page-setup panel and Print and Cancel buttons. The page-setup button
 * opens the system page dialog and stores the returned format in chosenPageFormat. Print then
 * builds a PagePrinter with a fresh PrintContext, applies the stored format or the job's default,
 * shows the system print dialog, and prints if the user confirms. Both buttons hide the dialog
 * when they finish, so a caller that showed it modally gets control back.
 */
package app.ui;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.print.PageFormat;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

public final class PrintDialog extends JDialog implements ActionListener
{
   private final JPanel contentPanel = new JPanel();

   private JButton printButton;
   private JButton cancelButton;
   private PrintSetupPanel setupPanel;
   /**
    * Null until the page dialog is first used; after that it keeps its value for the life of this
    * dialog instance.
    */
   private PageFormat chosenPageFormat;

   /**
    * Create the dialog.
    */
   public PrintDialog()
   {
      setTitle(Messages.getMessage("Print.Title"));
      setBounds(100, 100, 450, 300);
      setModal(true);

      final BorderLayout contentPanelBorderLayout = new BorderLayout();
      getContentPane().setLayout(contentPanelBorderLayout);

      final FlowLayout flowLayout = new FlowLayout();
      contentPanel.setLayout(flowLayout);

      final EmptyBorder border = new EmptyBorder(5, 5, 5, 5);
      contentPanel.setBorder(border);

      getContentPane().add(contentPanel, BorderLayout.CENTER);

      setupPanel = new PrintSetupPanel();
      contentPanel.add(setupPanel);


      JPanel buttonPane = new JPanel();
      buttonPane.setLayout(new FlowLayout(FlowLayout.RIGHT));
      getContentPane().add(buttonPane, BorderLayout.SOUTH);

      printButton = new JButton(Messages.getMessage("Dialog.Print"));
      printButton.addActionListener(this);
      buttonPane.add(printButton);

      // Pressing Enter in the dialog triggers Print.
      getRootPane().setDefaultButton(printButton);

      cancelButton = new JButton(Messages.getMessage("Dialog.Cancel"));
      cancelButton.addActionListener(this);
      buttonPane.add(cancelButton);

      // The format chosen in the page dialog is kept and used by the print action.
      setupPanel.addSetupListener(new ActionListener()
            {
               public final void actionPerformed(ActionEvent p1)
               {
                  PrinterJob prJob = PrinterJob.getPrinterJob();
                  PageFormat pageFormat = chosenPageFormat != null ? chosenPageFormat : prJob.defaultPage();

                  // pageDialog returns the original format when the user cancels, so cancelling
                  // keeps the previous choice.
                  chosenPageFormat = prJob.pageDialog(pageFormat);

               }
            });
   }

   @Override
   public final void actionPerformed(final ActionEvent event)
   {
      // Both buttons share this listener and are told apart by the event source.
      if (event.getSource() == printButton)
      {
         final PrintContext jobContext = new PrintContext();
         final PagePrinter printTask = new PagePrinter(jobContext);

         final PrinterJob prJob = PrinterJob.getPrinterJob();

         PageFormat pageFormat = chosenPageFormat != null ? chosenPageFormat : prJob.defaultPage();
         prJob.setPrintable(printTask, pageFormat);

         try
         {
            // Prints only when the user confirms the system dialog; printer exceptions are
            // reported to the user.
            if (prJob.printDialog())
            {
               prJob.print();
            }
         }
         catch (final PrinterException printException)
         {
            JOptionPane.showMessageDialog(this, printException.getMessage(), getTitle(),
                  JOptionPane.ERROR_MESSAGE);
         }


         // The dialog is hidden after printing, after a cancelled print dialog, and after an error
         // message.
         setVisible(false);
      }
      else if (event.getSource() == cancelButton)
      {
         setVisible(false);
      }
   }
}
