/*
 * Combines a view model, a selection model and a resource model as children of one hierarchical
 * model, plus a login flag for the session. Changes are announced by raising events tagged with
 * strings such as "3dselect", "textureselect" or "viewchange". Cut, copy, delete and paste act on
 * the overlay of the selected material and share a clipboard list. Building the selection model
 * starts a background poll thread that checks the file servlet and posts "dirchanged" on the Swing
 * event thread. The view model checks requested modes, refusing mode 5 while no texture overlay
 * holds any modifiable.
 */
package app.ui;

import de.talrolix.editor.Editor;
import de.talrolix.editor.user.ModifiableFactory;
import de.talrolix.mesh.Obj3d;
import de.talrolix.mesh.material.MaterialTexture;
import de.talrolix.mesh.material.TexOverlay;
import de.talrolix.mesh.material.Texture;
import de.talrolix.seife.bfw.util.Vec2;
import de.talrolix.xml.ReportedException;
import de.talrolix.xml.designer.modifiables.XModifiable;

import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

public final class EditorModel extends HierarchicalModel.HierarchicalModelBase {
  private final ViewModel viewModel;
  private final SelectionModel selectionModel;
  private ResourceModel resourceModel;
  private boolean loggedIn;

  public EditorModel(App app) {
    loggedIn = false;
    viewModel = new ViewModel();
    // Building the selection model starts its poll thread at once, so each EditorModel brings up a
    // running thread named "poll".
    selectionModel = new SelectionModel(app);
    resourceModel = new ResourceModel();
    addSubModel(viewModel);
    addSubModel(selectionModel);
    addSubModel(resourceModel);
  }

  public final void resetResources() {
    // The old resource model is removed before the new one is added, so only one is ever
    // registered as a child; anyone still holding the old instance from getResourceModel keeps its
    // old font and image caches.
    removeSubModel(resourceModel);
    resourceModel = new ResourceModel();
    addSubModel(resourceModel);
  }

  public final boolean isLoggedIn() {
    return loggedIn;
  }

  public final void setLoggedIn(boolean loggedIn) {
    // Setting the current value again returns early, so repeated calls raise no "tmLogin" or
    // "tmLogout" event.
    if (loggedIn == this.loggedIn)
      return;
    this.loggedIn = loggedIn;
    onModelChange(new SessionChangeEvent(this, loggedIn ? "tmLogin" : "tmLogout"));
  }

  public final ViewModel getViewModel() {
    return viewModel;
  }

  public final SelectionModel getSelectionModel() {
    return selectionModel;
  }

  public final ResourceModel getResourceModel() {
    return resourceModel;
  }

  // Moves the listener from the previous overlay to the currently selected one.
  public static boolean updateOverlayListener(SessionChangeEvent sessionchangeevent, SessionListener sessionlistener, TexOverlay texoverlay) {
    // A null event rewires the listener without a check; a non-null event of any type other than
    // "textureselect" returns false and leaves listeners untouched. The result is true only when a
    // "textureselect" event caused the move, and false after a null-event rewire.
    if (sessionchangeevent != null && !"textureselect".equals(sessionchangeevent.getType()))
      return false;
    if (texoverlay != null)
      texoverlay.removeModelChangeListener(sessionlistener);
    TexOverlay texoverlay1;
    // The new overlay is looked up through the application's project, not through any EditorModel
    // passed in.
    if ((texoverlay1 = App.getInstance().getProject().selectionModel.getOverlay()) != null)
      texoverlay1.addModelChangeListener(sessionlistener);
    return sessionchangeevent != null;
  }

  public final class SelectionModel extends HierarchicalModel.HierarchicalModelBase {
    /**
     * Guarded by its own monitor, apart from the SelectionModel monitor that guards the selected
     * material and 3D object.
     */
    private final ArrayList textures = new ArrayList();
    /**
     * After a copy this holds fresh copies; after a cut it holds the list returned by
     * getSelectedModifiables itself.
     */
    private ArrayList clipboard;
    private MaterialTexture selectedMaterial;
    private Obj3d selected3d;

