/*
 * Edits an image placed on the mesh as a quadrilateral whose four corners are the modifiable's
 * stops, stored flat as x,y pairs. The constructor loads the texture from the image item's
 * thumbnail name, derives the aspect ratio, and seeds a centred rectangle when no stops exist.
 * Dragging a corner handle rewrites the stops, after which rebuildPolygons and clearHandles
 * refresh the outline and the handles. paintMesh draws the texture either as two textured
 * triangles on a memory canvas or, when no canvas exists, as a transformed image on the
 * Graphics2D. setStyle drops the cached material and reloads the image so the next paint picks up
 * the new crop settings.
 */
package de.talrolix.editor.user;

import de.talrolix.editor.CoordinateMapper;
import de.talrolix.editor.Editor;
import de.talrolix.mesh.IMemImageCanvas;
import de.talrolix.mesh.material.Material;
import de.talrolix.mesh.material.MaterialTexture;
import de.talrolix.mesh.material.Texture;
import de.talrolix.mesh.material.TextureImage;
import de.talrolix.seife.bfw.util.Vec2F;
import de.talrolix.seife.bfw.util.Vec3F;
import de.talrolix.xml.designer.modifiables.XImage;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Polygon;
import java.awt.event.MouseEvent;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;
import java.net.URI;
import java.net.URISyntaxException;

import app.ui.AbstractProjectLoader;
import app.ui.ArrowHandle;
import app.ui.ColorProperties;
import app.ui.App;
import app.ui.FillProperties;
import app.ui.Log;
import app.ui.PacPolyPopup;

public class TextureEditor extends PolygonItem implements ColorProperties {
    //
    private Material material;
    
    // Height to width ratio of the image
    private double aspect = 1.0D;
    
    /**
     * The background image...
     */
    private TextureImage texture;
    
    @Override
    protected final void clearHandles() {
        handles.clear();
        
        final double[] pts;
        if ((pts = ((FillProperties)getModifiable()).getStops()) == null) {
            return;
        }
        // get scale x...
        final double factorX = getScaleX(), factorY = getScaleY();
        double cx, cy; // cache...
        // One arrow handle per corner, placed at the stop multiplied by the item scale; the second
        // constructor argument runs 1, 0, 1, 0 for corners 0 to 3, so opposite corners get the
        // same value.
        for (int i = 0; i < pts.length; i+=2) { // all coordinate points..
            cx = pts[i+0];
            cy = pts[i+1];
            
            ArrowHandle h;
            (h = new ArrowHandle(this, (1+(i>>1))&1)).setPosition(cx*factorX, cy*factorY);
            handles.add(h);
        }
    }

    /**
     * Constructs the polygon state which holds the shape of the element.
     */
    public TextureEditor(Editor editor, ColorProperties ref) {
        super(editor, ref);
    
        // Without an editor no image is loaded and the stops stay untouched, leaving texture null
        // until ensureTexture first runs.
        if (ed == null) return;
    
        loadImage();
        // The float cast makes this a floating-point division: a 200 by 100 image gives 0.5. A
        // zero width keeps the default of 1.0.
        if (texture.getWidth() != 0) aspect = (float)texture.getHeight()/texture.getWidth();
        
        if (ref.getStops() == null) {
            // Corners sit at -135, -45, 45 and 135 degrees on radius 0.25, with y scaled by
            // aspect. For aspect 0.5 this gives about (-0.177,-0.088), (0.177,-0.088),
            // (0.177,0.088) and (-0.177,0.088), so stops[2]-stops[0] is the width and
            // stops[7]-stops[1] the height.
            double[] stops = new double[2*(4)];
            for (int k = 0; k < 4; ++k) {
                double th = -135.0 + k*360.0/4.0, tw = 0.25;
                double cx = tw * Math.cos(th * Math.PI/180);
                double cy = aspect * tw * Math.sin(th * Math.PI/180);
                stops[(k<<1)+0] = cx;
                stops[(k<<1)+1] = cy;
            }
        
            ref.setStops(stops);
        }
        refresh();
    }

