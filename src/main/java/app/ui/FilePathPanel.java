/*
 * Shows a path text field beside a small "..." button, so a path can be typed or picked in a
 * file-open dialog. The button's listener opens the dialog in the folder of the typed file when
 * that file exists, and writes the chosen absolute path back through setPath. Cancelling leaves
 * the field untouched. getPath returns the field text as it stands, whether typed or chosen.
 */
package app.ui;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JPanel;
import javax.swing.JTextField;

public final class FilePathPanel extends JPanel {

    private JTextField pathField;
    private JButton browseButton;

    public FilePathPanel() {
        super();
        final FilePathPanel self = this;
        try {
            GridBagLayout l = new GridBagLayout();
            this.setPreferredSize(new Dimension(400,28));
            l.rowWeights = new double[] {0.1};
            l.rowHeights = new int[] {7};
            // Column 0 has weight 0.1 against 0.0 for column 1, so the text field takes all spare
            // width and the button keeps its natural width.
            l.columnWeights = new double[] {0.1, 0.0};
            l.columnWidths = new int[] {7, 7};
            this.setLayout(l);
            this.setOpaque(false);

            pathField = new JTextField();
            this.add(pathField, new GridBagConstraints(
                0, 0, 1, 1, 
                0.0, 0.0, 
                GridBagConstraints.CENTER, 
                GridBagConstraints.HORIZONTAL, 
                new Insets(0, 0, 0, 0), 
                0, 
                0));
  
            browseButton = new JButton();
            this.add(browseButton, new GridBagConstraints(
                1, 0, 1, 1, 
                0.0, 0.0, 
                GridBagConstraints.CENTER, 
                GridBagConstraints.NONE, 
                new Insets(0, 0, 0, 0), 
                0, 
                0));
            browseButton.setText("...");
            browseButton.addActionListener(new java.awt.event.ActionListener() {
                @Override
                public void actionPerformed(java.awt.event.ActionEvent evt) {
                    // Stays null unless the typed text names an existing file or folder with a
                    // parent; for example, a typed folder "/home/u/docs" opens the dialog in
                    // "/home/u".
                    JFileChooser chooser = null;
                    
                    final String typedPath = pathField.getText();
                    if (typedPath != null && typedPath.length() > 0) {
                        File file = new File(typedPath);
                        // a plain file name has no parent directory
                        if (file.exists() && file.getParent() != null) {
                            final File path = new File(file.getParent());
                            chooser = new JFileChooser(path);                           
                        }
                    }
                    // Falls back to the chooser's default starting directory.
                    if (null == chooser) {
                        chooser = new JFileChooser();
                    }
                    
                    // Any result other than approve, such as cancel or an error, returns before
                    // the field is touched.
                    if (chooser.showOpenDialog(null) != JFileChooser.APPROVE_OPTION) {
                        return;
                    }
                    final File file = chooser.getSelectedFile();
                    // The field changes only when the dialog is approved with a selected file.
                    if (file != null) {
                        String textPath = file.getAbsolutePath();
                        self.setPath(textPath);
                    }
                }
            });
        } catch (Exception e) {
            // Any exception while building is printed and swallowed, so construction still
            // returns.
            e.printStackTrace();
        }
    }

    /**
     * Replaces the field text; the browse button's listener also uses this method.
     */
    public void setPath(String path) {
        pathField.setText(path);
    }

    public String getPath() {
        return pathField.getText();
    }

}
