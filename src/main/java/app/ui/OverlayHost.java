/*
 * Holds overlays in drawing order and forwards painting and mouse events to them. paint draws from
 * first to last, so later overlays appear on top. handleMouse asks them from last to first and
 * returns the first one that handles the event, or null.
 */
package app.ui;

import java.awt.Graphics2D;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.JComponent;

/** manages multiple overlays */
public interface OverlayHost {

	ArrayList getOverlays();

	void paint( JComponent component, Graphics2D g2d );

	ButtonOverlay handleMouse( JComponent component, final MouseEvent event, final int x, final int y );

	public final class OverlayList implements OverlayHost {

		private final ArrayList overlays
		;

		/**
		 * Returns the live list itself, so callers add and remove overlays through it directly.
		 */
		public final ArrayList getOverlays() {
			return overlays
			; }

		public OverlayList() {
			overlays = new ArrayList( 4 )
				; }

		public final void paint( JComponent component, Graphics2D g2d ) {
			for( Iterator iter = overlays
					.iterator(); iter.hasNext();
			) {
				((ButtonOverlay)iter.next())
					.paint( component, g2d );
			}
		}

		public final ButtonOverlay handleMouse( JComponent jComponent, final MouseEvent event, final int x, final int y ) {
			// each overlay checks if the event concerns it, topmost first
			for( int i = overlays
					.size() - 1; i >= 0; i--
			) {
				ButtonOverlay overlay
				;

				if( (overlay = (ButtonOverlay)overlays
					.get( i ))
						.handleMouse( jComponent, event, x, y )
				) { return overlay // got handled
					; }
			}

			return null
			;
		}

	}

}
