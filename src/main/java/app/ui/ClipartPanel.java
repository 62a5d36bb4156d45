/*
 * Shows the cliparts of a chosen category and lets the user add a copy of the selected one. The
 * CategoryPanel at the top and the ClipartListModel behind the JList share one
 * StringComboBoxModel. A null-command event from the category panel makes the list model load the
 * selected category. An "add" event copies the selected TexOverlay through ModifiableFactory and
 * hands the copy to the App instance. Listeners on the list selection and on the list contents
 * enable the add button only while a row is selected.
 */
package app.ui;

import de.talrolix.editor.user.ModifiableFactory;
import de.talrolix.mesh.material.TexOverlay;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class ClipartPanel extends JPanel implements ActionListener { private StringComboBoxModel clipartSource;

  private ClipartListModel listModel;

  private JList clipartList;

  private JScrollPane scrollPane;

  private CategoryPanel categoryPanel;

  public ClipartPanel() {
    setLayout(new BorderLayout());
    setPreferredSize(new Dimension(400, 300));
    // The category panel must exist before getClipartList runs below, because the list and model
    // listeners call categoryPanel.setAddEnabled.
    this.categoryPanel = createCategoryPanel();
    this.categoryPanel.addActionListener(this);
    this
      .categoryPanel.setCategoryModel(getClipartSource());
    add(this.categoryPanel, "North");
    this.scrollPane = new JScrollPane();
    add(this.scrollPane, "Center");
    this.scrollPane.setPreferredSize(new Dimension(250, 234));
    this.scrollPane.setViewportView(getClipartList());
    setOpaque(false);
  }

  public final void clearCategory() {
    // Relies on listModel, which is created when the constructor calls getClipartList. What a null
    // category clears is decided by ClipartListModel.
    this.listModel.load(null);
  }

  public void setEnabled(boolean enabled) {
    super.setEnabled(enabled);
    this.clipartList.setEnabled(enabled);
    this.categoryPanel.setEnabled(enabled);
  }

  public void actionPerformed(ActionEvent event) {
    Object source = event.getSource();
    if (source == this.categoryPanel) {
      // Only events from the category panel are handled. Add does nothing without a selection and
      // ignores any selected value that is not a TexOverlay.
      if ("add".equals(event.getActionCommand())) {
        if (this.clipartList.getSelectedIndex() < 0)
          return;
        Object selected = this.clipartList.getSelectedValue();
        if (selected instanceof TexOverlay) {
          TexOverlay overlay = (TexOverlay)selected;
          // The overlay goes through ModifiableFactory.copy before it reaches the App instance; it
          // is not added as is.
          App.getInstance().addOverlayData(ModifiableFactory.copy(overlay));
        }
        return;
      }
      // A null command is CategoryPanel's signal that the combo selection changed.
      if (source == this.categoryPanel && event.getActionCommand() == null) {
        String category = this.categoryPanel.getSelectedCategory();
        // A null selection, as an empty combo model gives, loads nothing.
        if (category != null) {
          StringBuilder message = (new StringBuilder()).append("Getting cliparts for category '").append(category).append("'");
          this.listModel.load(category);
        }
      }
    }
  }

  private StringComboBoxModel getClipartSource() {
    if (this.clipartSource == null) {
      this.clipartSource = new StringComboBoxModel();
    }
    return this.clipartSource;
  }

  protected final ClipartListModel getListModel() {
    if (this.listModel == null) {
      this.listModel = new ClipartListModel();
      this.listModel.setComboBoxModel(getClipartSource());
      this.listModel.addListDataListener(new ListDataListener() {
            public final void intervalAdded(ListDataEvent event) {}

            public final void intervalRemoved(ListDataEvent event) {}

            public final void contentsChanged(ListDataEvent event) {
              // New contents may leave the list without a selection, so the add button follows the
              // current selected index.
              ClipartPanel.this.categoryPanel.setAddEnabled((ClipartPanel.this.clipartList.getSelectedIndex() >= 0));
            }
          });
    }
    return this.listModel;
  }

  protected final JList getClipartList() {
    if (this.clipartList == null) {
      this.clipartList = new JList();
      this.clipartList.setModel(getListModel());
      this.clipartList.addListSelectionListener(new ListSelectionListener() {
            public final void valueChanged(ListSelectionEvent event) {
              ClipartPanel.this.categoryPanel.setAddEnabled((ClipartPanel.this.clipartList.getSelectedIndex() >= 0));
            }
          });

      // Single selection, so getSelectedValue is the only value to add.
      this.clipartList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
      OverlayCellRenderer renderer = new OverlayCellRenderer(this.clipartList);
      this.clipartList.setCellRenderer(renderer);
    }
    return this.clipartList;
  }

  /**
   * Subclasses may override this to supply another panel. The constructor calls it before any
   * subclass fields are initialised.
   */
  protected CategoryPanel createCategoryPanel() {
    return new CategoryPanel();
  }

  protected final CategoryPanel getCategoryPanel() {
    return this.categoryPanel;
  }
}
