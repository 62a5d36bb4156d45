/*
 * Edits a shape whose outline is a path of stops joined by segments, where the model's index array
 * gives each segment's kind and the values and normals arrays give the first and second control
 * point of each segment. rebuildPolygons turns the model arrays into two GeneralPaths. One stays
 * in model coordinates and is filled into the mesh texture by paintMesh; the other is mapped by
 * the view transform and serves hit tests and the selection overlay in paint. A mouse press picks
 * a control-point handle and suspends the model, drags write coordinates straight into the value
 * or normal array, and release resumes the model. Inserting and removing points resizes the
 * control arrays together with the stops under one suspend and resume.
 */
package de.talrolix.editor.user;

import de.talrolix.editor.CoordinateMapper;
import de.talrolix.editor.Editor;
import de.talrolix.mesh.material.MaterialTexture;
import de.talrolix.seife.bfw.util.Vec2;

import app.ui.FillProperties;
import app.ui.Handle;
import app.ui.PacPolyMenu;
import app.ui.PacPolyPopup;
import app.ui.PolygonProperties;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.event.MouseEvent;
import java.awt.geom.AffineTransform;
import java.awt.geom.GeneralPath;
import java.awt.geom.NoninvertibleTransformException;
import java.awt.geom.PathIterator;
import java.awt.geom.Point2D;
import java.util.Iterator;
import java.util.Vector;

public class BezierShape extends PolygonItem implements PolygonProperties
{
    private PacPolyPopup tool;

	/**
	 * Handles hit-tested in mousePressed and drawn in paint; a handle's position in this vector
	 * becomes activeIndex, whose parity later selects the normals or the values array.
	 */
	private final Vector handles3 = new Vector();
	private Handle activeHandle3;
	/**
	 * Index into handles3 of the handle being dragged, or -1 when none is active; deselectHandle
	 * resets it together with activeHandle3.
	 */
	private int activeIndex = -1;
	
	/**
	 * Path in model coordinates, filled by paintMesh under the screen transform; screenPath holds
	 * the same path already mapped by the view transform, so hitTest and paint use it as it is.
	 */
	private final GeneralPath modelPath  = new GeneralPath();
	private final GeneralPath screenPath = new GeneralPath();

	private static final Color HANDLE_COLOR = new Color(0.5f, 0.5f, 1f, 0.75f);
		
	public BezierShape(Editor editor, PolygonProperties model)
	{
		super(editor, model);
		
		// With no stored geometry, a closed-looking default of five stops joined by cubic
		// segments around the origin is generated.
		if (model.getStops() == null)
		{
			// Two doubles per stop: stops are the end points, values the first and normals the
			// second control point of each segment.
			final double[] 	stops   = new double[10],
							values  = new double[10],
							normals = new double[10];
			final int[] indices     = new int[5];
			final int angleDegrees  = 360/5;
			
			final Point2D dead = new Point2D.Double();
			
			for (int i=0; i<stops.length; i+=2)
			{
				// Angles step by 72 degrees, so stop k lies on a circle of radius .25 at k*72
				// degrees; for k=1 the stop is at about (.077, .238).
				final double a = (i>>1)*angleDegrees,
					b = a + 24,
					sa = .25*Math.cos(a*Math.PI/180),
					sb = .25*Math.sin(a*Math.PI/180),
					ca = .25*Math.cos(b*Math.PI/180),
					ca2 = sa + .75*(ca-sa),
					cb2 = sb + .75*(ca2-sb),
					distance = Math.sqrt((sa - ca2)*(sa - ca2) + (sb - cb2)*(sb - cb2));
				
				stops[i]    = sa;
				stops[i+1]  = sb;
				
				values[i]   = ca2;
				values[i+1] = cb2;
				
				// place the second control point on the line from the stop through the first one
				final double dx = ca2 - sa,
					dy = cb2 - sb,
					scale = Math.sqrt(distance / (dx*dx + dy*dy));
				// Since distance equals the length of (dx, dy), scale is 1/sqrt(length), which
				// puts this point sqrt(length) away from the stop; a length of .04 gives scale 5
				// and a distance of .2.
				dead.setLocation(sa + scale*dx, sb + scale*dy);
				
				normals[i]  = dead.getX();
				normals[i+1]= dead.getY();
				
				// Only the first stop opens the path; the other four end cubic segments, and no
				// SEG_CLOSE entry is written.
				indices[i>>1] = i == 0 ? PathIterator.SEG_MOVETO : PathIterator.SEG_CUBICTO;
			}
		
			try
			{
			    // The four arrays are set between suspend and resume so the model takes them as
			    // one change; if suspend is interrupted, none of them is written.
			    model.suspend();
			    
			    model.setStops(stops);
			    model.setPoints(values);
			    model.setNormals(normals);
			    model.setIndices(indices);
			    
			    model.resume();
			}
			catch (InterruptedException op)
			{
			}
		}
		
		refresh();
	}
	
