/*
 * Builds the right-click menu for shapes: four ordering entries, a group break, then copy, cut,
 * duplicate and delete. The ordering entries pass codes 3, 2, 0 and 1 to the editor's
 * arrangeSelected. The editing entries forward to the project's selection model. Captions come
 * from Messages and icons from resource paths.
 */
package de.talrolix.editor.user;

import de.talrolix.editor.Editor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import app.ui.EditorModel;
import app.ui.App;
import app.ui.Messages;

public final class ShapeContextMenu extends ContextMenu
{
  public ShapeContextMenu(Editor paramEditor)
  {
    super(paramEditor);

    // The anonymous listeners use this reference to reach getEditor on the menu.
    final ShapeContextMenu self = this;

    addItem(Messages.getMessage("UserModifiable.SendToTop"), "ico/shape_move_front.png", new ActionListener()
    {
      public final void actionPerformed(ActionEvent event)
      {
        self.getEditor().arrangeSelected(3);
      }
    });
    addItem(Messages.getMessage("UserModifiable.SendToBottom"), "ico/shape_move_back.png", new ActionListener()
    {
      public final void actionPerformed(ActionEvent event)
      {
        self.getEditor().arrangeSelected(2);
      }
    });
    addItem(Messages.getMessage("UserModifiable.SendForward"), "ico/shape_move_forwards.png", new ActionListener()
    {
      public final void actionPerformed(ActionEvent event)
      {
        self.getEditor().arrangeSelected(0);
      }
    });
    addItem(Messages.getMessage("UserModifiable.SendBackward"), "ico/shape_move_backwards.png", new ActionListener()
    {
      public final void actionPerformed(ActionEvent event)
      {
        self.getEditor().arrangeSelected(1);
      }
    });
    // The break becomes a separator between the ordering entries and the editing entries.
    addGroupBreak();

    // The selection model is fetched once here, so the editing entries act on the model that was
    // current when the menu was built.
    final EditorModel.SelectionModel localSelectionModel = App.getInstance().getProject().getSelectionModel();

    addItem(Messages.getMessage("Menu.Edit.Copy"), "ico/editcopy.png", new ActionListener()
    {
      public final void actionPerformed(ActionEvent event)
      {
        localSelectionModel.copySelected();
      }
    });
    addItem(Messages.getMessage("Menu.Edit.Cut"), "ico/editcut.png", new ActionListener()
    {
      public final void actionPerformed(ActionEvent event)
      {
        localSelectionModel.cutSelected();
      }
    });
    addItem(Messages.getMessage("Menu.Edit.Duplicate"), "ico/editdup.png", new ActionListener()
    {
      public final void actionPerformed(ActionEvent event)
      {
        // Duplicate forwards to resetSelectionFlags on the selection model.
        localSelectionModel.resetSelectionFlags();
      }
    });
    addItem(Messages.getMessage("Menu.Edit.Delete"), "ico/editdelete.png", new ActionListener()
    {
      public final void actionPerformed(ActionEvent event)
      {
        localSelectionModel.deleteSelected();
      }
    });
  }
}
