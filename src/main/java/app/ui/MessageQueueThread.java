/*
 * Runs on its own thread, taking AsyncAction entries from a shared queue and executing each one
 * while holding the queue's lock. Each action stays at the head of the queue until it finishes,
 * and listeners receive its display name before it runs. The loop continues while the runner field
 * still names the running thread. Calling setRunner with another thread therefore ends it once the
 * current batch is done, or within one wait when it is idle.
 */
package app.ui;

import de.talrolix.util.ItemQueue;

import java.util.Iterator;
import java.util.LinkedList;

/** a background thread that works off a message queue */
public final class MessageQueueThread extends Thread {

	private Thread runner;
	private final ItemQueue messageQueue;

	/**
	 * @param messageQueue the queue to work off; this thread synchronizes on it.
	 */
	public MessageQueueThread(ItemQueue messageQueue) {
		this.messageQueue = messageQueue
			; }

	private final LinkedList listeners = new LinkedList();

	public final void addListener(PathListener l) {
		synchronized (listeners) {
			listeners.add(l)
				; } }

	public synchronized final void setRunner(Thread val) {
		this.runner = val
			; }

	private synchronized Thread getRunner() {
		return runner
		; }

	private void notifyIdle() {
		notifyListeners(null)
			; }

	private void notifyListeners(String path) {
		LinkedList uns;
		synchronized (listeners) {
			uns = new LinkedList(listeners);
		}
		for (Iterator it = uns.iterator();it.hasNext();) {
			PathListener cur = (PathListener)it.next();
			if (path != null) {
				cur.onPathChanged(path);
			}
		}
	}

	public final void run() {
		setRunner( currentThread() );
		while( getRunner() == currentThread() ) {
			try {
				synchronized( messageQueue ) {
					// wait for new data
					while( messageQueue.isEmpty()
							&& getRunner() == currentThread()
					) {
						// The 100 ms timeout lets the loop notice a changed runner even when
						// nobody notifies the queue.
						messageQueue.wait( 100 );
					}
					if (messageQueue.isEmpty()) {
						continue; // avoid peek() below on empty queue
					}
					MessageQueueThread parent = this;
					while( !parent.messageQueue.isEmpty() ) { // process queue with queue-lock held
						final AsyncAction data = (AsyncAction)parent.messageQueue
							.peek();
						new StringBuilder( 6 ).append( "processMsg:" ).append( data );
						parent.notifyListeners(data.getDisplayName());
						data.execute();
						// Removal comes only after execute returns, so the head entry still counts
						// as pending while it runs.
						parent.messageQueue.poll();
						parent.notifyIdle()
							; } }
			} catch( InterruptedException e ) {
				new StringBuilder()
					.append( "Interrupted: " ).append( Thread.currentThread() )
					.append( ", reason: " ).append( e.getMessage() );
			}
		}
	}

}
