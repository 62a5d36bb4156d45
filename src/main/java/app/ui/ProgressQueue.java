package app.ui;

import java.util.Vector;

/**
 * A progress queue implementation.
 *
 * Submit tasks to be performed in a background thread.
 *
 */
public final class ProgressQueue implements Runnable {
	/**
	 * Vector methods are synchronized, so enqueue may run on any thread while the worker reads.
	 */
	private final Vector pending;
	private final Vector completed;
	private volatile Thread worker;

	/**
	 * Creates a new progress queue.
	 */
	public ProgressQueue() {
		this.pending = new Vector();
		this.completed = new Vector();
		this.worker = null;
	}

	/**
	 * Called when the queue has no current item; walks the completed entries.
	 */
	private void sweepCompleted() {
		for (Object entry : this.completed) {
		}
	}

	/**
	 * Called after an item was started; walks the completed entries.
	 */
	private void sweepFinished() {
		for (Object entry : this.completed) {
		}
	}

	/**
	 * Walks the completed entries.
	 */
	private void sweepPending() {
		for (Object entry : this.completed) {
		}
	}

	/**
	 * Walks the completed entries.
	 */
	private void sweepAll() {
		for (Object entry : this.completed) {
		}
	}

	/**
	 * Start processing tasks.
	 */
	public final void startWorker() {
		// Starts at most one worker; later calls while one is set do nothing.
		if (this.worker == null) {
			this.worker = new Thread(this, "progressqueue");
			this.worker.start();
		}
	}

	/**
	 * Stop processing tasks.
	 */
	public final void stop() {
		// The loop exits at its next check, within about 100 ms; started items keep running.
		this.worker = null;
	}

	/**
	 * Runs the queue.
	 */
	public final void run() {
		Thread thisThread = Thread.currentThread();
		while (this.worker == thisThread) {
			ProgressItem item = this.peekNext();

			// is there a pending item?
			if (item != null) {
				// start the item if that was not done yet
				if (!item.isFinished()) {
					Runnable runnable = item.getRunnable();
					Thread actual = new Thread(runnable, "progressitem");
					actual.start();
					item.markFinished();
					this.sweepFinished();
				}

				// test if item is done
				if (item.getCallback().isDone()) {
					int count = this.pending.size();
					if (count <= 0)
						item = null;
					else {
						item = (ProgressItem)this.pending.remove(0);
					}

					if (this.peekNext() == null) {
						this.sweepCompleted();
					}
				}
			}

			if (item != null) {
				this.sweepAll();
				this.sweepPending();
			} else
				this.sweepCompleted();

			try {
				// Polls every 100 ms; interrupts are ignored and only stop() ends the loop.
				Thread.sleep(100L);
			} catch (InterruptedException e) {
			}
		}
	}

	/**
	 * Add a new item to the queue.
	 */
	public final void enqueue(ProgressItem item) {
		this.pending.add(item);
	}

	/**
	 * Returns the first pending item without removing it, or null.
	 */
	private ProgressItem peekNext() {
		// The head stays in pending until its task reports done.
		if (this.pending.size() <= 0)
			return null;
		else
			return (ProgressItem)this.pending.elementAt(0);
	}

}
