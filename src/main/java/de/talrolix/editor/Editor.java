package de.talrolix.editor;

import de.talrolix.editor.user.BaseModifiable;
import de.talrolix.editor.user.ModifiableFactory;
import de.talrolix.mesh.material.MaterialTexture;
import de.talrolix.mesh.material.TexOverlay;
import de.talrolix.xml.designer.modifiables.XModifiable;

import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Iterator;

import app.ui.App;
import app.ui.BoundedElement;
import app.ui.EditorModel;
import app.ui.SessionChangeEvent;
import app.ui.SessionListener;
import app.ui.SvgTexture;

/**
 * The design surface. It keeps one item per element of the selected texture's overlay (elements
 * holds them topmost first, the overlay list bottom first), paints the items into the texture
 * image and shows that image with the items' outlines and handles on top.
 */
public class Editor extends MapEditorPanel
{
   /**
    * Maps model coordinates to pixels of the selected texture image; the items build their
    * texture geometry with it.
    */
   private AppletCoordinateMapper screenMapper;
   /** Off while painting for an export, so no outlines end up in the file. */
   private boolean outlineEnabled = true;
   private MaterialTexture texture;
   private TexOverlay overlay;

   private final SessionListener selectionListener = new SessionListener() {
      @Override
      public final void onSessionChanged(final SessionChangeEvent event) {
         selectionChanged(event);
      }
   };

   private final SessionListener viewListener = new SessionListener() {
      @Override
      public final void onSessionChanged(final SessionChangeEvent event) {
         viewChanged(event);
      }
   };

   /**
    * Listens on the overlay of the selected texture. Its events need not reach the texture: an HQ
    * wrapper may hold the overlay as its sub-model.
    */
   private final SessionListener overlayListener = new SessionListener() {
      @Override
      public final void onSessionChanged(final SessionChangeEvent event) {
         modelChanged(event);
      }
   };

   /** Listens on the selected texture for changes of its document size. */
   private final SessionListener textureListener = new SessionListener() {
      @Override
      public final void onSessionChanged(final SessionChangeEvent event) {
         if ("DocumentPropertiesChanged".equals(event.getType())) {
            modelChanged(event);
         }
      }
   };

   public Editor() {
      super();
      final EditorModel project = App.getInstance().getProject();
      project.getSelectionModel().addModelChangeListener(selectionListener);
      project.getViewModel().addModelChangeListener(viewListener);
      // The panel paints and scrolls through its mapper from the first layout on.
      getMapper();
   }

   public final boolean isOutlineEnabled() {
      return outlineEnabled;
   }

   public final AppletCoordinateMapper getScreenMapper() {
      if (screenMapper == null) {
         screenMapper = new AppletCoordinateMapper(0, 0, 512, 512);
      }
      return screenMapper;
   }

   public final MaterialTexture getSelectedTexture() {
      return App.getInstance().getProject().getSelectionModel().getSelectedMaterial();
   }

   /** Makes the given item the only selected one. */
   public void select(final BaseModifiable item) {
      for (Iterator iter = elements.iterator(); iter.hasNext(); ) {
         final BaseModifiable element = (BaseModifiable) iter.next();
         if (element != item) {
            element.setSelected(false);
         }
      }
      item.setSelected(true);
      repaint();
   }

   /** The item that wraps the given element, or null. */
   public final BaseModifiable getUserModifiable(final BoundedElement element) {
      for (Iterator iter = elements.iterator(); iter.hasNext(); ) {
         final BaseModifiable item = (BaseModifiable) iter.next();
         if (item.getModifiable() == element) {
            return item;
         }
      }
      return null;
   }

   public void setVisibleRect(final Rectangle r) {
      centerOn(r);
   }

   public final void addModifiable(final XModifiable model) {
      final MaterialTexture selected = getSelectedTexture();
      if (selected != null) {
         selected.getOrCreateOverlay().addModifiable(model);
      }
   }

   /** 0 one step up, 1 one step down, 2 to the bottom, 3 to the top. */
   public final void arrangeSelected(final int mode) {
      final TexOverlay overlay = getActiveOverlay();
      if (overlay != null) {
         overlay.arrangeSelected(mode);
      }
   }

   /** 4, 5, 6, 9 rotate, 7 and 8 mirror, 10 resets the rotation. */
   public final void rotateSelected(final int mode) {
      final TexOverlay overlay = getActiveOverlay();
      if (overlay != null) {
         overlay.rotateSelected(mode);
      }
   }

   /** The items of the given material are built again from its overlay. */
   public final void detachMaterial(final MaterialTexture material) {
      if (material == texture) {
         refresh();
      }
   }

