/*
 * Pair of radio buttons in a button group that lets the user choose between opening a file or a
 * folder, encoded as an int. The instance initializer adds the buttons through lazy getters, and
 * the file button starts out selected.
 */
package app.ui;

import java.awt.Dimension;
import java.awt.FlowLayout;

import javax.swing.ButtonGroup;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

public final class OpenTypePanel extends JPanel {
    private ButtonGroup group;
    private JRadioButton folderButton;
    private JRadioButton fileButton;

    /**
     * Returns 0 when the file button is selected and 1 otherwise. Because the group keeps exactly
     * one button selected once the file button starts selected, 1 means folder.
     */
    public final int getOpenType() {
        if (getFileButton().getModel().isSelected()) {
            return 0;
        } else {
            return 1;
        }
    }

    public final void setOpenType(final int type) {
        // Only 1 selects the folder button. Every other value, including 0 and unknown codes,
        // falls back to the file button.
        switch (type) {
            case 1:
                getFolderButton().getModel().setSelected(true);
                break;
            default:
                getFileButton().getModel().setSelected(true);
                break;
        }
    }

    @Override
    public final void setEnabled(final boolean state) {
        // The child buttons are enabled separately because disabling the panel alone does not
        // disable its children in Swing.
        super.setEnabled(state);
        getFileButton().setEnabled(state);
        getFolderButton().setEnabled(state);
    }

    {
        try {
            FlowLayout layout = new FlowLayout();
            layout.setAlignment(FlowLayout.LEFT);
            this.setLayout(layout);
            this.setPreferredSize(new Dimension(400, 40));
            this.setOpaque(false);
            {
                add(getFileButton());
            }
            {
                add(getFolderButton());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private JRadioButton getFileButton() {
        if (fileButton == null) {
            fileButton = new JRadioButton();
            fileButton.setText(Messages.getMessage("OpenType.File"));
            fileButton.getModel().setSelected(true);
            // Adding both buttons to one ButtonGroup makes selecting one deselect the other.
            getButtonGroup().add(fileButton);
        }
        return fileButton;
    }

    private JRadioButton getFolderButton() {
        if (folderButton == null) {
            folderButton = new JRadioButton();
            folderButton.setText(Messages.getMessage("OpenType.Folder"));
            getButtonGroup().add(folderButton);
        }
        return folderButton;
    }

    private ButtonGroup getButtonGroup() {
        if (group == null) {
            group = new ButtonGroup();
        }
        return group;
    }

}
