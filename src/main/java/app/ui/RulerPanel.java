/*
 * Draws a centimetre ruler beside a target view, either along its top or along its side, with a
 * tick every quarter centimetre and a black marker at the mouse position. scale gives pixels per
 * centimetre, gapStart shifts the zero mark, and visibleRect.x or y scrolls the marks. The panel
 * listens for mouse motion on its target and repaints on each move or drag.
 */
package app.ui;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;
import java.awt.geom.Rectangle2D;
import java.text.DecimalFormat;

import javax.swing.JPanel;

public final class RulerPanel extends JPanel implements ComponentListener, MouseMotionListener
{
	private Rectangle visibleRect; 
	private int gapStart;
	/**
	 * Pixels per centimetre. A value of 0 turns off the marks, but the mouse marker is still
	 * drawn.
	 */
	private double scale;
	private final boolean horizontal; 
	
	private ViewportTarget target;
	
	private DecimalFormat formatter;
	private MouseEvent lastMouse;
	
	private final static Color minorTickColor = Color.LIGHT_GRAY;
	private final static Color majorTickColor = Color.GRAY;
	
	private static final Font labelFont = new Font("Dialog", Font.PLAIN, 10); //$NON-NLS-1$
	
	public RulerPanel ()
	{
		this(true);
	}
	public RulerPanel (boolean horizontal)
	{
		super();
		this.visibleRect = new Rectangle();
		this.gapStart = 0;
		this.scale = 100;
		this.formatter = new DecimalFormat("#.#"); //$NON-NLS-1$
		this.horizontal = horizontal;
		if (this.horizontal)
		{
			this.setSize(300,18);
			this.setPreferredSize ( new Dimension(300, 18) );
		}
		else
		{
			this.setSize(18,300);
			this.setPreferredSize ( new Dimension(18, 300) );
		}
		this.setBackground(Color.WHITE);
	}
	
	public final void setTarget (ViewportTarget target)
	{
		// Leaves the old target's listeners before joining the new one, so the ruler follows one
		// view at a time; targets must be Components.
		if (null != this.target)
		{
			Component comp = (Component)this.target;
			comp.removeMouseMotionListener(this);
			comp.removeComponentListener(this);
		}
		if (null != target)
		{
			Component comp = (Component)target;
			comp.addMouseMotionListener(this);
			comp.addComponentListener(this);
		}
		this.target = target;
	}
	
	public final void setVisibleRect (Rectangle r)
	{
		// Copies the values, so later changes to r do not move the ruler.
		this.visibleRect.x = r.x;
		this.visibleRect.y = r.y;
		this.visibleRect.width = r.width;
		this.visibleRect.height = r.height;
		this.repaint();
	}
	
	/**
	 * Offset of the 0 mark in real pixels
	 * @param offset size in px
	 */
	public final void setGapStart (int offset)
	{
		// Negative offsets are rejected; zero puts the zero mark at the panel's edge.
		if (offset < 0)
			throw new IllegalArgumentException("gapStart"); //$NON-NLS-1$
		this.gapStart = offset;
		this.repaint();
	}
	
	/**
	 * Scale in real pixels per centimetre
	 * @param scale pixels per centimetre
	 */
	public final void setScale (double scale)
	{
		this.scale = scale;
		this.repaint();
	}
	
