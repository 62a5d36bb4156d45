/*
 * Abstract builder for the edit and object command sets. buildItems creates each command through
 * createItem and arranges it with addItem and addSubMenu, so subclasses decide the concrete
 * widgets. The same class is the ActionListener that runs the commands, matching action commands
 * against the keys passed to createItem. A null item passed to addItem marks a separator position.
 * Which commands appear depends on the edition's multi-select setting and on whether the app runs
 * standalone.
 */
package de.talrolix.component;

import de.talrolix.editor.Editor;
import de.talrolix.editor.user.ModifiableFactory;
import de.talrolix.mesh.material.MaterialTexture;
import de.talrolix.mesh.material.TexOverlay;
import de.talrolix.xml.designer.modifiables.XModifiable;
import de.talrolix.xml.designer.modifiables.XObjGroup;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.ArrayList;

import javax.swing.KeyStroke;

import app.ui.EditorModel;
import app.ui.App;
import app.ui.Messages;

public abstract class EditorActionBuilder implements ActionListener {

  /**
   * Selects which command set buildItems builds; each call builds exactly one group.
   */
  public enum ItemGroup {
    EDIT_ITEMS, OBJECT_ITEMS
  }

  /**
   * Handles of the edit commands as returned by createItem, written by buildItems(EDIT_ITEMS);
   * their concrete type is whatever the subclass produces.
   */
  private Object editMenu, cutItem, copyItem, pasteItem, deleteItem, duplicateItem,
      selectAllItem, selectNoneItem, selectInvertItem;

  /**
   * Handles of the object commands, written by buildItems(OBJECT_ITEMS).
   */
  private Object objectMenu, rotate90Item, rotate270Item, rotate180Item, rotate45Item,
      rotateAlignItem,
      mirrorHorizItem, mirrorVertItem, sendToBottomItem, sendToTopItem, sendForwardItem,
      sendBackwardItem;

  /**
   * The align submenu and its items. The items are created only when the app runs standalone;
   * otherwise they stay null and alignMenu stays empty.
   */
  private Object alignMenu, alignLeftItem, alignRightItem, alignTopItem, alignBottomItem,
      alignHCenterItem,
      alignVCenterItem;

  public EditorActionBuilder() {
  }

  /**
   * Receives already translated text from buildItems, unlike createItem, which receives the raw
   * message key.
   */
  public abstract Object createMenu(String key);

  /**
   * Returns the widget for one command. Key is the message key that actionPerformed compares
   * against, and iconPath and shortcut may each be null.
   */
  public abstract Object createItem(String key, String iconPath, KeyStroke shortcut);

  /**
   * Attaches a submenu built by createMenu to a parent menu.
   */
  public abstract void addSubMenu(Object menu, Object subMenu);

  /**
   * A null item stands for a separator between command groups.
   */
  public abstract void addItem(Object menu, Object item);

