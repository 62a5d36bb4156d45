/*
 * Switches the current project's view model to mode 0; Wizard attaches it to the toolbar edit
 * button.
 */
package de.talrolix.wizard;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import app.ui.App;

final class ToolbarEditListener implements ActionListener
{
  public final void actionPerformed (ActionEvent e)
  {
    App.getInstance().getProject().getViewModel().setViewMode (0);
  }
}
