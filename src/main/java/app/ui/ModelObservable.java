/*
 * Lets models notify SessionListeners of changes. The base class keeps listeners in a locked list
 * and ignores duplicate registrations. It also sends each newly added or removed listener an
 * immediate event named onRegisterListener or onUnregisterListener.
 */
package app.ui;

import java.util.LinkedList;

public interface ModelObservable {

	/** @param event the change event to pass to all listeners */
	void onModelChange(SessionChangeEvent event);

	void addModelChangeListener(SessionListener newOne);

	void removeModelChangeListener(SessionListener newOne);

	public class ModelObservableBase
	implements ModelObservable {

		private final LinkedList listeners = new LinkedList()
				;

		public void onModelChange(SessionChangeEvent event) {
			synchronized( listeners
			) {

				int cnt;
				if( (cnt = listeners
					.size()) == 0
				) { return; }

				// Listeners are called on this copy while the list lock is still held.
				final SessionListener[] snapshot = (SessionListener[])listeners
					.toArray( new SessionListener[cnt]
						);
				for( int i = 0; i < cnt
						; i++
				) {
					snapshot[i]
							.onSessionChanged( event );
				}
			}
		}

		public void addModelChangeListener(SessionListener newOne) {
			synchronized( listeners
			) {
				if( listeners
						.contains( newOne )
				) {
					String msg = "Ignored duplicate listener registration at " + this + " - listener: " + newOne
						;
					return;
				}
				listeners
					.add(newOne)
					; }
			// The welcome event is sent outside the lock, and only on a first registration, since
			// a duplicate returns early.
			newOne
				.onSessionChanged( // sync feedback
						new SessionChangeEvent( this, "onRegisterListener" ) )
				; }

		public void removeModelChangeListener(SessionListener l) {
			boolean remove;
			synchronized( listeners
			) { remove = listeners
				.remove( l )
					; }
			if( remove ) { l
					.onSessionChanged( // sync feedback
							new SessionChangeEvent( this, "onUnregisterListener" ) )
					; }
		}

	}
}
