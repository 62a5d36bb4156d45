/*
 * Abstract Swing panel that shows a map model through a coordinate mapper, draws the model area
 * inside a shadowed frame, and keeps an overlay of texture and article buttons above it. Mouse
 * events go first to the modifiable objects in elements. Next comes drag handling for selected
 * elements. Only events still unconsumed reach listeners added through the overridden add methods.
 * Session listeners registered in the constructor rebuild the overlay buttons and follow the
 * selected material; property changes on that material recompute the origin and the preferred
 * size. Subclasses draw through paintContent, clipped to the model area, while zoom and centering
 * update the mapper and viewCenter.
 */
package de.talrolix.editor;

import de.talrolix.data.entities.ClothMaterial;
import de.talrolix.data.entities.WeebArticleVariant;
import de.talrolix.editor.user.BaseModifiable;
import de.talrolix.mesh.material.MaterialTexture;
import de.talrolix.mesh.material.Texture;
import de.talrolix.seife.bfw.util.Vec2;
import de.talrolix.seife.bfw.util.Vec3;
import de.talrolix.util.ClothMaterialFactory;

import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.JViewport;

import app.ui.ClothSwatchPainter;
import app.ui.App;
import app.ui.OverlayHost;
import app.ui.SessionChangeEvent;
import app.ui.SessionListener;
import app.ui.TextureItem;