    PollThread poller;

    public SelectionModel(App app1) {
      super();
      clipboard = new ArrayList();
      poller = new PollThread(app1);
    }

    public final void notifyDirChanged() {
      onModelChangeAscendHierarchy(EditorModel.this.selectionModel, "dirchanged");
    }

    public final void notifyCameraAdjusted() {
      onModelChangeAscendHierarchy(EditorModel.this.selectionModel, "cameraadjust");
    }

    public final synchronized void setSelected3d(Obj3d obj3d1) {
      selected3d = obj3d1;
      onModelChangeAscendHierarchy(this, "3dselect");
    }

    public final synchronized Obj3d getSelected3d() {
      return selected3d;
    }

    public final void addTexture(Texture texture) {
      if (texture == null)
        return;
      synchronized (textures) {
        textures.add(texture);
      }
      onModelChangeAscendHierarchy(this, "texturecollectionchanged");
    }

    public final void clearTextures() {
      synchronized (textures) {
        textures.clear();
      }
      onModelChangeAscendHierarchy(this, "texturecollectionchanged");
      // Clearing also drops the selected material, so a "textureselect" event follows the
      // "texturecollectionchanged" one.
      setSelectedMaterial(null);
    }

    public final Texture[] getTextures() {
      synchronized (textures) {
        return (Texture[]) textures.toArray(new Texture[textures.size()]);
      }
    }

    public final int getTextureCount() {
      return textures.size();
    }

    public final void setSelectedMaterial(MaterialTexture materialtexture) {
      synchronized (this) {
        selectedMaterial = materialtexture;
      }
      // The event is raised after the lock is released, and it is raised even when the same
      // material is set again.
      onModelChangeAscendHierarchy(this, "textureselect");
    }

    public final synchronized MaterialTexture getSelectedMaterial() {
      return selectedMaterial;
    }

    /**
     * Returns null both when no material is selected and when the selected material has no
     * overlay.
     */
    public final TexOverlay getOverlay() {
      MaterialTexture materialtexture = getSelectedMaterial();
      if (materialtexture == null)
        return null;
      return materialtexture.getOverlay();
    }

    public final synchronized String getLabel() {
      return null;
    }

    public final void copySelected() {
      transferSelection(false, true);
    }

    public final void deleteSelected() {
      transferSelection(true, false);
    }

    public final void cutSelected() {
      transferSelection(true, true);
    }

    // flag: remove the selection from the overlay; flag1: put it into the clipboard
    private void transferSelection(boolean flag, boolean flag1) {
      MaterialTexture materialtexture;
      if ((materialtexture = getSelectedMaterial()) == null)
        return;
      TexOverlay texoverlay;
      if ((texoverlay = materialtexture.getOverlay()) == null)
        return;
      // Traces: copy (false, true) refills the clipboard with copies of each XModifiable, skipping
      // other objects and null copies; cut (true, true) keeps the selected list as the clipboard,
      // then removes each entry from the overlay; delete (true, false) removes entries and leaves
      // the clipboard alone.
      ArrayList arraylist = texoverlay.getSelectedModifiables();
      if (flag1)
        if (flag)
          clipboard = arraylist;
        else {
          // Copy empties whatever list the clipboard holds at that moment before refilling it.
          clipboard.clear();
          Object obj;
          for (Iterator iterator = arraylist.iterator(); iterator.hasNext(); ) {
            if ((obj = iterator.next()) instanceof XModifiable) {
              XModifiable xmodifiable;
              if (null != (xmodifiable = ModifiableFactory.copy((XModifiable) obj)))
                clipboard.add(xmodifiable);
            }
          }

        }
      if (flag) {
        Object obj1;
        for (Iterator iterator1 = arraylist.iterator(); iterator1.hasNext(); ) {
          if ((obj1 = iterator1.next()) instanceof XModifiable) {
            texoverlay.removeModifiable((XModifiable) obj1);
          }
        }

      }
    }

