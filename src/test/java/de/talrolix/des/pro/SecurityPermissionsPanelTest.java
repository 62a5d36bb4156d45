/*
 * Works the permission check boxes directly and reads the result through getPermissions, in both
 * directions: a click sets a flag, and updateCheckBoxes copies the flags back into the boxes.
 */
package de.talrolix.des.pro;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.swing.JCheckBox;

import org.junit.Test;

/** The PDF dialog's permission boxes: they follow setEnabled, and the copy box shows the copy flag. */
public class SecurityPermissionsPanelTest {

  @Test
  public void enabledBoxesSetAndShowTheirOwnPermission() {
    SecurityPermissionsPanel panel = new SecurityPermissionsPanel();
    // Children 1 and 2 are taken as the copy and modify boxes, so the test depends on the order in
    // which the panel adds them.
    JCheckBox copyBox = (JCheckBox) panel.getComponent(1);
    JCheckBox modifyBox = (JCheckBox) panel.getComponent(2);
    panel.setEnabled(true);
    assertTrue(copyBox.isEnabled() && modifyBox.isEnabled());
    copyBox.doClick();
    assertTrue(panel.getPermissions().isCopyingAllowed());
    assertFalse(panel.getPermissions().isModifyingAllowed());

    panel.getPermissions().setCopyingAllowed(false);
    panel.getPermissions().setModifyingAllowed(true);
    panel.updateCheckBoxes();
    assertFalse(copyBox.isSelected());
    assertTrue(modifyBox.isSelected());

    panel.setEnabled(false);
    assertFalse(copyBox.isEnabled());
  }
}
