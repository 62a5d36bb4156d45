/*
 * A wizard page: attached once by Wizard.start and entered each time it is shown.
 */
package de.talrolix.wizard;

import javax.swing.JPanel;

public interface WizardStep
{
  public JPanel getPanel ();
  public String getTitle ();
  public String getDescription ();
  public void onEnter ();
  public void attach (Wizard wizardPanel);
}
