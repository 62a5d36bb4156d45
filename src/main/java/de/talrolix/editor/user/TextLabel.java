/*
 * Shows multi-line text at the model's left and top position. setLabel splits the text into lines,
 * and drawLines measures them in a fixed 12-point Dialog font, storing lineHeight and a
 * zoom-scaled bounds rectangle that hitTest and the selection frame read, so hit tests follow the
 * last paint. paint draws the text with a shadow plus the frame, while paintMesh only measures and
 * puts nothing on the texture.
 */
package de.talrolix.editor.user;

import de.talrolix.editor.CoordinateMapper;
import de.talrolix.editor.Editor;
import de.talrolix.mesh.material.MaterialTexture;
import de.talrolix.seife.bfw.util.Vec2;

import app.ui.LabeledElement;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.Iterator;
import java.util.Vector;

public class TextLabel extends BaseModifiable implements LabeledElement
{
    private final Color outlineColor = new Color(255, 112, 112);
	private final Vector lines = new Vector();
	/**
	 * Screen position with width and height multiplied by the zoom factor; readers divide by zoom
	 * again.
	 */
	private Rectangle	bounds = new Rectangle();

	private final LabeledElement data;
	private final Font font = new Font("Dialog", Font.PLAIN, 12);
	private int lineHeight;

    @Override
    public final Point2D getPosition()
    {
        return new Point2D.Double(data.getLeft(), data.getTop());
    }

    @Override
    public final AffineTransform getViewTransform()
    {
        return new AffineTransform();
    }
    
	public TextLabel(Editor editor, LabeledElement data)
	{
        super(editor, data);
		this.data = data;
		refresh();
	}
	
	@Override
	public final void rebuild()
	{
		setLabel(data.getLabel());
	}
	
	@Override
	public final double getAreaRatio(Vec2 r)
	{
		return 0.;
	}
	
	@Override
	public final Rectangle2D getBounds()
	{
		return null;
	}
	
	public final void setLabel(String name)
	{
		lines.clear();

		if (name == null)
			return;

		// Splits at each '\n': "a\nb" gives "a" and "b", a trailing newline adds an empty last
		// line, text without one stays one line, and null leaves no lines.
		int u = 0, a, b = 0;

		a = name.indexOf('\n');

		if (a < 0)
		{
			addLine(name);
			return;
		}

		while (true)
		{
			addLine(name.substring(u, a));
			u = a + 1;
			a = name.indexOf('\n', u);

			if (a < 0)
			{
				addLine(name.substring(u, name.length()));
				b = 1;
			}

			if (b == 1)
			{
				break;
			}
		}
	}

	private void addLine(String name)
	{
		lines.add(name);
	}
	
	public final String getLabel()
	{
		return data.getLabel();
	}

	@Override
	public final boolean hitTest(int i, int j)
	{
		// Bounds carry the zoom factor from drawLines, so it is divided out; with zoom 2 and a
		// widest line of 50, the width 116 covers 58 units from bounds.x.
		double a = getMapper().getZoomFactor();

		if (i < bounds.x || j < bounds.y)
			return false;

		if (i > bounds.x + bounds.width / a || j > bounds.y + bounds.height / a)
			return false;

		return true;
	}

	@Override
	public final void paintMesh(MaterialTexture tex, CoordinateMapper mapper)
	{
		final Graphics2D g = tex.getOrCreateGraphics();
		drawLines(g, mapper, false);
	}

	private void drawLines(Graphics2D g, CoordinateMapper mapper, boolean draw_outline)
	{
		Iterator i = lines.iterator();
		int v = 0, u = 0;

		g.setFont(font);

		lineHeight = g.getFontMetrics().getHeight();

		final Point2D p = new Point2D.Double();
		mapper.mapCoordinate(getPosition(), p);

		while (i.hasNext())
		{
			String s = (String) i.next();

			// With the flag, each line is drawn in black and then in white one pixel up and left,
			// giving a shadow; without it, lines are only measured.
			if (draw_outline)
			{
				g.setColor(Color.BLACK);
				g.drawString(s, (int) p.getX(), (int) p.getY() + v);
				g.setColor(Color.WHITE);
				g.drawString(s, (int) p.getX() - 1, (int) p.getY() + v - 1);
			}

			final Rectangle2D n = g.getFontMetrics().getStringBounds(s, g);

			if (u < n.getWidth())
				u = (int) n.getWidth();

			v += lineHeight;
		}

		double a = mapper.getZoomFactor();
		// Left edge 4 left of the anchor, top one line height above the first baseline; the width
		// is the widest line plus 8 and the height all lines plus 4, both times zoom.
		bounds.setBounds(	(int) p.getX() - 4, 
							(int) p.getY() - lineHeight, 
							(int)(a * (u + 8)),
							(int)(a * (v + 4)));
	}

	@Override
	public final void paint(Graphics2D g, CoordinateMapper mapper)
	{
		// drawLines runs first so lineHeight and bounds are current for the frame.
		drawLines(g, mapper, true);

		// Dividing by zoom undoes the scaling stored in bounds, so the frame measures the widest
		// line plus 8 by the text height plus 4.
		final double x = 1 / mapper.getZoomFactor();

		Point2D.Double p = new Point2D.Double();
		mapper.mapCoordinate(getPosition(), p);

		double h = lineHeight;
		
		bounds.setLocation((int)(p.x-4), (int)(p.y-h));

		if (isSelected())
		{
			g.setColor(outlineColor);
			g.drawRoundRect( (int)(p.getX()-4), 
							 (int)(p.getY()-h), 
							 (int)(bounds.width * x), 
							 (int)(bounds.height * x), 
							 6, 6);
		}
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
}
