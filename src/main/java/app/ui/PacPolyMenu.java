/*
 * Context menu for a PolygonItem that keeps the entries of PacPolyPopup unchanged.
 */
package app.ui;

import de.talrolix.editor.user.PolygonItem;

public final class PacPolyMenu extends PacPolyPopup {
  public PacPolyMenu(PolygonItem modifiable) {
    super(modifiable);
  }

  @Override
  public final void buildMenu() {
    super.buildMenu();
  }
}