	private void drawRuler (Graphics g)
	{
		if (this.scale == 0 || this.target == null)
			return;
		this.target.getOverlay();
		Component owner = (Component)this.target;
		int tick = 0;
		double dim = 1.0;
		// Marks start at 0 cm, shifted by the scroll offset. With scale 100, visibleRect.y 50 and
		// gapStart 10, ticks fall at -40, -15, 10 and 35 px, and so on until the target's height.
		double start = -(this.visibleRect.y / this.scale);
		double curMark = 0;
		int pos = 0,lastLabelBottom=0;

		g.setFont(labelFont);

		String u = "cm";
		
		FontMetrics fm=g.getFontMetrics();
		Rectangle2D unitBounds = fm.getStringBounds(u, g);
		
		while ( (pos=(int)(start * this.scale) + this.gapStart) < owner.getHeight() )
		{
			String label = this.formatter.format ( curMark );
			Rectangle2D f=fm.getStringBounds(label, g);
			
			// A label goes on at most every eighth tick, that is every 2 cm, and only if it would
			// start below the previous label. The number and the unit sit on two lines,
			// right-aligned at x 17.
			if (lastLabelBottom < pos+((int)f.getHeight()>>1)-2 && (tick % 8) == 0)
			{
				g.setColor(majorTickColor);
				g.drawString(label, 17-(int)f.getWidth(), pos + ((int)f.getHeight() >> 1) - 2);
				g.drawString(u, 17-(int)unitBounds.getWidth(), pos + ((int)f.getHeight() >> 1)+(int)f.getHeight()-2 );
				// lastLabelBottom marks the bottom of the two-line label plus a 2 px margin.
				lastLabelBottom = pos +((int)f.getHeight()>>1)-2+(int)f.getHeight()+(int)f.getHeight()+2;
			}
			else
			{
				g.setColor(minorTickColor);
			}
			// Whole centimetres get 5 px, half centimetres 3 px and quarter centimetres 2 px.
			int tickLength = (tick % 4) == 0 ? 5 : (((tick %2)==1) ? 2 : 3);

			g.drawLine(0, pos, tickLength, pos);
			
			start += 0.25*dim;
			curMark += 0.25*dim;
			tick++;
		}
	}
	
	@Override
	public final void paint(Graphics g)
	{
		super.paint(g);
		if (this.horizontal)
		{
			if (this.scale != 0 && this.target != null)
			{
				int tick = 0;
				int lastWidth = 0;
				double dim = 1.0;
				
				double start = -(this.visibleRect.x / this.scale);
				double curMark = 0;
				int pos = 0;
				g.setFont(labelFont);
				this.target.getOverlay();
				Component owner = (Component)target;

				while ( (pos=(int)(start * this.scale) + this.gapStart) < owner.getWidth() )
				{
					String label = this.formatter.format ( curMark )+"cm";
					double f=g.getFontMetrics().getStringBounds(label, g).getWidth();
					int wx = pos - (int)(f*0.5);
					
					// At most one label per centimetre, centred on its tick. It is skipped if its
					// left edge would overlap the previous label plus a 4 px gap.
					if (lastWidth < wx && (tick%4)==0) {
						g.setColor(majorTickColor);
						g.drawString(label, wx, 16);
						lastWidth = wx + (int)f + 4;
					}
					else {
						g.setColor(minorTickColor);
					}
					
					// Whole, half and quarter centimetres get 6, 4 and 2 px.
					int tickLength = (tick % 4) == 0 ? 6 : (((tick %2)==1) ? 2 : 4);
					g.drawLine(pos, 0, pos, tickLength);
					
					start += 0.25*dim;
					curMark += 0.25*dim;
					tick++;
				}
			}

			if (this.lastMouse != null)
			{
				g.setColor(Color.BLACK);
				// Mouse coordinates come from the target, so the scroll offset is subtracted to
				// place the marker on the ruler.
				g.drawLine(this.lastMouse.getX()-this.visibleRect.x, 2, this.lastMouse.getX()-this.visibleRect.x, 12);
			}
		}
		else
		{
			this.drawRuler(g);
			if (this.lastMouse != null)
			{
				g.setColor(Color.BLACK);
				g.drawLine(2, this.lastMouse.getY()-this.visibleRect.y, 12, this.lastMouse.getY()-this.visibleRect.y);
			}
		}
	}
	
	private void updateMouse (MouseEvent e)
	{
		// Keeps the latest target event for the next paint.
		this.lastMouse = e;
		this.repaint();
	}
	public final void mouseDragged(MouseEvent e)
	{
		this.updateMouse(e );
	}
	public final void mouseMoved(MouseEvent e)
	{
		this.updateMouse(e );
	}
	public final void componentHidden(ComponentEvent e)
	{
	}
	public final void componentMoved(ComponentEvent e)
	{
	}
	public final void componentResized(ComponentEvent e)
	{
	}
	public final void componentShown(ComponentEvent e)
	{
	}
}