  /**
   * Builds the chosen group and returns its root object from createMenu. Each call creates new
   * widgets and overwrites that group's fields. Items are created first and added afterwards, so
   * the add order, not the creation order, sets their position.
   */
  public final Object buildItems(ItemGroup group) {
    Object root = null;
    switch(group) {
    case EDIT_ITEMS:
      root = editMenu = createMenu(Messages.getMessage("Menu.Edit"));
      // The platform menu shortcut modifier is shared by all edit shortcuts; Delete alone uses no
      // modifier.
      int modifierkeys = App.getMenuShortcutKeyMask(null);
      boolean supportsMulti = App.getInstance().getEditionSettings().getHaveMultiSelect();

      cutItem = createItem(
          "Menu.Edit.Cut",
          "ico/editcut.png",
          KeyStroke.getKeyStroke(KeyEvent.VK_X, modifierkeys));

      copyItem = createItem(
          "Menu.Edit.Copy",
          "ico/editcopy.png",
          KeyStroke.getKeyStroke(KeyEvent.VK_C, modifierkeys));

      pasteItem = createItem(
          "Menu.Edit.Paste",
          "ico/editpaste.png",
          KeyStroke.getKeyStroke(KeyEvent.VK_V, modifierkeys));

      deleteItem = createItem(
          "Menu.Edit.Delete",
          "ico/editdelete.png",
          KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0));

      duplicateItem = createItem(
          "Menu.Edit.Duplicate",
          "ico/editdup.png",
          KeyStroke.getKeyStroke(KeyEvent.VK_D, modifierkeys));

      // Resulting order: copy, paste, cut, separator, duplicate, delete.
      addItem(editMenu, copyItem);
      addItem(editMenu, pasteItem);
      addItem(editMenu, cutItem);
      addItem(editMenu, null);

      addItem(editMenu, duplicateItem);
      addItem(editMenu, deleteItem);

      // The selection and group commands exist only with multi-select; otherwise the three
      // selection fields stay null.
      if(supportsMulti) {
        addItem(editMenu, null);
        selectAllItem = createItem(
            "Menu.Edit.SelectAll",
            null,
            KeyStroke.getKeyStroke(KeyEvent.VK_A, modifierkeys));

        selectNoneItem = createItem(
            "Menu.Edit.SelectNone",
            null,
            KeyStroke.getKeyStroke(KeyEvent.VK_0, modifierkeys));

        selectInvertItem = createItem(
            "Menu.Edit.SelectInvert",
            null,
            KeyStroke.getKeyStroke(KeyEvent.VK_R, modifierkeys));

        addItem(editMenu, selectAllItem);
        addItem(editMenu, selectNoneItem);
        addItem(editMenu, selectInvertItem);
        addItem(editMenu, null);
        // Group and Ungroup are not stored in fields; they are only handed to addItem.
        addItem(editMenu, createItem("Menu.Edit.Group", null, null));
        addItem(editMenu, createItem("Menu.Edit.Ungroup", null, null));
      }

      root = editMenu;
      break;
    case OBJECT_ITEMS:
      // The object commands are placed under the tools menu title.
      root = objectMenu = createMenu(Messages.getMessage("Menu.Tools"));

      sendToTopItem = createItem(
          "UserModifiable.SendToTop",
          "ico/shape_move_front.png",
          KeyStroke.getKeyStroke(KeyEvent.VK_HOME, 0));

      sendToBottomItem = createItem(
          "UserModifiable.SendToBottom",
          "ico/shape_move_back.png",
          KeyStroke.getKeyStroke(KeyEvent.VK_END, 0));

      sendForwardItem = createItem(
          "UserModifiable.SendForward",
          "ico/shape_move_forwards.png",
          KeyStroke.getKeyStroke(KeyEvent.VK_PAGE_UP, 0));

      sendBackwardItem = createItem(
          "UserModifiable.SendBackward",
          "ico/shape_move_backwards.png",
          KeyStroke.getKeyStroke(KeyEvent.VK_PAGE_DOWN, 0));

      rotate90Item = createItem(
          "UserModifiable.Rotate90",
          "ico/shape_rotate_clockwise.png",
          null);
      rotate270Item = createItem(
          "UserModifiable.Rotate270",
          "ico/shape_rotate_anticlockwise.png",
          null);
      rotate180Item = createItem(
          "UserModifiable.Rotate180",
          null,
          null);
      rotate45Item = createItem(
          "UserModifiable.Rotate45",
          null,
          null);
      rotateAlignItem = createItem(
          "UserModifiable.RotateAlign",
          null,
          null);

      alignMenu = createMenu(Messages.getMessage("Object.Align"));
      // Align items exist only in standalone mode. Otherwise the align submenu is still attached
      // further down, but empty.
      if(App.getInstance().isStandalone()) {
        alignBottomItem = createItem(
            "Object.AlignBottom",
            "ico/shape_align_bottom.png",
            null);
        alignTopItem = createItem(
            "Object.AlignTop",
            "ico/shape_align_top.png",
            null);
        alignLeftItem = createItem(
            "Object.AlignLeft",
            "ico/shape_align_left.png",
            null);
        alignRightItem = createItem(
            "Object.AlignRight",
            "ico/shape_align_right.png",
            null);
        alignVCenterItem = createItem(
            "Object.AlignVCenter",
            "ico/shape_align_middle.png",
            null);
        alignHCenterItem = createItem(
            "Object.AlignHCenter",
            "ico/shape_align_center.png",
            null);

        addItem(alignMenu, alignLeftItem);
        addItem(alignMenu, alignHCenterItem);
        addItem(alignMenu, alignRightItem);
        addItem(alignMenu, alignTopItem);
        addItem(alignMenu, alignVCenterItem);
        addItem(alignMenu, alignBottomItem);
      }
      // The mirror items are created in every mode.
      mirrorHorizItem = createItem(
          "UserModifiable.MirrorHoriz",
          "ico/shape_flip_horizontal.png",
          null);
      mirrorVertItem = createItem(
          "UserModifiable.MirrorVert",
          "ico/shape_flip_vertical.png",
          null);

      // Object menu layout: five rotate items, separator, align submenu, separator, two mirror
      // items, separator, four stacking items.
      addItem(objectMenu, rotate90Item);
      addItem(objectMenu, rotate270Item);
      addItem(objectMenu, rotate180Item);
      addItem(objectMenu, rotate45Item);
      addItem(objectMenu, rotateAlignItem);

      addItem(objectMenu, null);
      addSubMenu(objectMenu, alignMenu);
      addItem(objectMenu, null);
      addItem(objectMenu, mirrorHorizItem);
      addItem(objectMenu, mirrorVertItem);
      addItem(objectMenu, null);
      addItem(objectMenu, sendToTopItem);
      addItem(objectMenu, sendToBottomItem);
      addItem(objectMenu, sendForwardItem);
      addItem(objectMenu, sendBackwardItem);

      root = objectMenu;
      break;
    }

