/*
 * Context menu for a polygon item with three entries, labelled through Messages, that call
 * removeSelectedPoint, insertPointAfter and insertPointBefore on the owning item.
 */
package app.ui;

import de.talrolix.editor.user.ContextMenu;
import de.talrolix.editor.user.PolygonItem;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class PacPolyPopup extends ContextMenu {
  private final PolygonItem owner;

  public PacPolyPopup(PolygonItem modifiable) {
    super(modifiable.getEditor());
    this.owner = modifiable;
    // Runs from the constructor after owner is set, so a subclass override runs before that
    // subclass's own fields are initialised.
    buildMenu();
  }

  public void buildMenu() {

    addItem(Messages.getMessage("PACPolyPopup.0"),null, new RoutedAction(owner) {
      public final void actionPerformed(ActionEvent e) {
        getOwner().removeSelectedPoint();
      }
    });
    addItem(Messages.getMessage("PACPolyPopup.2"),null, new RoutedAction(owner) {
      public final void actionPerformed(ActionEvent e) {
        getOwner().insertPointAfter();
      }
    });
    addItem(Messages.getMessage("PACPolyPopup.4"),null, new RoutedAction(owner) {
      public final void actionPerformed(ActionEvent e) {
        getOwner().insertPointBefore();
      }
    });
  }
  
  /**
   * Each action keeps its own reference to the item and reaches it through getOwner.
   */
  abstract class RoutedAction implements ActionListener {
    private PolygonItem owner;
    public RoutedAction(PolygonItem owner) {
      this.owner = owner;
    }
    public final PolygonItem getOwner() { return owner; }
  }
}