    @Override
    public final PacPolyPopup createPropertyEditor()
    {
        // The menu is created on first request and the same instance is returned afterwards.
        if (tool == null)
            tool = new PacPolyMenu(this);
        
        return tool;
    }
	
	@Override
	public final void rebuild()
	{
		super.rebuild();
	}
	
	@Override
	protected final void clearHandles()
	{
		super.clearHandles();
		// The first four children are skipped; after that, each child is paired in order with the
		// next index entry, and children on a MOVETO or CLOSE entry are deactivated and reset. The
		// walk stops when either the children or the indices run out.
		final Iterator itClr = getChildren().iterator();
		int v = 0;
		final int[] u = ((PolygonProperties)getModifiable()).getIndices();
		for (int j=4; j-->0 && itClr.hasNext();)
			itClr.next();
		while (itClr.hasNext() && v < u.length)
		{
			final Handle next = (Handle) itClr.next();
			switch (u[v++])
			{
			case PathIterator.SEG_MOVETO:
			case PathIterator.SEG_CLOSE:
				next.setActive(false);
				next.reset();
			default:
			}
		}
		
		handles3.clear();
	}
	
	@Override
	protected final void rebuildPolygons()
	{
		super.rebuildPolygons();
		
		modelPath.reset();
		screenPath.reset();
		
		final double[] stops = ((PolygonProperties)getModifiable()).getStops(),
				    values  = ((PolygonProperties)getModifiable()).getValues(),
					normals = ((PolygonProperties)getModifiable()).getNormals();
		final int[] indices = ((PolygonProperties)getModifiable()).getIndices();
		
		// The model arrays feed modelPath directly, while fresh arrays receive view-transformed
		// copies, one point per pair, so the model data is never overwritten here.
		final double[] 	modelStops  = stops, 
						modelValues = values, 
						modelNormals = normals, 
						screenStops = new double[stops.length], 
						screenValues= new double[values.length], 
						screenNormals= new double[normals.length];
		    
		
		final AffineTransform scaler = AffineTransform.getScaleInstance(getScaleX(), getScaleY());
		final AffineTransform a = getScreenTransform();
		final AffineTransform b = getViewTransform();
		
		// The item scale is applied before the view transform, so a model point (1,1) with scale
		// (2,3) reaches the view transform as (2,3).
		a.concatenate(scaler);
		b.concatenate(scaler);
		
		b.transform(stops, 0, screenStops, 0, stops.length>>1);
		b.transform(values, 0, screenValues, 0, values.length>>1);
		b.transform(normals, 0, screenNormals, 0, normals.length>>1);
		
		
		// Pair index i>>1 selects the segment kind; for i=4 the third indices entry decides how
		// stop 2 is joined. The index array needs at least one entry per stop.
		for (int i=0; i<stops.length; i+=2)
		{
		    switch (indices[i>>1])
		    {
		    case PathIterator.SEG_MOVETO:
	            modelPath.moveTo((float)modelStops[i], (float)modelStops[i+1]);
	            screenPath.moveTo((float) screenStops[i], (float) screenStops[i+1]);
	            break;
		    case PathIterator.SEG_LINETO:
	            modelPath.lineTo((float) modelStops[i], (float) modelStops[i+1]);
	            screenPath.lineTo((float) screenStops[i], (float) screenStops[i+1]);
	            break;
		    case PathIterator.SEG_QUADTO:
	            modelPath.quadTo((float) modelValues[i], (float) modelValues[i+1],
	                    (float) modelStops[i], (float) modelStops[i+1]);
	            screenPath.quadTo((float) screenValues[i], (float) screenValues[i+1],
                    (float) screenStops[i], (float) screenStops[i+1]);
		        break;
		    // The value pair is the first control point, the normal pair the second and the stop
		    // the end point.
		    case PathIterator.SEG_CUBICTO:
	            modelPath.curveTo((float) modelValues[i], (float) modelValues[i+1],
	                    (float) modelNormals[i], (float) modelNormals[i+1],
	                    (float) modelStops[i], (float) modelStops[i+1]);
	            screenPath.curveTo((float) screenValues[i], (float) screenValues[i+1],
	                    (float) screenNormals[i], (float) screenNormals[i+1],
	                    (float) screenStops[i], (float) screenStops[i+1]);
		        break;
            case PathIterator.SEG_CLOSE:
                modelPath.closePath();
                screenPath.closePath();
                break;
		    }
		}
	}
	