    private boolean updating;
    
    
    /**
     * Called after rebuild of the view element structure.
     */
    @Override
    public final void rebuild() {
        // The flag makes a nested call return at once, and nothing runs before an editor is set.
        if (updating) return;
        if (ed == null) return;
        updating = true;
        
        CoordinateMapper mapper = getMapper();
        Point2D.Double ps = new Point2D.Double(), ps2 = new Point2D.Double();
        ps.setLocation(texture.getWidth(), texture.getHeight());
        mapper.invmapExtent(ps, ps2);
        
        updating = false;
        super.rebuild();
    }
    
    @Override
    public final void paint(Graphics2D g, CoordinateMapper mapper) {
        // Paint, e.g. stroke the object...
        super.paint(g, mapper);
    }
    
    // According to the modifiable...
    @Override
    public final void paintMesh(MaterialTexture mesh, CoordinateMapper mapper) {
        final Polygon p = getPolygon();
        final IMemImageCanvas g;
        if ((g = mesh.getOrCreateCanvas()) != null) {
            // The following paint pass uses the material settings implicit
            final Vec3F p0 = new Vec3F(p.xpoints[0], p.ypoints[0], 1.0F);
            final Vec3F p1 = new Vec3F(p.xpoints[1], p.ypoints[1], 1.0F);
            final Vec3F p2 = new Vec3F(p.xpoints[2], p.ypoints[2], 1.0F);
            final Vec3F p3 = new Vec3F(p.xpoints[3], p.ypoints[3], 1.0F);
            
            final Vec2F m0 = new Vec2F(0,0);
            // Slightly below 1 to stay inside the texture...
            final Vec2F m1 = new Vec2F(0.999F,0);
            final Vec2F m2 = new Vec2F(0.999F,0.999F);
            final Vec2F m3 = new Vec2F(0,0.999F);
            
            // Constructs and uses the alpha-version of the texture.
            
            if (material == null) { material = new Material(); material.setTexture(ensureTexture()); };
            // getPolygon must hold at least four points. The quad is split along the diagonal
            // p0-p2, and each triangle maps its corners to the matching texture corners, so the
            // image fills the quad without seams.
            g.drawClippedTriangleTextureAlphaShaded(p0,p1,p2,m0,m1,m2, material);
            g.drawClippedTriangleTextureAlphaShaded(p0,p2,p3,m0,m2,m3, material);
        } else {
            // use the awt-graphics fallback
            final Graphics2D g2 = mesh.getOrCreateGraphics();
            // Save here the old transform...
            final AffineTransform g2t = g2.getTransform();
            
            // Translate the control points into the texture, as the canvas branch does...
            final double[] pc = new double[getStops().length], pv = pc;
            // pc and pv are the same array, so stops transformed here by the screen transform
            // alone, without the item scale, are read back through pv.
            AffineTransform sv;
            (sv = new AffineTransform()).concatenate(getScreenTransform());
            sv.transform(getStops(), 0, pc, 0, pc.length >> 1);
            
            // Texture location of the first control point...
            final double sx = pv[0], sy = pv[1];
            
            // With a negative scale, the loop draws the edges 0-1, 1-2 and 2-3, and the next line
            // closes the outline from corner 3 back to 0. The file name is labelled 5 pixels right
            // of and above the first corner.
            if (getScaleX() < 0 || getScaleY() < 0) {
                g2.setPaint(Color.BLACK);
                for(int i=0; i<3*2; i+=2) g2.drawLine((int)pv[i+0], (int)pv[i+1],
                                              (int)pv[i+2], (int)pv[i+3]);
                g2.drawLine((int)pv[0], (int)pv[1], (int)pv[3*2], (int)pv[3*2+1]);
                g2.setPaint(Color.BLACK);
                g2.drawString("[" + getFileName() + "]", (int)sx+5, (int)sy-5);
            }
            
            // Fit the image into the polygon plane.
            BufferedImage i = ensureTexture().getImage();
            // Because of the concatenation order, the image is fitted to the stop width
            // stops[2]-stops[0] and height stops[7]-stops[1] first, then moved to the first corner, then
            // scaled by the item scale about the item's origin, then mapped by the screen
            // transform (the item's turn with its group's), as the surface's polygon is.
            AffineTransform st = getScreenTransform();
            st.concatenate(AffineTransform.getScaleInstance(getScaleX(), getScaleY()));
            st.concatenate(AffineTransform.getTranslateInstance(getStops()[0], getStops()[1]));
            // For stop x values from -0.25 to 0.25 and a 500-pixel-wide image, the x factor is
            // 0.5/500 = 0.001, so the image's full width spans the stop width.
            st.concatenate(AffineTransform.getScaleInstance(
                    Math.abs(getStops()[2]-getStops()[0])/i.getWidth(),
                    Math.abs(getStops()[7]-getStops()[1])/i.getHeight()
                    ));
            
            // The combined transform is stacked on the graphics' current one, which is why that
            // was saved above and is restored after drawing.
            g2.transform(st);
            g2.drawImage(i, 0, 0, null);
        
            // Restore to the default transform for this graphics instance
            g2.setTransform(g2t);
        }
    }