public abstract class MapEditorPanel
   extends JPanel
   implements MouseListener, MouseMotionListener
{
   /**
    * Holds BaseModifiable objects that are also cast to MouseListener and MouseMotionListener in
    * the dispatch methods, so every entry must implement all three; list order is dispatch order.
    */
   protected final ArrayList elements = new ArrayList();
   /**
    * Passed to the mapper as its map size, and zoomToFit also uses twice this value as the margin.
    */
   private       int         mapWidth  = 30;
   private       int         mapHeight = 30;


   private final SessionListener textureCollectionListener = new SessionListener() {
      @Override
      public final void onSessionChanged(SessionChangeEvent event) {
         MapEditorPanel.this.onTextureCollectionChanged(event);
      }
   };

   private final SessionListener textureSelectListener = new SessionListener() {
      @Override
      public final void onSessionChanged(SessionChangeEvent event) {
         MapEditorPanel.this.onTextureSelected(event);
      }
   };

   private final SessionListener articleListener = new SessionListener() {
      @Override
      public final void onSessionChanged(SessionChangeEvent event) {
         MapEditorPanel.this.onArticleChanged(event);
      }
   };


   /**
    * View pixel position of the model's corner, which updateOrigin sets; used as the margin around
    * the model area in sizing, clipping and the frame.
    */
   private int originX = 0;
   private int originY = 0;

   protected boolean              active;
   private   AppletCoordinateMapper coordinateMapper;
   private final Vec2                 viewCenter              = new Vec2();
   /**
    * Buttons painted over the model; reloadTextureButtons clears and refills it, and it gets
    * clicks and hover moves.
    */
   private final OverlayHost          buttonOverlay           = new OverlayHost.OverlayList();

   /**
    * Selected material whose change events this panel receives; onTextureSelected moves
    * documentListener from the old one to the new one.
    */
   private MaterialTexture currentDocument;


   private SessionListener documentListener = new SessionListener() {
      @Override
      public final void onSessionChanged(SessionChangeEvent event) {
         MapEditorPanel.this.onDocumentPropertiesChanged(event);
      }
   };


   /**
    * Listeners added from outside through addMouseListener, notified only after elements leave an
    * event unconsumed.
    */
   protected final List mouseListeners = new LinkedList();
   private final   List mouseMotionListeners = new LinkedList();

   /**
    * Set by mouseEntered and cleared by mouseExited; drags are ignored while it is false.
    */
   private boolean mouseInside;

   protected void handleKeyPress(final KeyEvent event) {
      switch (event.getKeyCode()) {

         case KeyEvent.VK_F12: {
            if (event.isMetaDown()) {
               event.isControlDown();
            }
            break;

         }

         default: {
            break;
         }
      }
   }

   protected final int getMapWidth() {
      return mapWidth;
   }

   protected final int getMapHeight() {
      return mapHeight;
   }

   protected final int getOriginX() {
      return originX;
   }


   protected final int getOriginY() {
      return originY;
   }


   /**
    * The panel's minimum and preferred size is the mapper's extent plus the origin margin on both
    * sides, e.g. mapper width 512 and originX 15 give 542.
    */
   public void updateSize() {
      final Dimension minSize = new Dimension((int) coordinateMapper.getWidth() + (originX << 1),
            (int) coordinateMapper.getHeight() + (originY << 1));
      setMinimumSize(minSize);
      setPreferredSize(minSize);
      repaint();
      revalidate();
   }

   /**
    * Maps the model point (-0.5, -0.5) into view pixels and uses it as the origin; the mapper must
    * already exist.
    */
   protected final void updateOrigin() {
      final Point2D modelOrigin = new Point2D.Double(-0.5f, -0.5f);
      coordinateMapper.mapCoordinate(modelOrigin, modelOrigin);

      originX = (int) modelOrigin.getX();
      originY = (int) modelOrigin.getY();
      updateSize();
   }

   /**
    * Draws a one-pixel frame just outside the model area and a dark shadow 3 px deep along the
    * right and bottom, starting 3 px in from the top and left corners.
    */
   protected final void paintFrame(final Graphics2D g) {
      final int x        = originX - 1;
      final int y        = originY - 1;
      final int width    = (int) coordinateMapper.getWidth() + 1;
      final int height   = (int) coordinateMapper.getHeight() + 1;
      final int shadeLen = 3;
      final int spread   = 1;
      g.setColor(Color.DARK_GRAY);
      g.fillRect(x + width, y + shadeLen, shadeLen + spread, (height - shadeLen) + spread);
      g.fillRect(x + shadeLen, y + height + spread, width + spread, shadeLen);
      g.drawLine(x, y, x + width, y); // top
      g.drawLine(x, y, x, y + height); // left
      g.drawLine(x + width, y, x + width, y + height); // right
      g.drawLine(x, y + height, x + width, y + height); // bottom
   }

   @Override
   public void paintComponent(final Graphics graphics) {
      final Graphics2D g = (Graphics2D) graphics;
      super.paintComponent(graphics);
      g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
      g.setRenderingHint(RenderingHints.KEY_FRACTIONALMETRICS, RenderingHints.VALUE_FRACTIONALMETRICS_ON);
      g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);

      final Shape savedClip = g.getClip();
      // Intersecting the model rectangle with the incoming clip keeps paintContent inside both the
      // model area and the region Swing asked to repaint.
      g.setClip(originX, originY, (int) coordinateMapper.getWidth(), (int) coordinateMapper.getHeight());
      g.clip(savedClip);
      paintContent(g, savedClip);
      // Clip zurücksetzen damit die Buttons ueber das model painten
      g.setClip(savedClip);

      buttonOverlay.paint(this, g);
   }

   @Override
   public void mouseClicked(final MouseEvent event) {
      // Clicks reach only the overlay buttons; neither elements nor mouseListeners are told of
      // clicks.
      if (null != buttonOverlay.handleMouse(this, event, event.getX(), event.getY())) {
         event.consume();
      }
   }

   private void reloadTextureButtons() {
      // Clearing here removes both texture and article buttons, which is why reloadArticleButtons
      // is run only after this and only appends.
      buttonOverlay.getOverlays().clear();

      final App engine = App.getInstance();
      final Texture textures[] = engine.getProject().getSelectionModel().getTextures();

      // A single texture gets no buttons; with two or more, each non-placeholder texture becomes a
      // button.
      if (textures.length >= 2) {
         final ActionListener listener = new ActionListener() {
            @Override
            public final void actionPerformed(final ActionEvent event) {
               final Object source = event.getSource();

               if (source instanceof TextureItem) {
                  // A texture button selects its material; a swatch assigns its article variant
                  // and applies its cloth color, passing the Shift state kept by the key listener.
                  final Texture clickedButton = ((TextureItem) source).fireClick();
                  App.getInstance().getProject().getSelectionModel().setSelectedMaterial((MaterialTexture) clickedButton);
               } else if (source instanceof ClothSwatchPainter) {
                  final ClothSwatchPainter btn = (ClothSwatchPainter) source;
                  final ClothMaterial mat = btn.getClothMaterial();
                  App.getInstance().getArticle().assignVariant(btn.getArticleVariant());
                  MaterialTexture.applyMaterialColor(shiftDown, mat);
               }
            }
         };


         // Counts only buttons placed, so skipped placeholders leave no gap: buttons stack at x 6,
         // y 6, 55, 104 and on, 43 px square with 6 px between them.
         int newHeight = 0;
         for (int i = 0; i < textures.length; i++) {
            final Texture texture = textures[i];
            if (texture.isPlaceholder() == false) {
               final TextureItem button = new TextureItem(texture);
               button.setBounds(new Rectangle(6, 6 + (newHeight++) * 49, 43, 43));
               button.addClickListener(listener);
               buttonOverlay.getOverlays().add(button);
            }
         }
      }
      reloadArticleButtons();
   }

   private void reloadArticleButtons() {
      final App engine = App.getInstance();
      final WeebArticleVariant[] articleVariants = engine.getArticleVariants();
      // Fewer than two variants add no swatches.
      if (articleVariants.length < 2) {
         return;
      }
      final Texture textures[] = engine.getProject().getSelectionModel().getTextures();
      // Swatches start right of the texture column (6 + 43 + 7 = 56) when textures have buttons,
      // else at 10; with three variants and textures, x is 56, 79 and 102 at y 20.
      final int offset = textures.length > 1 ? 56 : 10;

      final ActionListener listener = new ActionListener() {
         @Override
         public final void actionPerformed(final ActionEvent event) {
            final Object source = event.getSource();
            if (source instanceof TextureItem) {
               final Texture clickedButton = ((TextureItem) source).fireClick();
               App.getInstance().getProject().getSelectionModel().setSelectedMaterial((MaterialTexture) clickedButton);
            } else if (source instanceof ClothSwatchPainter) {
               final ClothSwatchPainter btn = (ClothSwatchPainter) source;
               final ClothMaterial mat = btn.getClothMaterial();
               App.getInstance().getArticle().assignVariant(btn.getArticleVariant());
               MaterialTexture.applyMaterialColor(shiftDown, mat);
            }
         }
      };


      for (int i = 0; i < articleVariants.length; i++) {
         final int newWidth = offset + i * 23;
         final ClothMaterial material = ClothMaterialFactory.fromVariant(articleVariants[i]);
         final ClothSwatchPainter button = new ClothSwatchPainter(articleVariants[i], material);
         button.setBounds(new Rectangle(newWidth, 20, 17, 17));
         button.addClickListener(listener);
         buttonOverlay.getOverlays().add(button);
      }
   }

   /**
    * Called during painting with the clip already narrowed to the model area; the second argument
    * is the clip from before narrowing.
    */
   public abstract void paintContent(Graphics2D g,
                                     Shape clip);

   protected void onTextureCollectionChanged(final SessionChangeEvent event) {
      final String type = event.getType();
      // A registration event is treated like a change so buttons are built as soon as the listener
      // is added.
      if ("texturecollectionchanged".equals(type) || "onRegisterListener".equals(type)) {
         reloadTextureButtons();
      }
   }

   protected final void onArticleChanged(final SessionChangeEvent event) {
      final String type = event.getType();
      // Config changes rebuild without repainting. Article changes, and the switch to another
      // article (setArticle registers this listener on it), also repaint.
      if ("changedconfig".equals(type)) {
         reloadTextureButtons();
      } else if ("weebarticlechanged".equals(type) || "articlelistupdate".equals(type) || "onRegisterListener".equals(type)) {
         reloadTextureButtons();
         repaint();
      }
   }

   protected void onTextureSelected(final SessionChangeEvent event) {
      final String type = event.getType();
      if (type.equals("textureselect") || type.equals("onRegisterListener")) {
         final MaterialTexture   document          = App.getInstance().getProject().getSelectionModel().getSelectedMaterial();
         // Compared by identity; a null selection drops the listener from the old material and
         // leaves none attached.
         if (document != currentDocument) {
            if (null != currentDocument) {
               currentDocument.removeModelChangeListener(documentListener);
            }
            currentDocument = document;
            if (null != currentDocument) {
               currentDocument.addModelChangeListener(documentListener);
            }
         }
      }
   }

   protected final MaterialTexture getCurrentDocument() {
      return currentDocument;
   }

   protected void onDocumentPropertiesChanged(final SessionChangeEvent event) {
      final String type = event.getType();
      if ("DocumentPropertiesChanged".equals(type)) {
         refreshLayout();
      }
   }

   /**
    * Builds the mapper from the map size fields and fixed 512 values, then lays out the origin and
    * size.
    */
   protected void createMapper() {
      coordinateMapper = new AppletCoordinateMapper(mapWidth, mapHeight, 512, 512);
      refreshLayout();
   }

   /**
    * If there is no mapper yet, getMapper builds one via createMapper, which itself runs this
    * method once more before the final updateOrigin.
    */
   protected void refreshLayout() {
      if (coordinateMapper == null) {
         getMapper();
      }
      updateOrigin();
   }

   public final AppletCoordinateMapper getMapper() {
      if (coordinateMapper == null) {
         createMapper();
      }
      return coordinateMapper;
   }

   /**
    * Fits the document's larger side into the visible part of an enclosing viewport; outside a
    * viewport both clip sizes stay 0, so viewSize is negative and the zoom is unchanged.
    */
   public final void zoomToFit() {
      if (currentDocument == null) {
         return;
      }

      double clipWidth  = 0.0f;
      double clipHeight = 0.0f;

      final Container parent = getParent();
      if (parent instanceof JViewport) {
         final JViewport viewport = (JViewport) parent;
         final Rectangle clipRect = viewport.getVisibleRect();
         clipWidth = clipRect.getWidth();
         clipHeight = clipRect.getHeight();
      }

      double viewSize;
      double docSize;
      if (currentDocument.getDocumentWidth() > currentDocument.getDocumentHeight()) {
         viewSize = clipWidth - (mapWidth << 1);
         docSize = currentDocument.getDocumentWidth();
      } else {
         viewSize = clipHeight - (mapHeight << 1);
         docSize = currentDocument.getDocumentHeight();
      }

      if (viewSize > 0.0f) {
         // The page and the margins on both sides fill the view: visible width 860 and document
         // width 1000 give 0.8, applied without the range check.
         final double zoomFactor = viewSize / docSize;
         applyZoom(zoomFactor, false);
      }
   }

   /**
    * Unlike zoomToFit this checks the range: values below 0.1 or above 1.6 are ignored, not
    * limited to the bound, and the zoom stays as it was.
    */
   public final void setZoom(final double zoomFactor) {
      applyZoom(zoomFactor, true);
   }

   private void applyZoom(double zoomFactor, final boolean clampZoom) {
      if (clampZoom && (zoomFactor < 0.1 || zoomFactor > 1.6)) {
         return;
      }
      // The mapper must exist here; the elements refresh before the size is recomputed from the
      // new mapper extent.
      coordinateMapper.setZoomFactor(zoomFactor);
      for (Iterator iter = elements.iterator(); iter.hasNext(); ) {
         BaseModifiable element = (BaseModifiable) iter.next();
         element.refresh();
      }
      updateSize();
   }

   /**
    * Needs the mapper to exist already; getMapper creates it on demand, this does not.
    */
   public final double getZoom() {
      return coordinateMapper.getZoomFactor();
   }

   /**
    * Takes a view rectangle's center, converts it to model coordinates through the mapper's
    * inverse mapping, and stores it in viewCenter.
    */
   public final void centerOn(final Rectangle r) {
      double centerX = r.getCenterX();
      double centerY = r.getCenterY();

      final double zoomFactor = coordinateMapper.getZoomFactor();
      final double vcX        = originX + coordinateMapper.getWidth() * 0.5f * zoomFactor;
      final double vcY        = originY + coordinateMapper.getHeight() * 0.5f * zoomFactor;
      // outside the model area: fall back to the model's center
      if (vcX < centerX || vcY < centerY) {
         centerX = vcX;
         centerY = vcY;
      }
      final Point2D mcPos = new Point2D.Double(centerX, centerY);
      coordinateMapper.invmapCoordinate(mcPos, mcPos);
      viewCenter.x = mcPos.getX();
      viewCenter.y = mcPos.getY();

      repaint();
   }

   /**
    * Returns the field itself, so changes by the caller alter the panel's view center.
    */
   public final Vec2 getViewCenter() {
      return viewCenter;
   }

   /**
    * App.getInstance() must return an initialised engine with a project before a panel is
    * constructed.
    */
   public MapEditorPanel() {
      super();

      // Registers through super because this class's own addMouseListener stores listeners in a
      // list instead of with Swing; the panel alone receives AWT mouse events and passes them on.
      super.addMouseListener(this);
      super.addMouseMotionListener(this);
      setFocusable(true);


      addKeyListener(new KeyAdapter() {
         @Override
         public final void keyPressed(final KeyEvent e) {
            // Shift state is recorded on both press and release so swatch clicks can read it; the
            // panel is focusable and takes focus on mouse press, so these key events arrive.
            shiftDown = e.isShiftDown();
            handleKeyPress(e);
         }

         @Override
         public final void keyReleased(final KeyEvent e) {
            shiftDown = e.isShiftDown();
         }
      });
      final MapEditorPanel panel = this;
      final App engine = App.getInstance();
      // Four registrations follow; articleListener is added both to the engine's model listeners
      // and to its article listeners, and the constructor removes none of them.
      engine.getProject().addModelChangeListener(panel.textureCollectionListener);
      engine.getProject().getSelectionModel().addModelChangeListener(panel.textureSelectListener);

      engine.addModelChangeListener(panel.articleListener);
      engine.addArticleListener(panel.articleListener);
   }

    @Override
    public void addMouseListener(final MouseListener listener) {
      // Stores the listener for the panel's own dispatch instead of registering it with Swing.
      mouseListeners.add(listener);
   }

    @Override
    public void removeMouseListener(final MouseListener listener) {
      mouseListeners.remove(listener);
   }

    @Override
    public void addMouseMotionListener(final MouseMotionListener listener) {
      mouseMotionListeners.add(listener);
   }

    @Override
    public void removeMouseMotionListener(final MouseMotionListener listener) {
      mouseMotionListeners.remove(listener);
   }

    @Override
    public void mouseEntered(final MouseEvent e) {
      mouseInside = true;
      // Dispatch to elements stops at the first that consumes the event, and then no outside
      // listener is told.
      for (Iterator iter = elements.iterator(); iter.hasNext(); ) {
         MouseListener element = (MouseListener) iter.next();
         element.mouseEntered(e);
         if (e.isConsumed()) {
            return;
         }
      }

      for (Iterator iter = mouseListeners.iterator(); iter.hasNext(); ) {
         MouseListener element = (MouseListener) iter.next();
         element.mouseEntered(e);
      }
   }

    @Override
    public void mouseExited(final MouseEvent e) {
      mouseInside = false;
      for (Iterator iter = elements.iterator(); iter.hasNext(); ) {
         MouseListener element = (MouseListener) iter.next();
         element.mouseExited(e);
         if (e.isConsumed()) {
            return;
         }
      }

      for (Iterator iter = mouseListeners.iterator(); iter.hasNext(); ) {
         MouseListener element = (MouseListener) iter.next();
         element.mouseExited(e);
      }
   }

    @Override
    public void mousePressed(final MouseEvent e) {
      // Focus is taken so the key listener can track Shift and keys reach handleKeyPress.
      requestFocus();
      for (Iterator iter = elements.iterator(); iter.hasNext(); ) {
         BaseModifiable element = (BaseModifiable) iter.next();
         element.mousePressed(e);
         if (e.isConsumed()) {
            break;
         }
      }

      if (!e.isConsumed()) {
         final AppletCoordinateMapper mapper = getMapper();
         final Point2D mouseModel = mapper.invmapMouseEvent(e, new Point2D.Double());
         boolean makeMove = false;
         // A drag starts only if a selected element is hit at the view coordinates of the press.
         for (Iterator iter = elements.iterator(); iter.hasNext(); ) {
            BaseModifiable element = (BaseModifiable) iter.next();
            if (element.isSelected()) {
               if (element.hitTest(e.getX(), e.getY())) {
                  makeMove = true;
                  break;
               }
            }
         }

         if (makeMove) {
            // Each selected element gets offset = its model position minus the mouse's model
            // point: element at (10, 4) and mouse at (12, 5) give (-2, -1), so all selected
            // elements move together.
            for (Iterator iter = elements.iterator(); iter.hasNext(); ) {
               BaseModifiable element = (BaseModifiable) iter.next();
               if (element.isSelected()) {
                  final Point2D pos     = element.getPosition();
                  final Point2D dragPos = new Point2D.Double(pos.getX(), pos.getY());
                  dragPos.setLocation(dragPos.getX() - mouseModel.getX(), dragPos.getY() - mouseModel.getY());
                  element.setDragOffset((Point2D.Double) dragPos);
                  e.consume();
               }
            }
         }
      }

      if (!e.isConsumed()) {
         for (Iterator iter = mouseListeners.iterator(); iter.hasNext(); ) {
            MouseListener element = (MouseListener) iter.next();
            element.mousePressed(e);
         }
      }
   }

    @Override
    public void mouseReleased(final MouseEvent e) {
      for (Iterator iter = elements.iterator(); iter.hasNext(); ) {
         BaseModifiable element = (BaseModifiable) iter.next();
         element.mouseReleased(e);
         if (e.isConsumed() == true) {
            break;
         }
      }

      if (!e.isConsumed()) {
         for (Iterator iter = mouseListeners.iterator(); iter.hasNext(); ) {
            MouseListener element = (MouseListener) iter.next();
            element.mouseReleased(e);
         }
      }
   }

    @Override
    public void mouseDragged(final MouseEvent e) {
      // Drags are ignored once the pointer has left the panel, even with the button still held.
      if (mouseInside) {
         // Elements immer zuerst
         for (Iterator iter = elements.iterator(); iter.hasNext() && !e.isConsumed(); ) {
            BaseModifiable element = (BaseModifiable) iter.next();
            element.mouseDragged(e);
         }

         if (!e.isConsumed()) {
            final Point2D mouseModel = new Point2D.Double();
            getMapper().invmapMouseEvent(e, mouseModel);
            boolean makeMove = false;
            for (Iterator iter = elements.iterator(); iter.hasNext(); ) {
               BaseModifiable element = (BaseModifiable) iter.next();
               if (element.isDragging()) {
                  // Each dragging element is given the mouse's model point, not a delta since the
                  // last event.
                  element.moveBy(mouseModel.getX(), mouseModel.getY());
                  makeMove = true;
               }
            }

            if (makeMove) {
               e.consume();
            }
         }

         for (Iterator iter = mouseMotionListeners.iterator(); iter.hasNext() && !e.isConsumed(); ) {
            MouseMotionListener element = (MouseMotionListener) iter.next();
            element.mouseDragged(e);
         }
      }
   }

    @Override
    public void mouseMoved(final MouseEvent e) {
      for (Iterator iter = elements.iterator(); iter.hasNext(); ) {
         MouseMotionListener element = (MouseMotionListener) iter.next();
         element.mouseMoved(e);
         if (e.isConsumed()) {
            return;
         }
      }

      // The overlay gets every move that elements leave unconsumed so buttons can react to
      // hovering; its result is not used, and motion listeners are notified after it.
      buttonOverlay.handleMouse(this, e, e.getX(), e.getY());

      for (Iterator iter = mouseMotionListeners.iterator(); iter.hasNext(); ) {
         MouseMotionListener element = (MouseMotionListener) iter.next();
         element.mouseMoved(e);
      }
   }

   /**
    * Null selection or null color counts as near; a material without a color is compared as white.
    * Below 0.15 in normalized distance counts as near: (240,240,240) against white gives 15·√3/255
    * ≈ 0.10, near, while (230,230,230) gives ≈ 0.17, not near.
    */
   public static boolean isColorNearBackground(final Color c) {
      final MaterialTexture      document          = App.getInstance().getProject().getSelectionModel().getSelectedMaterial();
      if (document == null) {
         return true;
      }

      Color contrastCol = document.getColor();
      if (null == contrastCol) {
         contrastCol = Color.WHITE;
      }
      if (null == c) {
         return true;
      }


      final double contrast     = colorDistance(contrastCol, c);
      if (contrast < 0.15) {
         return true;
      }
      return false;
   }

   /**
    * Picks whichever of black or white is farther from the material color, white on a tie:
    * (200,200,200) is ≈ 1.36 from black and ≈ 0.37 from white, so black is returned.
    */
   public static Color getContrastColor() {
      final MaterialTexture      document          = App.getInstance().getProject().getSelectionModel().getSelectedMaterial();
      if (document == null) {
         return Color.BLACK;
      }

      Color docColor = document.getColor();
      if (null == docColor) {
         docColor = Color.WHITE;
      }

      if (colorDistance(docColor, Color.BLACK) > colorDistance(docColor, Color.WHITE)) {
         return Color.BLACK;
      }
      return Color.WHITE;
   }

   /**
    * Euclidean RGB distance divided by 255, so results run from 0 for equal colors to √3 ≈ 1.73
    * for black against white.
    */
   private static double colorDistance(final Color c1,
                                       final Color c2) {
      final double invByteRange = 1.0 / 255.0;
      final Vec3 col1 = new Vec3(c1.getRed(), c1.getGreen(), c1.getBlue());
      final Vec3 col2 = new Vec3(c2.getRed(), c2.getGreen(), c2.getBlue());
      return col1.sub(col2).length() * invByteRange;
   }

   /**
    * Written by the key listener and read by the swatch click handlers when applying a cloth
    * color.
    */
   private boolean shiftDown = false;
}