	@Override
	public final boolean hitTest(int x, int y)
	{
		// Mouse coordinates are tested against the view-mapped path, so no inverse mapping is
		// needed.
		return this.screenPath.contains(x, y);
	}

	@Override
	public final void paintMesh(MaterialTexture tex, CoordinateMapper mapper)
	{
		final Graphics2D g = tex.getOrCreateGraphics();
		
		final Color fill = isHovered() ? getHoverColor() : ((FillProperties)getModifiable()).getColor(); 
				
		// The texture graphics' transform is saved and restored at the end so later painting on it
		// is unaffected.
		final AffineTransform at = g.getTransform();
		
		final AffineTransform scaler = AffineTransform.getScaleInstance(getScaleX(), getScaleY());
		final AffineTransform a = getScreenTransform();
		a.concatenate(scaler);
		g.transform(a);
		
		g.setColor(fill);
		g.fill(modelPath);
		
		if (ed != null && Editor.isColorNearBackground(fill) && ed.isOutlineEnabled())
		{
			g.setColor(Editor.getContrastColor());
			g.setStroke(new BasicStroke(strokeWidthFor(a)));
			g.draw(modelPath);
		}
		
		g.setTransform(at);
	}

	/**
	 * Returns the width in the transform's source space that becomes .75 units after the
	 * transform: (.75,.75) is pulled through the inverse and the smaller signed component's
	 * magnitude is used. A uniform scale of 2 gives .375; scale (2,-4) gives components .375 and
	 * -.1875, so .1875. A non-invertible transform gives 0.
	 */
	private static float strokeWidthFor(AffineTransform transform)
	{
		AffineTransform reverse;
		
		try
		{
			reverse = transform.createInverse();
		}
		catch (NoninvertibleTransformException e)
		{
			return 0f;
		}
		
		final Point2D.Double[] text = {
			new Point2D.Double(0, 0), 
			new Point2D.Double(.75f, .75f)
		};
		
		reverse.transform(text, 0, text, 0, 2);
		
		return (float)Math.abs(Math.min(text[1].getX()-text[0].getX(), text[1].getY()-text[0].getY()));
	}
	
	@Override
	protected final boolean hasActiveHandle()
	{
		// The non-short-circuit OR evaluates super.hasActiveHandle() every time.
		return super.hasActiveHandle() | 
			activeHandle3 != null;
	}
	
