/*
 * Offers three mutually exclusive toggle buttons for left, center and right text alignment, which
 * map to the codes 0, 1 and 2. A click on any button is passed unchanged to the listeners added
 * with addActionListener, so the event's source is the clicked button. Listeners can then read the
 * code through getAlignment. setAlignment selects a button from code.
 */
package de.talrolix.component;

import de.talrolix.resource.Resource;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.URL;
import java.util.Iterator;
import java.util.LinkedList;

import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JPanel;
import javax.swing.JToggleButton;

import app.ui.App;
import app.ui.Messages;

public final class TextAlignPanel extends JPanel {

  private JToggleButton leftButton = new JToggleButton();
  private JToggleButton rightButton = new JToggleButton();
  private JToggleButton centerButton = new JToggleButton();
  private ButtonGroup alignGroup = new ButtonGroup();
  /**
   * fireActionPerformed calls these in the order they were added.
   */
  private LinkedList actionListeners = new LinkedList();

  public TextAlignPanel() {
    final TextAlignPanel panel = this;
    ImageIcon img = null;

    // Any exception is printed and swallowed. The buttons still exist, because the field
    // initializers create them.
    try {
      Dimension panel_sz = new Dimension(90, 30);
      panel.setPreferredSize(panel_sz);
      panel.setMinimumSize(panel_sz);
      panel.setOpaque(false);

      panel.add(panel.leftButton);
      panel.leftButton.setToolTipText(Messages.getMessage("PropFont.AlignLeft"));
      // If the resource cannot be found, the button is left without an icon.
      if ((img = loadIcon("ico/text_align_left.png")) != null) {
        panel.leftButton.setIcon(img);
      }
      panel.leftButton.addActionListener(new ActionListener() {
        public final void actionPerformed(ActionEvent event) {
          panel.fireActionPerformed(event);
        }
      });
      // The ButtonGroup keeps at most one of the three buttons selected.
      panel.alignGroup.add(panel.leftButton);

      panel.add(panel.centerButton);
      if ((img = loadIcon("ico/text_align_center.png")) != null) {
        panel.centerButton.setIcon(img);
      }
      panel.centerButton.setToolTipText(Messages.getMessage("PropFont.AlignCenter"));
      panel.centerButton.addActionListener(new ActionListener() {
        public final void actionPerformed(ActionEvent event) {
          panel.fireActionPerformed(event);
        }
      });
      panel.alignGroup.add(panel.centerButton);

      panel.add(panel.rightButton);
      panel.rightButton.setToolTipText(Messages.getMessage("PropFont.AlignRight"));
      if ((img = loadIcon("ico/text_align_right.png")) != null) {
        panel.rightButton.setIcon(img);
      }
      panel.rightButton.addActionListener(new ActionListener() {
        public final void actionPerformed(ActionEvent event) {
          panel.fireActionPerformed(event);
        }
      });
      panel.alignGroup.add(panel.rightButton);

    }
    catch (Exception exception) {
      exception.printStackTrace();
    }

    // This runs outside the try block, so left alignment is selected even if building failed.
    setAlignment(0);
  }

  public final void setEnabled(boolean enable) {
    super.setEnabled(enable);
    this.centerButton.setEnabled(enable);
    this.rightButton.setEnabled(enable);
    this.leftButton.setEnabled(enable);
  }

  /**
   * Center is checked before right. Any other state, including no selection, reads as left (0).
   */
  public final int getAlignment() {
    if (this.centerButton.isSelected()) {
      return 1;
    }

    else if (this.rightButton.isSelected()) {
      return 2;
    }

    else {
      return 0;
    }
  }

  /**
   * Any code other than 1 or 2 selects left. setSelected does not fire an action event, so the
   * registered listeners are not told.
   */
  public final void setAlignment(int alignment) {
    switch (alignment) {
    case 1:
      this.centerButton.setSelected(true);
      return;
    case 2:
      this.rightButton.setSelected(true);
      break;
    default:
      this.leftButton.setSelected(true);
    }
  }

  public final void addActionListener(ActionListener actionListener) {
    this.actionListeners.add(actionListener);
  }

  protected final void fireActionPerformed(ActionEvent actionEvent) {
    Iterator iterator = this.actionListeners.iterator();

    while (iterator.hasNext()) {
      ((ActionListener) iterator.next()).actionPerformed(actionEvent);
    }

  }

  /**
   * Returns null for a null name or when Resource.load returns no URL. Otherwise the image is
   * fetched through the App instance's applet context.
   */
  private static ImageIcon loadIcon(String filename) {
    URL url;
    if ((url = filename != null ? Resource.load(filename) : null) != null) {
      return new ImageIcon(App.getInstance().getAppletContext()
          .getImage(url));
    }

    return null;
  }
}
