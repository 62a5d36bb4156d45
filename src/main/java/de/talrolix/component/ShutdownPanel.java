package de.talrolix.component;

import java.awt.BorderLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

/**
 * Takes the place of a windowless designer's content once the designer has been closed.
 */
public final class ShutdownPanel extends JPanel {

  public ShutdownPanel() {
    super(new BorderLayout());
    add(new JLabel("The designer has been closed.", SwingConstants.CENTER), BorderLayout.CENTER);
  }
}
