/*
 * Replaces the system event queue and the uncaught-exception handler of every thread with one
 * shared instance, so failures in event dispatch and in other threads all end in
 * uncaughtException. That method logs the error, shows it through ReportedException, asks the user
 * with a yes/no dialog and, on yes, passes it to ProjectSaveCallback.reportError.
 */
package de.talrolix.util;

import de.talrolix.xml.ReportedException;

import java.awt.AWTEvent;
import java.awt.EventQueue;
import java.awt.HeadlessException;
import java.awt.Toolkit;

import javax.swing.JOptionPane;

import app.ui.App;
import app.ui.Log;
import app.ui.Messages;
import app.ui.ProjectSaveCallback;

public final class ErrorEventQueue extends EventQueue implements Thread.UncaughtExceptionHandler {

  private boolean showDialogs = true;
  private static ErrorEventQueue instance;

  @Override
  public final void dispatchEvent(AWTEvent event) {
    try {
      super.dispatchEvent(event);
    } catch (Throwable t) {
      Log.fatal("Exception occured in event dispatcher");
      if (!App.getInstance().isStandalone() && t instanceof NullPointerException) {
        StackTraceElement[] stack = t.getStackTrace();
        
        if (stack[0].getMethodName().contains("computeIntersection")) {
          Log.error("Detected a non-severe exception in the SwingUtilities that occasionally occurs, ignored.");
          return;
        }
      }
      uncaughtException(Thread.currentThread(), t);
    }
  }

  private ErrorEventQueue() {
  }

  public static synchronized void install() {
    if (instance == null)
      instance = new ErrorEventQueue();

    Toolkit.getDefaultToolkit().getSystemEventQueue().push(instance);
    Thread.setDefaultUncaughtExceptionHandler(instance);

    // walk up to the root thread group
    ThreadGroup group = Thread.currentThread().getThreadGroup().getParent();
    while (group.getParent() != null) {
      group = group.getParent();
    }

    installOnGroup(group, 0, instance);
  }

  private static void installOnGroup(ThreadGroup group, int index, ErrorEventQueue instance) {
    // Arrays are twice the active counts because those counts are only estimates and threads may
    // start between counting and enumerating.
    Thread[] list = new Thread[group.activeCount() << 1];
    int count = group.enumerate(list, false);

    for (int i = 0; i < count; i++)
      list[i].setUncaughtExceptionHandler(instance);

    ThreadGroup[] groups = new ThreadGroup[group.activeGroupCount() << 1];
    count = group.enumerate(groups, false);

    for (int i = 0; i < count; i++)
      installOnGroup(groups[i], index + 1, instance);
  }

  public final void uncaughtException(Thread t, Throwable e) {
    Log.error("(logStackTrace)");
    Log.fatal(e);

    if (App.getInstance().isStandalone()) {
      String thr = Log.stackTraceToString(e);

      // In standalone mode, exceptions from RepaintManager.paintDirtyRegions are logged but
      // neither shown nor reported.
      if (thr.contains("RepaintManager.paintDirtyRegions")) {
        return;
      }
    }

    try {
      ReportedException exception;
      exception = new ReportedException();
      exception.report(e);
      exception.showMessage("Thread: " + t.getName() + " - " + exception.getMessageText());

      boolean shouldAlert = true;
      // With dialogs off, shouldAlert stays true and the error is reported without asking; in a
      // headless environment nothing is reported.
      if (showDialogs) {
        try {
          int r;
          String msg = e.getLocalizedMessage();
          if (msg == null) {
            msg = e.getMessage();
          }
          if (msg == null) {
            msg = "";
          }
          r = JOptionPane.showConfirmDialog(null, Messages.format("ErrorHandler.Text", new Object[] { msg }), Messages.getMessage("ErrorHandler.HeadText"),
                  JOptionPane.YES_NO_OPTION, JOptionPane.ERROR_MESSAGE);

          shouldAlert = r == JOptionPane.YES_OPTION;
        } catch (HeadlessException he) {
          shouldAlert = false;
        }
      }

      if (shouldAlert) {
        ProjectSaveCallback.reportError(exception);
      }
    } catch (Exception e2) {
      Log.error("Exception reporting failed");
      Log.fatal(e2);
    }
  }
}