	@Override
	public final void paint(Graphics2D g, CoordinateMapper mapper)
    {
        final AffineTransform old = g.getTransform();
    
        if (hasActiveHandle())
        {
            g.setColor(getHoverColor());
            g.fill(screenPath);
        }
        
        if (isSelected())
        {
        	g.setColor(HANDLE_COLOR);
        	g.draw(screenPath);
        	
        	// Walks the screen path to draw the arm from each control point to its neighbouring
        	// end point; the path is already in view coordinates, so an identity transform is
        	// passed to the iterator.
        	final PathIterator i = screenPath.getPathIterator(new AffineTransform());
        	final double[] params = new double[6];
        	final Vec2 last = new Vec2(), current = new Vec2(), start = new Vec2();
        	
        	while (!i.isDone())
        	{
	        	switch (i.currentSegment(params)) 
	        	{
	            case PathIterator.SEG_MOVETO:
	            	last.x = params[0];
	            	last.y = params[1];
	            	start.x = last.x;
	            	start.y = last.y;
	                break;
	            // CLOSE falls through to the line case with the subpath start as target, so the
	            // closing edge is drawn back to the last MOVETO point.
	            case PathIterator.SEG_CLOSE:
	            	params[0] = start.x;
	            	params[1] = start.y;
	            case PathIterator.SEG_LINETO:
	            	current.x = params[0];
	            	current.y = params[1];
	            	// Arms whose distanceSq is at most 20*20 are skipped, so a control point on or
	            	// near its anchor adds no line.
	            	if (current.distanceSq(last) > 20*20)
		            	g.drawLine((int) current.x, (int) current.y, (int) last.x, (int) last.y);
	            	last.x = current.x;
	            	last.y = current.y;
	            	break;
	            // The first arm joins the first control point to the previous end point, the
	            // second joins the second control point to the new end point, which then becomes
	            // last.
	            case PathIterator.SEG_CUBICTO:
	            	current.x = params[0];
	            	current.y = params[1];
	            	if (current.distanceSq(last) > 20*20)
		            	g.drawLine((int) current.x, (int) current.y, (int) last.x, (int) last.y);
	            	current.x = params[2];
	            	current.y = params[3];	            	
	            	last.x = params[4];
	            	last.y = params[5];	            	
	            	if (current.distanceSq(last) > 20*20)
		            	g.drawLine((int) current.x, (int) current.y, (int) last.x, (int) last.y);
	            	break;
	            // Only SEG_QUADTO reaches here: its single control point is joined to both the
	            // previous and the new end point.
	            default:
	            	current.x = params[0];
	            	current.y = params[1];
	            	if (current.distanceSq(last) > 20*20)
		            	g.drawLine((int) current.x, (int) current.y, (int) last.x, (int) last.y);
	            	last.x = params[2];
	            	last.y = params[3];	            	
	            	if (current.distanceSq(last) > 20*20)
		            	g.drawLine((int) current.x, (int) current.y, (int) last.x, (int) last.y);
	            	break;
	        	}
	        	
	        	i.next();
        	}
        	      
        	g.setTransform(old);
        	
        	// Handles are painted after the transform is restored, control handles first, then
        	// rotate, origin and child handles.
        	for (Iterator i1 = this.handles3.iterator(); i1.hasNext();)
        	{
        		((Handle)i1.next()).paint(g);
        	}
	        /*
	         * render handles
	         */
	        
	        getRotateHandle().paint(g);
	        getOriginHandle().paint(g);
	        
	        for (Iterator i2 = getChildren().iterator(); i2.hasNext();)
	        {
	            final Handle h = (Handle) i2.next();
	            h.paint(g);
	        }
        }
        
        g.setTransform(old);
    }
	
	private void deselectHandle()
	{
		if (activeHandle3 != null)
			activeHandle3.setActive(false);
		activeHandle3 = null;
		activeIndex = -1;
	}
	
    @Override
    public void mousePressed(MouseEvent e)
    {
    	if (!isSelected())
    	{
    		super.mousePressed(e);
    		return;
    	}

        /*
         * select the first handle hit by the mouse pointer
         */
    	
        final Point2D.Double m = new Point2D.Double();

        getMapper().invmapMouseEvent(e, m);
        
        deselectHandle();
        
        int i = 0;
        // The first handle hit by any button except the right one becomes active; its position in
        // handles3 is kept for mouseDragged.
        for (Iterator itHandle = this.handles3.iterator(); itHandle.hasNext(); i++)
        {
            final Handle hp = (Handle) itHandle.next();
            if (hp.isHit(e))
            {
                if (e.getButton() == MouseEvent.BUTTON3)
                {
                        continue;
                }
                
                activeHandle3 = hp;
                activeHandle3.setActive(true);
                activeIndex = i;
                break;
            }
        }

        /*
         * suspend model updates while the handle is dragged
         */
        if (activeHandle3 != null && e.getButton() == MouseEvent.BUTTON1)
        {
            ed.repaint();
            try
            {
                ((PolygonProperties)getModifiable()).suspend();
                e.consume();
            }
            catch (InterruptedException op)
            {
            }
        }

        if (!e.isConsumed())
            super.mousePressed(e);
    }
	