    public final void pasteSelection() {
      MaterialTexture materialtexture;
      if ((materialtexture = getSelectedMaterial()) == null)
        return;
      TexOverlay texoverlay;
      if ((texoverlay = materialtexture.getOverlay()) == null)
        return;
      // Each clipboard entry is copied again, so the same clipboard can be pasted many times.
      // Every copy is shifted by the copy-paste delta from the clipboard position: with delta (10,
      // 10), left 40 and top 25 become 50 and 35. Repeated pastes land on the same spot, as the
      // offset does not add up.
      for (Iterator iterator = clipboard.iterator(); iterator.hasNext(); ) {
        Object obj;
        if ((obj = iterator.next()) instanceof XModifiable) {
          XModifiable xmodifiable = ModifiableFactory.copy((XModifiable) obj);
          if (xmodifiable == null)
            continue;
          // The delta is read for each entry, so every entry of one paste gets the setting in
          // force at that moment.
          Vec2 vec2 = App.getInstance().getEditionSettings().getCopyPasteDelta();
          xmodifiable.setLeft(xmodifiable.getLeft() + vec2.x);
          xmodifiable.setTop(xmodifiable.getTop() + vec2.y);
          texoverlay.addModifiable(xmodifiable);
        }
      }

    }

    public final void resetSelectionFlags() {
      MaterialTexture materialtexture;
      if ((materialtexture = getSelectedMaterial()) == null)
        return;
      TexOverlay texoverlay;
      if ((texoverlay = materialtexture.getOverlay()) == null)
        return;
      // Each selected modifiable is copied, unselected and added back; the originals are not
      // removed here.
      ArrayList arraylist = texoverlay.getSelectedModifiables();
      Object obj;
      for (Iterator iterator = arraylist.iterator(); iterator.hasNext(); ) {
        if ((obj = iterator.next()) instanceof XModifiable) {
          XModifiable xmodifiable;
          if ((xmodifiable = ModifiableFactory.copy((XModifiable) obj)) == null)
            continue;
          xmodifiable.setSelected(false);
          texoverlay.addModifiableNotifying(xmodifiable, true, false);
        }
      }

    }

    // 0 deselects, 1 selects, 2 toggles every modifiable of the overlay
    private void setSelectionState(int i) {
      MaterialTexture materialtexture;
      if ((materialtexture = getSelectedMaterial()) == null)
        return;
      TexOverlay texoverlay;
      if ((texoverlay = materialtexture.getOverlay()) == null)
        return;
      ArrayList arraylist = texoverlay.getModifiables();
      Object obj;
      for (Iterator iterator = arraylist.iterator(); iterator.hasNext(); ) {
        if ((obj = iterator.next()) instanceof XModifiable) {
          XModifiable xmodifiable = (XModifiable) obj;
          boolean flag;
          // Any mode other than 0, 1 or 2 falls to default and skips the entry, so no flag
          // changes. Flags are set straight on the modifiables, and this model raises no event for
          // them.
          switch (i) {
            case 2:
              flag = !xmodifiable.isSelected();
              break;

            case 1:
              flag = true;
              break;

            case 0:
              flag = false;
              break;

            default:
              continue;
          }
          xmodifiable.setSelected(flag);
        }
      }

    }

    public final void selectAll() {
      setSelectionState(1);
    }

    public final void deselectAll() {
      setSelectionState(0);
    }

    public final void toggleSelection() {
      setSelectionState(2);
    }
  }

  /**
   * Runs until its thread field no longer names the running thread; the constructor starts the
   * thread at once.
   */
  final class PollThread implements Runnable {
    private final App app;
    private Thread thread;
    private long pollInterval;

    public PollThread(App app1) {
      app = app1;
      // 15000 ms, so the servlet is checked at most once every 15 seconds.
      pollInterval = 15000L;
      thread = new Thread(this, "poll");
      thread.start();
    }

