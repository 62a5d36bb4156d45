/*
 * Passes each dispatched FontPropertyPanel item to every registered callback.
 */
package app.ui;

import de.talrolix.component.FontPropertyPanel;

import java.util.LinkedList;
import java.util.List;

public interface ItemDispatcher {

	void register(ItemCallback callback);

	void dispatch(FontPropertyPanel item);

	final class ItemDispatcherImpl implements ItemDispatcher {

		/**
		 * Callbacks run in registration order, and a callback registered twice runs twice.
		 */
		private List<ItemCallback> callbacks = new LinkedList<ItemCallback>();

		@Override
		public final void register(ItemCallback callback) {
			callbacks.add(callback);
		}

		@Override
		public final void dispatch(FontPropertyPanel item) {
			for (ItemCallback cb : callbacks) {
				cb.accept(item);
			}
		}
	}
}