    return root;
  }

  /**
   * Resolves the editor through the current project on every call, so it relies on a project being
   * open, which actionPerformed checks first.
   */
  private static Editor getObjectManager() {
    return App.getInstance().getProject().getViewModel().getModifiablePanel();
  }

  /**
   * Dispatches on the event's action command. The stacking, rotate, mirror and align commands
   * forward a fixed numeric code to the editor. Commands that match no branch do nothing.
   */
  @Override
  public void actionPerformed(ActionEvent event) {
    EditorModel project = App.getInstance().getProject();
    // With no open project every command is ignored.
    if(project == null) {
      return;
    }

    EditorModel.SelectionModel selectionModel = project.getSelectionModel();
    // Only the align commands use this overlay, and they skip the action when it is null.
    TexOverlay scene = selectionModel.getOverlay();

    // undo, redo and history are not handled here
    if("Menu.Edit.Undo".equals(event.getActionCommand()) ||
        "Menu.Edit.Redo".equals(event.getActionCommand()) ||
        "Menu.Edit.History".equals(event.getActionCommand())) {
      return;
    }

    if("Menu.Edit.Cut".equals(event.getActionCommand())) {
      selectionModel.cutSelected();
    } else if("Menu.Edit.Copy".equals(event.getActionCommand())) {
      selectionModel.copySelected();
    } else if("Menu.Edit.Paste".equals(event.getActionCommand())) {
      selectionModel.pasteSelection();
    } else if("Menu.Edit.Delete".equals(event.getActionCommand())) {
      selectionModel.deleteSelected();
    } else if("Menu.Edit.Duplicate".equals(event.getActionCommand())) {
      selectionModel.resetSelectionFlags();
    } else if("Menu.Edit.SelectAll".equals(event.getActionCommand())) {
      selectionModel.selectAll();
    } else if("Menu.Edit.SelectNone".equals(event.getActionCommand())) {
      selectionModel.deselectAll();
    } else if("Menu.Edit.SelectInvert".equals(event.getActionCommand())) {
      selectionModel.toggleSelection();
    } else if("Menu.Edit.Group".equals(event.getActionCommand())) {
      // Grouping works on the selected material's overlay. The selected modifiables are collected
      // first and only then removed and deselected, so the overlay's collection is not changed
      // while it is being iterated. With nothing selected, the array passed to group is empty.
      MaterialTexture tex = selectionModel.getSelectedMaterial();
      if(tex != null) {
        TexOverlay overlay = tex.getOrCreateOverlay();
        if(overlay != null) {
          ArrayList<XModifiable> selection = new ArrayList<XModifiable>();
          for(Object o : overlay.getModifiables()) {
            if(o instanceof XModifiable) {
              XModifiable md = (XModifiable) o;
              if(md.isSelected()) {
                selection.add(md);
              }
            }
          }

          for(XModifiable md : selection) {
            overlay.removeModifiable(md);
            md.setSelected(false);
          }

          // The new group takes its members' place in the overlay and becomes the selection.
          XObjGroup objGroup = ModifiableFactory.group(selection.toArray(new XModifiable[selection.size()]));
          if(objGroup != null) {
            objGroup.setSelected(true);
            overlay.addModifiable(objGroup);
          }
        }
      }

    } else if("Menu.Edit.Ungroup".equals(event.getActionCommand())) {
      MaterialTexture tex = selectionModel.getSelectedMaterial();
      if(tex != null) {
        TexOverlay overlay = tex.getOrCreateOverlay();
        if(overlay != null) {
          // Ungroup is handed an iterator over the whole overlay, not just the selection;
          // ModifiableFactory decides which entries it splits.
          ModifiableFactory.ungroup(overlay.modifiableIterator());
        }
      }
    } else if("UserModifiable.SendForward".equals(event.getActionCommand())) {
      getObjectManager().arrangeSelected(0);
    } else if("UserModifiable.SendBackward".equals(event.getActionCommand())) {
      getObjectManager().arrangeSelected(1);
    } else if("UserModifiable.SendToTop".equals(event.getActionCommand())) {
      getObjectManager().arrangeSelected(3);
    } else if("UserModifiable.SendToBottom".equals(event.getActionCommand())) {
      getObjectManager().arrangeSelected(2);
    } else if("UserModifiable.Rotate90".equals(event.getActionCommand())) {
      getObjectManager().rotateSelected(4);
    } else if("UserModifiable.Rotate270".equals(event.getActionCommand())) {
      getObjectManager().rotateSelected(6);
    } else if("UserModifiable.Rotate180".equals(event.getActionCommand())) {
      getObjectManager().rotateSelected(5);
    } else if("UserModifiable.Rotate45".equals(event.getActionCommand())) {
      getObjectManager().rotateSelected(9);
    } else if("UserModifiable.RotateAlign".equals(event.getActionCommand())) {
      getObjectManager().rotateSelected(10);
    } else if("UserModifiable.MirrorHoriz".equals(event.getActionCommand())) {
      getObjectManager().rotateSelected(7);
    } else if("UserModifiable.MirrorVert".equals(event.getActionCommand())) {
      getObjectManager().rotateSelected(8);
    } else if("Object.AlignBottom".equals(event.getActionCommand())) {
      if(scene != null) {
        scene.alignSelected(getObjectManager(), 15);
      }
    } else if("Object.AlignTop".equals(event.getActionCommand())) {
      if(scene != null) {
        scene.alignSelected(getObjectManager(), 14);
      }
    } else if("Object.AlignLeft".equals(event.getActionCommand())) {
      if(scene != null) {
        scene.alignSelected(getObjectManager(), 11);
      }
    } else if("Object.AlignRight".equals(event.getActionCommand())) {
      if(scene != null) {
        scene.alignSelected(getObjectManager(), 12);
      }
    } else if("Object.AlignHCenter".equals(event.getActionCommand())) {
      if(scene != null) {
        scene.alignSelected(getObjectManager(), 13);
      }
    } else if("Object.AlignVCenter".equals(event.getActionCommand())) {
      if(scene != null) {
        scene.alignSelected(getObjectManager(), 16);
      }
    }
  }
}