	@Override
	protected final void setPointCoords(int anchorIdx, double x, double y)
	{
		// The offset is taken from the stop before super.setPointCoords moves it. It is applied to
		// the values pair at the anchor and the normals pair at mirrorIndex(anchorIdx), so both
		// control points follow; moving a stop from (1,1) to (1.5,1) gives dx=-.5 and raises both
		// x values by .5.
		double[] stops = ((FillProperties)getModifiable()).getStops();
		
		double 	dx = stops[anchorIdx<<1] - x,
				dy = stops[(anchorIdx<<1)+1] - y;
		
		/*
		 *  move control points as well
		 */
		
		double[] values = ((PolygonProperties) getModifiable()).getValues();
		
		values[anchorIdx<<1] -= dx;
		values[(anchorIdx<<1)+1] -= dy;
		
		double[] normals = ((PolygonProperties) getModifiable()).getNormals();
		
		normals[(mirrorIndex(anchorIdx)<<1)] -= dx;
		normals[(mirrorIndex(anchorIdx)<<1)+1] -= dy;
	
		super.setPointCoords(anchorIdx, x, y);
	}

	@Override
	protected final void insertPoint(Vector handles, double[] point, int c0, int c1, boolean append)
	{
		try
		{
			// Both arrays are read by the same index, so normals must be at least as long as
			// values; as point lists they take a new (0,0) pair, in values at c1 and in normals at
			// its mirror, each one slot later when appending.
			final Vector points = new Vector();
			final Vector normals = new Vector();
				
			double	values[] = ((PolygonProperties)getModifiable()).getValues(),
				normal[] = ((PolygonProperties)getModifiable()).getNormals();
			
			for (int i=0; i<values.length;)
			{
				points.add(new Point2D.Double(values[i++], values[i++]));
				normals.add(new Point2D.Double(normal[i-2], normal[i-1]));
			}
			
			// The mirror is computed from the normals length before insertion; with five pairs and
			// c1=0 it is 4.
			final int	belowIdx = mirrorIndex(c1);

			points.insertElementAt(new Point2D.Double(0, 0), c1+(append?1:0));
			normals.insertElementAt(new Point2D.Double(0, 0), belowIdx+(append?1:0));
			
			values = new double[values.length+2];
			normal = new double[normal.length+2];
			
			int u = 0;
			for (Iterator i = points.iterator(); i.hasNext();)
			{
				final Point2D.Double n = (Point2D.Double) i.next();
				values[u++] = n.getX();
				values[u++] = n.getY();
			}
			
			u = 0;
			for (Iterator i = normals.iterator(); i.hasNext();)
			{
				final Point2D.Double n = (Point2D.Double) i.next();
				normal[u++] = n.getX();
				normal[u++] = n.getY();
			}
			
			// All arrays change under one suspend; the finally block resumes even when suspend was
			// interrupted or the base insert throws.
			getModifiable().suspend();
			((PolygonProperties) getModifiable()).setPoints(values);
			((PolygonProperties) getModifiable()).setNormals(normal);

			super.insertPoint(handles, point, c0, c1, append);
		}
		catch (InterruptedException op)
		{
		}
		finally
		{
			getModifiable().resume();
		}
	}
		
