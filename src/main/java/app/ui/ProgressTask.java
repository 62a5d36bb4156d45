package app.ui;

/**
 * An interface to a generic progress task.
 * 
 */
public interface ProgressTask {
	/**
	 * The queue runs this on its own thread and polls isDone until true.
	 */
	public Runnable getRunnable();

	public boolean isDone();
}