   /**
    * Paints every item into the given SVG texture, placed by the given mapper, without outlines.
    */
   public final void paintSvgTexture(final SvgTexture tex, final AppletCoordinateMapper mapper) {
      final AppletCoordinateMapper old = screenMapper;
      screenMapper = mapper;
      outlineEnabled = false;
      try {
         refreshElements();
         paintItems(tex);
      } finally {
         screenMapper = old;
         outlineEnabled = true;
         refreshElements();
      }
   }

   /** Builds the items again from the overlay and repaints. */
   public final void refresh() {
      clearElements();
      final TexOverlay overlay = getActiveOverlay();
      if (overlay != null) {
         for (Iterator iter = overlay.getModifiables().iterator(); iter.hasNext(); ) {
            final BaseModifiable item = ModifiableFactory.createModifiable(this, (BoundedElement) iter.next());
            if (item != null) {
               elements.add(0, item);
            }
         }
      }
      updateTexture();
      repaint();
   }

   public void selectionChanged(final SessionChangeEvent event) {
      final String type = event.getType();
      if ("textureselect".equals(type) || "onRegisterListener".equals(type)) {
         final MaterialTexture selected = getSelectedTexture();
         if (selected != texture) {
            if (texture != null) {
               texture.removeModelChangeListener(textureListener);
               overlay.removeModelChangeListener(overlayListener);
            }
            texture = selected;
            if (texture != null) {
               overlay = texture.getOrCreateOverlay();
               texture.addModelChangeListener(textureListener);
               overlay.addModelChangeListener(overlayListener);
            }
            refreshLayout();
            refresh();
         }
      }
   }

   public void viewChanged(final SessionChangeEvent event) {
      if ("viewchange".equals(event.getType())) {
         repaint();
      }
   }

   public void modelChanged(final SessionChangeEvent event) {
      final String type = event.getType();
      if ("texoverlaychanged".equals(type) || "texoverlayorderchanged".equals(type)
            || "xmodelselectionremoved".equals(type)) {
         refresh();
      } else {
         updateTexture();
         repaint();
      }
   }

   /** Called after each zoom change. */
   public void updateZoom() {
      repaint();
   }

   /** Called after the texture changed. */
   public void updateView() {
      zoomToFit();
      repaint();
   }

   @Override
   public void updateSize() {
      super.updateSize();
      updateZoom();
   }

   /** The view and texture mappers follow the size of the selected texture image. */
   @Override
   protected void refreshLayout() {
      final MaterialTexture doc = getSelectedTexture();
      if (doc != null && doc.getWidth() > 0 && doc.getHeight() > 0) {
         getMapper().setSize(doc.getWidth(), doc.getHeight());
         screenMapper = new AppletCoordinateMapper(0, 0, doc.getWidth(), doc.getHeight());
         refreshElements();
      }
      super.refreshLayout();
   }

   @Override
   public void paintContent(final Graphics2D g, final Shape clip) {
      final MaterialTexture doc = texture;
      // The texture may have been redrawn without the items (App.detachMaterials), so they are
      // painted into it again.
      updateTexture();
      if (doc != null && doc.getImage() != null) {
         g.drawImage(doc.getImage(), getOriginX(), getOriginY(), (int) getMapper().getWidth(), (int) getMapper().getHeight(), this);
      }
      g.setClip(clip);
      paintFrame(g);
      for (int i = elements.size() - 1; i >= 0; i--) {
         ((BaseModifiable) elements.get(i)).paint(g, getMapper());
      }
   }

   /** Unlike MapEditorPanel, hands clicks on to the items and then the outside listeners. */
   @Override
   public void mouseClicked(final MouseEvent e) {
      super.mouseClicked(e);
      for (Iterator iter = elements.iterator(); iter.hasNext() && !e.isConsumed(); ) {
         ((MouseListener) iter.next()).mouseClicked(e);
      }
      for (Iterator iter = mouseListeners.iterator(); iter.hasNext() && !e.isConsumed(); ) {
         ((MouseListener) iter.next()).mouseClicked(e);
      }
   }

   private TexOverlay getActiveOverlay() {
      return texture == null ? null : overlay;
   }

   private void clearElements() {
      for (Iterator iter = elements.iterator(); iter.hasNext(); ) {
         ((BaseModifiable) iter.next()).dispose();
      }
      elements.clear();
   }

   private void refreshElements() {
      for (Iterator iter = elements.iterator(); iter.hasNext(); ) {
         ((BaseModifiable) iter.next()).refresh();
      }
   }

   /** Paints the texture colour and images, then the items bottom first, into the texture. */
   private void updateTexture() {
      if (texture != null && texture.getImage() != null) {
         texture.drawOverlayImage(this);
         paintItems(texture);
      }
   }

   private void paintItems(final MaterialTexture target) {
      for (int i = elements.size() - 1; i >= 0; i--) {
         ((BaseModifiable) elements.get(i)).paintMesh(target, getScreenMapper());
      }
   }
}
