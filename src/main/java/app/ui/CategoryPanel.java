/*
 * Builds a panel with a category combo box and an add button, and relays user actions to
 * registered ActionListeners. Both components report to this panel's actionPerformed, which fires
 * a new ActionEvent with this panel as source. The command is "add" for the button and null for a
 * change of combo selection. Callers supply the combo's model with setCategoryModel and read the
 * current choice back with getSelectedCategory.
 */
package app.ui;

import de.talrolix.editor.AppletCoordinateMapper;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Iterator;
import java.util.LinkedList;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class CategoryPanel extends JPanel implements ActionListener { private JLabel categoryLabel;
  private JComboBox categoryCombo;
  private JButton addButton;
  private final LinkedList listeners = new LinkedList();

  public CategoryPanel() {
    initLayout();
  }

  public final void setCategoryModel(StringComboBoxModel model) {
    this.categoryCombo.setModel(model);
  }

  public final String getSelectedCategory() {
    return (String)this.categoryCombo.getModel().getSelectedItem();
  }

  public void actionPerformed(ActionEvent event) {
    // Listeners cannot see which component was used, so the command string tells them: a null
    // command means the combo selection changed.
    if (event.getSource() == this.addButton) {
      fireAction(this, "add");
    } else if (event.getSource() == this.categoryCombo) {
      fireAction(this, null);
    }
  }

  public final void addActionListener(ActionListener listener) {
    this.listeners.add(listener);
  }

  /**
   * Listeners run one after another, in the order they were added, and all receive the same event
   * with id 0.
   */
  protected final void fireAction(Object source, String command) {
    ActionEvent event = new ActionEvent(source, 0, command);
    Iterator iterator = this.listeners.iterator();
    while (iterator.hasNext()) {
      ((ActionListener) iterator.next()).actionPerformed(event);
    }
  }

  protected void initLayout() {
    try {
      GridBagLayout layout = new GridBagLayout();
      // The grid has two rows and four columns. Only row 1 and column 2 take extra space, so the
      // combo widens and the button row takes any spare height.
      layout.rowWeights = new double[] { 0.0D, 0.1D };
      layout.rowHeights = new int[] { 7, 7 };
      layout.columnWeights = new double[] { 0.0D, 0.0D, 0.1D, 0.0D };
      layout.columnWidths = new int[] { 20, 7, 20, 7 };
      setLayout(layout);
      setPreferredSize(new Dimension(206, 60));
      // The combo spans columns 2 and 3 of row 0 and fills horizontally (fill 2). The label is
      // anchored east (13) across columns 0 and 1. The button sits in column 3 of row 1, under the
      // right end of the combo.
      add(getCategoryCombo(), new GridBagConstraints(2, 0, 2, 1, 0.0D, 0.0D, 10, 2, new Insets(
              0, 0, 0, 4), 0, 0));
      if (this.categoryLabel == null) {
        this.categoryLabel = new JLabel();
        this.categoryLabel.setText(Messages.getMessage("Cliparts.Category"));
      }
      add(this.categoryLabel, new GridBagConstraints(0, 0, 2, 1, 0.0D, 0.0D, 13, 0, new Insets(
              0, 4, 0, 4), 0, 0));
      add(getAddButton(), new GridBagConstraints(3, 1, 1, 1, 0.0D, 0.0D, 13, 0, new Insets(
              0, 0, 0, 4), 0, 0));
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  private JButton getAddButton() {
    if (this.addButton == null) {
      this.addButton = new JButton();
      this.addButton.setText(Messages.getMessage("WVectorButtonsPanel.Add"));
      this.addButton.setToolTipText(Messages.getMessage("WImageButtonsPanel.AddTooltip"));

      // The button starts disabled until an owner calls setAddEnabled or setEnabled.
      this.addButton.setEnabled(false);
      AppletCoordinateMapper.MatrixEntry.setButtonIcon(this.addButton, "ico/add16.gif");
      this.addButton.addActionListener(this);
    }
    return this.addButton;
  }

  private JComboBox getCategoryCombo() {
    if (this.categoryCombo == null) {
      this.categoryCombo = new JComboBox();
      this.categoryCombo.addActionListener(this);
    }
    return this.categoryCombo;
  }

  /**
   * setEnabled(true) also enables the add button whatever the selection is, so setAddEnabled is
   * the finer control.
   */
  public void setEnabled(boolean enabled) {
    super.setEnabled(enabled);
    getCategoryCombo().setEnabled(enabled);
    getAddButton().setEnabled(enabled);
  }

  public void setAddEnabled(boolean enabled) {
    getAddButton().setEnabled(enabled);
  }
}
