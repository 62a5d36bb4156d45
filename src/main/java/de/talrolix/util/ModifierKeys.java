package de.talrolix.util;

import java.awt.AWTEvent;
import java.awt.Toolkit;
import java.awt.event.AWTEventListener;
import java.awt.event.KeyEvent;

/**
 * Handler class to globally catch Alt or Shift presses.
 */
public final class ModifierKeys {
   //default for Shift and Alt keys
   private static boolean shiftDown = false;
   private static boolean altDown = false;

   /**
    * @return true, if the Shift key is currently down.
    */
   public static boolean isShiftDown() {
      return shiftDown;
   }
   
   /**
    * @return true, if the Alt key is currently down.
    */
   public static boolean isAltDown() {
      return altDown;
   }
   
   /**
    * Installs a global AWT key listener that tracks the Shift and Alt state.
    */
   public static void installKeyListener() {
      // Each call registers another listener, so call it once; before that, both flags stay false.
      Toolkit.getDefaultToolkit().addAWTEventListener
      (new AWTEventListener()
       {
           public final void eventDispatched (AWTEvent event)
           {
               if (event instanceof KeyEvent)
               {
                   boolean pressed = event.getID() == KeyEvent.KEY_PRESSED;
                   KeyEvent keyEvent = (KeyEvent) event;
                   // Any key event other than KEY_PRESSED, including KEY_RELEASED and KEY_TYPED,
                   // clears both flags. A press sets each flag from that event's modifier state.
                   shiftDown = pressed & keyEvent.isShiftDown();
                   altDown = pressed & keyEvent.isAltDown();
               }
           }
       },
       AWTEvent.KEY_EVENT_MASK);
   }
}
