/*
 * Runnable that refreshes the view model's registered modifiable panel; MainFrame queues it on the
 * Swing event thread.
 */
package app.ui;

final class ViewRefreshTask implements Runnable
{
   public final void run()
   {
      App.getInstance().getProject().getViewModel().getModifiablePanel().refresh();
   }

   ViewRefreshTask()
   {}
}
