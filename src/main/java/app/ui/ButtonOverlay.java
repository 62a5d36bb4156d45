/*
 * Draws a translucent rounded rectangle over a Swing component and turns mouse events inside it
 * into click and hover notifications. The rectangle's width and height come from bounds. Its x and
 * y act as a margin from the visible area's left or top edge, or from the right or bottom edge
 * when alignment bit 1 or 2 is set. paint and handleMouse recompute the position from the
 * component's visible rect on every call, so the overlay stays in place while the component
 * scrolls. Listener lists are copied under their own lock, and listeners then run without that
 * lock held.
 */
package app.ui;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.LinkedList;

import javax.swing.JComponent;

/**
 * an overlay that floats over a component and behaves like a Button
 */
public class ButtonOverlay {

	private int alignment
	;
	private final LinkedList<ActionListener> clickListeners = new LinkedList<ActionListener>()
	;
	private final LinkedList<MouseListener> mouseListeners = new LinkedList<MouseListener>()
	;
	protected Rectangle bounds
			;
	/**
	 * Shared by every instance: white at alpha 127 of 255, so roughly half transparent, set once
	 * in the static initializer; subclasses change the fill by overriding getBackground.
	 */
	private static Color background
			;
	private boolean hovered
			;

	/**
	 * The rectangle is kept, not copied, so later changes the caller makes to it move or resize
	 * the overlay; setY also mutates this same object in place.
	 */
	public void setBounds( Rectangle bounds ) {
		this.bounds = bounds
			;
	}

	public final void setY(int y) {
		bounds.y = y
			;
	}

	/**
	 * Strategy method.
	 * @return the fill colour used when painting
	 */
	protected Color getBackground() { return
			background
			;
	}

	static {
		background = new Color( 255, 255, 255, 127 )
			;
	}

	{
		bounds = new Rectangle( 0,0, 64,64 )
		; hovered = false
		; }

	public ButtonOverlay() {
		}

	/** @param align bit flags: 1 aligns to the right edge, 2 to the bottom edge */
	public ButtonOverlay( int align ) {
		this.alignment = align
			; }

	protected final int getX( JComponent component ) {
		final Rectangle bounds = component
			.getVisibleRect();

		// Right-aligned example: a visible rect at x 0 with width 300 and bounds x 4 with width 42
		// gives 0 + 300 - (42 + 4) = 254, a 4-pixel right margin; left-aligned adds 2 more pixels,
		// giving 0 + 4 + 2 = 6.
		return (alignment & 1) > 0
			? bounds.x
				+bounds.width - (this.bounds.width + this.bounds.x)
					: bounds.x + this.bounds.x + 2;
	}

	protected final int getY( JComponent component ) {
		final Rectangle bounds = component
			.getVisibleRect();

		return (alignment & 2) > 0
			? bounds.y
				+bounds.height - (this.bounds.height + this.bounds.y)
					: bounds.y + this.bounds.y + 2;
	}

	public void paint( JComponent component, Graphics2D g2d ) {
		int x = getX( component )
			,y = getY( component )
			; g2d.setColor( getBackground() )
			; g2d.fillRoundRect( x, y, this.bounds.width, this.bounds.height, 8,8 )
			; g2d.setColor( Color.BLACK )
			; g2d.drawRoundRect( x, y, this.bounds.width, this.bounds.height, 8,8 )
			; }

	/** @return true if this overlay handled the event */
	public final boolean handleMouse( JComponent component, final MouseEvent event, final int mouseX, final int mouseY ) {
		int x = getX( component )
			,y = getY( component )
			; final Rectangle rc;
		// rc is assigned before the click test, so the hover check below can reuse it for move
		// events; a click inside fires the click listeners and consumes the event.
		if( (rc = new Rectangle( (x),(y), this.bounds.width, this.bounds.height)).contains( mouseX, mouseY )
				&& event.getID() == MouseEvent.MOUSE_CLICKED
		) {
			fireClick()
				; return true;
		}
		if( event.getID() == MouseEvent.MOUSE_MOVED
		) {
			boolean contains = rc.contains( mouseX, mouseY );
			// Hover notifications fire only on a change of state, entering when not hovered or
			// leaving when hovered; a move that stays on one side of the edge falls through and
			// returns false.
			if( hovered
			) {
				if( !contains )
				{
					fireMouseExited( event )
						; this.hovered = contains
						; return true
						; } }
			else
			{
				if( contains
				) { fireMouseEntered( event )
						; this.hovered = contains
						; return true
						; }
			}
		}
		return false;
	}

	private void fireClick() {
		ActionEvent ae
				; final ActionListener[] snapshot
				; synchronized( this.clickListeners
				) {
					ae = new ActionEvent( this, 0, null );
					snapshot = this.clickListeners
					.toArray( new ActionListener[this.clickListeners
					              .size()] )
					; }
		for( int i = 0; i < snapshot
			.length; i++ )
		{
			ActionListener cur = snapshot[i]
				; cur.actionPerformed( ae );
		}
	}

	private void fireMouseEntered( MouseEvent event ) {
		final MouseListener[] snapshot;
		// The caller's MouseEvent object itself is re-sourced to this overlay, so listeners see
		// the overlay as source and the caller's event is altered too.
		event.setSource( this )
				;
		synchronized( this.mouseListeners
		) {
			snapshot = this.mouseListeners
		    	.toArray( new MouseListener[this.mouseListeners
		        	.size()] )
		       		;
		}

		for( int i = 0; i < snapshot
				.length; i++ )
		{
			MouseListener cur = snapshot[i];
			cur.mouseEntered( event )
				;
		}
	}

	private void fireMouseExited( MouseEvent event ) {
		final MouseListener[] snapshot
		;

		event.setSource( this )
			;
		synchronized( this.mouseListeners
		) {
			snapshot = this.mouseListeners
		    		.toArray( new MouseListener[this.mouseListeners
		        		.size()] )
		       			;
		}

		for( int i = 0; i < snapshot
				.length; i++ )
		{
			MouseListener cur = snapshot[i]
				; cur.mouseExited( event )
					;
		}
	}

	public final void addClickListener( ActionListener newOne )
	{
    	synchronized( this.clickListeners
    	) { this.clickListeners.add( newOne ); }
	}

	public final void addMouseListener( MouseListener newOne ) {
    	synchronized( this.mouseListeners ) {
        	this.mouseListeners.add( newOne )
            	; }
	}

	public final int getAlignment() { return
			this.alignment
	  ;
	}

	/**
	 * Overwrites all alignment bits with 1, so a bottom alignment set through the constructor (bit
	 * 2) is cleared.
	 */
	public final void alignRight() { this.alignment = 1
			;
	}

}
