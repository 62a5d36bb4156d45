/*
 * Popup for a StarModifiable, which the superclass accepts as a PolygonItem; the entries are
 * unchanged.
 */
package app.ui;

import de.talrolix.editor.user.StarModifiable;

public final class PacPolyMenuAlt extends PacPolyPopup {
  public PacPolyMenuAlt(StarModifiable modifiable) {
    super(modifiable);
  }

  @Override
  public final void buildMenu() {
    super.buildMenu();
  }
}