	@Override
	protected final void removePoint(int anchorIdx)
	{
		// Negative indices are ignored and nothing is suspended.
		if (anchorIdx < 0)
			return;

		try
		{
			getModifiable().suspend();
			
			// The base class removes the stop first; the control arrays are compressed only when
			// they hold at least four pairs (length 8 or more), and are left as they are
			// otherwise.
			super.removePoint(anchorIdx);
			
			final double[] values = ((PolygonProperties) getModifiable()).getValues(),
							    normals = ((PolygonProperties) getModifiable()).getNormals();
			if (values.length > 7)
			{
				/*
				 * remove mirror point of the same line.
				 */
	
				final double[] valuesCompressed = new double[values.length-2],
								    normalsCompressed = new double[normals.length-2];
				int v = 0, n = 0;
				// Pair anchorIdx leaves values and pair mirrorIndex(anchorIdx) leaves normals; the
				// model's normals stay unchanged until setNormals, so every iteration sees the
				// same mirror. With five pairs and anchorIdx 0, values lose pair 0 and normals
				// pair 4.
				for (int i=0; i<values.length; i+=2)
				{
					if ((i>>1) != anchorIdx)
					{
						valuesCompressed[v++] = values[i];
						valuesCompressed[v++] = values[i+1];
					}
					if ((i>>1) != mirrorIndex(anchorIdx))
					{
						normalsCompressed[n++] = normals[i];
						normalsCompressed[n++] = normals[i+1];
					}
				}
	
				((PolygonProperties) getModifiable()).setPoints(valuesCompressed);
				((PolygonProperties) getModifiable()).setNormals(normalsCompressed);
			}
		}
		catch (InterruptedException op)
		{
		}
		finally
		{
			getModifiable().resume();
		}
	}
	
	/**
	 * The pair before anchorIdx, wrapping to the last normals pair for anchor 0: with five pairs,
	 * anchor 3 gives 2 and anchor 0 gives 4.
	 */
	private int mirrorIndex(int anchorIdx)
	{
		return (anchorIdx>0 ? anchorIdx : (((PolygonProperties) getModifiable()).getNormals().length>>1)) - 1;
	}
	
    @Override
    public void mouseDragged(MouseEvent e)
    {
		// Drags on an unselected shape are dropped without reaching the base class.
		if (!isSelected())
			return;

        final Point2D src = new Point2D.Double(e.getX(), e.getY());

        /*
         * move the active handle
         */

        if (activeHandle3 != null)
        {
            // The mouse position is mapped back through the inverse view transform into model
            // coordinates.
            getInverseViewTransform().transform(src, src);
            int i = activeIndex;
            
			/*
			 * move handle in model image
			 */

			Point2D p = src;

			PolygonProperties g = (PolygonProperties) getModifiable();
			// An odd activeIndex writes into normals and an even one into values; the mask clears
			// the low bit, so index 5 writes normals[4] and [5] and index 4 writes values[4] and
			// [5].
			double[] m = (i & 0x1) > 0 ? g.getNormals() : g.getValues();
			m[(i & 0xffff_fffe)] = p.getX();
			m[(i & 0xffff_fffe) + 1] = p.getY();

			// The paths are rebuilt so the overlay follows the drag, and the event is not passed
			// on.
			rebuildPolygons();
			clearHandles();
			
			ed.repaint();
			return;
        }
        
        super.mouseDragged(e);

    }
    
    @Override
    public void mouseReleased(MouseEvent e)
    {
        // Ends the suspension begun by a left press in mousePressed.
        if (activeHandle3 != null)
        {
            deselectHandle();
            ((PolygonProperties)getModifiable()).resume();
        }

        super.mouseReleased(e);
    }
    
    @Override
    public void mouseEntered(MouseEvent e)
    {
        super.mouseEntered(e);
    }

    @Override
    public void mouseExited(MouseEvent e)
    {
        super.mouseExited(e);
    }
    
    @Override
    public void mouseMoved(MouseEvent e)
    {
        super.mouseMoved(e);
    }

	/**
	 * Direct access to the model's control arrays; unlike the editing methods above, these calls
	 * make no suspend or resume.
	 */
	public final double[] getValues()
    {
        return ((PolygonProperties) getModifiable()).getValues();
    }

    public final double[] getNormals()
    {
        return ((PolygonProperties) getModifiable()).getNormals();
    }

    public final void setPoints(double[] m)
    {
        ((PolygonProperties) getModifiable()).setPoints(m);
    }

    public final void setNormals(double[] n)
    {
        ((PolygonProperties) getModifiable()).setNormals(n);
    }

    public final void setIndices(int[] i)
    {
        ((PolygonProperties) getModifiable()).setIndices(i);
    }

    public final int[] getIndices()
    {
        return ((PolygonProperties) getModifiable()).getIndices();
    }
}