    public final int getImageWidth() {
        return ensureTexture().getWidth();
    }

    public final int getImageHeight() {
        return ensureTexture().getHeight();
    }

    public final BufferedImage getImage() {
        return ensureTexture().getImage();
    }
    
    /**
     * Loads on first use. Later calls return the same instance until loadImage replaces it.
     */
    private Texture ensureTexture() {
        if (texture == null) loadImage();
        return texture;
    }

    /**
     * Recreate the background texture.
     */
    private void loadImage() {
        // An empty TextureImage is installed before the type check, so a modifiable that is not an
        // XImage still leaves a non-null texture with no image loaded.
        texture = new TextureImage();
        if (!(((ColorProperties)getModifiable()) instanceof XImage)) return;
        final XImage ref = (XImage)(ColorProperties)getModifiable();
        String url;
        URI uri;
        {
            // can also be URI!
            url = ref.getThumbName();
            // A name that does not start with file:, in any letter case, is treated as relative
            // and prefixed with the session path. A file: name is percent-encoded instead so that
            // it parses as a URI.
            if (!url.toLowerCase().startsWith("file:")) {
                url = App.getInstance().getSessionPath() + url;
            } else {
                url = AbstractProjectLoader.percentEncode(url);
            }
            try {
                uri = new URI(url);
                texture.setImageUri(uri);
                texture.loadImageWithOptions(ed, ref);
                new StringBuilder().append("Successfully loaded the image ").append(url);
            } catch (java.net.URISyntaxException ex) {
                // On a syntax error the texture stays the empty instance created above; only a log
                // entry is written.
                Log.error("Unable to load image: " + url);
            }
        }
    }
    
    public final String getFileName() {
        return ((ColorProperties)getModifiable()).getFileName();
    }
    
    @Override
    public final PacPolyPopup createPropertyEditor() {
        // No property popup is offered for this item.
        return null;
    }

    public final void resetToSquare() {
        double[] stops = ((FillProperties)getModifiable()).getStops();
        
        // `=-` and `=+` assign the negated or plain value. Only stops[0] is kept, and the other
        // values are rebuilt around the origin. For stops[0] = -0.2 and aspect 0.5, the corners
        // become (-0.2,-0.1), (0.2,-0.1), (0.2,0.1) and (-0.2,0.1).
        double half = stops[0],halfHeight = half*aspect;
        stops[1] = halfHeight; stops[3] = halfHeight;
        stops[6] =+ half; stops[2] =- half;
        stops[4] =- half; stops[5] =- halfHeight;
        stops[7] =- halfHeight;
        
        rebuildPolygons();
        clearHandles();
        
        ed.revalidate();
        ed.repaint();
    }
    
    public final void setStyle(double alpha, Color col2) {
        ColorProperties styleRef = (ColorProperties)getModifiable();
        if (col2 == null) return;
        
        // Changes are written only when the colour or the threshold differs, so an unchanged style
        // neither records an edit nor reloads the image.
        if (col2.equals(styleRef.getCropColor()) == false ||
                styleRef.getCropThreshold() != alpha) {
            try {
                styleRef.suspend(); // suspend undo modifier
                styleRef.setCropColor(col2);
                styleRef.setCropThreshold(alpha);
                styleRef.resume();
            } catch (InterruptedException ex) {
                return;
            }
        
            // An interrupted suspend returns earlier and keeps the old material; here the next
            // paintMesh wraps the freshly loaded texture.
            material=null; // mark invalidated
            loadImage();
        }
    }