    public final void stopPolling() {
      // Only the field is cleared and the thread is not interrupted; the loop sees null after the
      // current sleep ends, up to 15 seconds later.
      if (null != thread)
        thread = null;
    }

    // Periodically asks the file servlet for changes and notifies the selection model.
    public final void run() {
      // The thread field is checked before the sleep and again after it. An InterruptedException
      // ends the loop without a report.
      try {
        do {
          if (thread != Thread.currentThread())
            break;
          Thread.sleep(pollInterval);
          if (null == thread)
            break;
          try {
            app.getFileMapping();
            // On a true reply the "dirchanged" notice is handed to the Swing event thread, so
            // listeners run there and not on the poll thread.
            if (FileDataSource.executeRemote(App.getInstance().getFileServletPath() + "?action=check")) {
              SwingUtilities.invokeLater(new Runnable() {

                public final void run() {
                  EditorModel.this.selectionModel.notifyDirChanged();
                }
              });
            }
          } catch (RuntimeException runtimeexception) {
            ReportedException reportedexception;
            (reportedexception = new ReportedException()).report(runtimeexception);
            ProjectSaveCallback.reportError(reportedexception);
            stopPolling();
          }
        } while (true);
      } catch (InterruptedException interruptedexception) {
      }
    }
  }

  public final class ViewModel extends HierarchicalModel.HierarchicalModelBase {
    /**
     * Modes 0 (browse), 1 (edit), 4 and 5 are accepted; others become 0.
     */
    private int viewMode;
    int count;
    boolean contextEnabled;
    Editor modifiablePanel;

    public final void setModifiablePanel(Editor editor) {
      modifiablePanel = editor;
      onModelChangeAscendHierarchy(this, "modifiablepanelchange");
    }

    public final Editor getModifiablePanel() {
      return modifiablePanel;
    }

    public final void setViewMode(int i) {
      // Unknown values fall to default and become 0. Mode 5 sums the modifiables over every
      // texture's overlay: two textures whose overlays hold 0 and 3 give 3, which is accepted. A
      // sum of 0 shows a dialog and returns without changing the mode or raising an event.
      switch (i) {

        default:
          i = 0;
          break;

        case 0:
        case 1:
        case 4:
          break;

        case 5:
          int j = 0;
          Texture[] textures = EditorModel.this.getSelectionModel().getTextures();
          for (int k = 0; k < textures.length; k++) {
            TexOverlay texoverlay1;
            if ((texoverlay1 = textures[k].getOverlay()) != null) {
              j += texoverlay1.getModifiables().size();
            }
          }

          if (j == 0) {
            JOptionPane.showMessageDialog(modifiablePanel, Messages.getMessage("WizardOrder.CannotSubmitEmpty"));
            return;
          }
          break;
      }
      viewMode = i;
      // Raised even when the mode is unchanged, such as setting 0 twice.
      onModelChangeAscendHierarchy(this, "viewchange");
    }

    public final int getViewMode() {
      return viewMode;
    }

    public final int getCount() {
      return count;
    }

    public final boolean isEditMode() {
      boolean flag = false;
      if (viewMode == 1)
        flag = true;
      return flag;
    }

    public final boolean isBrowseMode() {
      boolean flag = false;
      if (viewMode == 0)
        flag = true;
      return flag;
    }

    public ViewModel() {
      super();
      viewMode = 0;
      count = 0;
    }
  }

  public final class ResourceModel extends HierarchicalModel.HierarchicalModelBase {
    /**
     * Each ResourceModel builds its own caches, so resetResources starts them empty.
     */
    private final FontCache fontCache;
    private final ImageLoader extraCache;

    public final FontCache getFontCache() {
      return fontCache;
    }

    public final ImageLoader getExtraCache() {
      return extraCache;
    }

    public ResourceModel() {
      super();
      fontCache = new FontCache();
      extraCache = new ImageLoader();
    }
  }

}