    /**
     *  Handles the drag event of the handler.
     */
    @Override
    public void mouseDragged(MouseEvent e) {
        if (!isSelected()) return;
        
        Point2D pe = new Point2D.Double(e.getX(), e.getY());
        // The mouse is mapped into document coordinates by the inverse view transform only; the
        // item scale is not divided out.
        if (getActiveHandle() != null) {
            getInverseViewTransform().transform(pe, pe);
            int cornerIndex = getCornerIndex();
            double[] stops = ((FillProperties)getModifiable()).getStops();
            final double valX = pe.getX(), valY = pe.getY(); // read only...
            
            double delX = valX, delY = valY;

            // keep the aspect ratio of the image
            if (e.isShiftDown()) {
                // Shift keeps the image ratio by deriving y from x, with a sign flip on odd
                // corners. With aspect 0.5: corner 1 dragged to x=0.3 gives y=-0.15, and corner 2
                // dragged to x=0.3 gives y=0.15.
                delX = valX; delY = aspect * delX;
                if ((cornerIndex & 1) > 0) delY = -delY;
            }
                        
            // unless control is down, the opposite corners are mirrored about the center
            switch(cornerIndex) {
                // Each case moves its corner and the shared coordinates of its two neighbours, so
                // the quad stays axis-aligned. Without Control, the opposite corner is set to the
                // negated point, keeping the quad centred on the origin. Corner 0 dragged to
                // (-0.3,-0.2) gives stops -0.3,-0.2, 0.3,-0.2, 0.3,0.2, -0.3,0.2.
                case 0:
                    stops[0] = delX; stops[1] = delY;
                    stops[3] = delY; stops[6] = delX;
                    if (!e.isControlDown()) {
                        stops[2] =- delX; stops[4] =- delX;
                        stops[5] =- delY; stops[7] =- delY;
                    }
                    break;
                case 1:
                    stops[1] = delY; stops[2] = delX;
                    stops[3] = delY; stops[4] = delX;
                    if (!e.isControlDown()) {
                        stops[0] =- delX; stops[5] =- delY;
                        stops[6] =- delX; stops[7] =- delY;
                    }
                    break;
                case 2:
                    stops[2] = delX; stops[4] = delX;
                    stops[5] = delY; stops[7] = delY;
                    if (!e.isControlDown()) {
                        stops[0] =- delX; stops[1] =- delY;
                        stops[3] =- delY; stops[6] =- delX;
                    }
                    break;
                case 3:
                    stops[0] = delX; stops[5] = delY;
                    stops[6] = delX; stops[7] = delY;
                    if (!e.isControlDown()) { 
                        stops[1] =- delY; stops[2] =- delX;
                        stops[3] =- delY; stops[4] =- delX;
                    }
                    break;
            }
                
            // Both calls are needed: the first refreshes the outline from the new stops, the
            // second moves the handles to the new corners.
            rebuildPolygons();
            clearHandles();
            
            ed.repaint();
            e.consume(); // do not interfere...
            
        } else {
            super.mouseDragged(e);
        }
    }

    /**
     * These four accessors forward to the modifiable cast to ColorProperties, so reads and writes
     * through the editor go straight to the item's properties.
     */
    @Override
    public final Color getCropColor() {
        return ((ColorProperties)getModifiable()).getCropColor();
    }

    @Override
    public final double getCropThreshold() {
        return ((ColorProperties)getModifiable()).getCropThreshold();
    }

    @Override
    public final void setCropColor(Color color) {
        ((ColorProperties)getModifiable()).setCropColor(color);
    }

    @Override
    public final void setCropThreshold(double cropThreshold) {
        ((ColorProperties)getModifiable()).setCropThreshold(cropThreshold);
    }
}
