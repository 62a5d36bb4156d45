/*
 * Base for mouse listeners that records where the pointer was pressed and, on each drag event,
 * stores the displacement from that point in dragOffset for subclasses to read. Every listener
 * method except press and drag is empty, and subclasses override the ones they need. A subclass
 * that overrides mousePressed must call super, or dragOffset is measured from an older press
 * point. isOnlyButtonDown lets subclasses check which button is held, using the extended
 * modifiers.
 */
package app.ui;

import java.awt.Point;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;

public abstract class MouseDragHandler implements MouseListener, MouseMotionListener, MouseWheelListener {
    /**
     * Starts at the origin, so a drag that arrives without a press first is measured from 0,0.
     */
    private Point pressPoint = new Point();
    protected Point dragOffset = new Point();

    // true if the given button (1-3) is the only mouse button held down
    protected static boolean isOnlyButtonDown(MouseEvent event, int button) {
        // Each case checks the button's own extended down mask and requires both other masks to be
        // clear; for example, with buttons 1 and 3 held, asking for button 1 returns false. Any
        // number other than 1, 2 or 3 returns false.
        switch (button) {
            case 1:
                if ((event.getModifiersEx() & InputEvent.BUTTON1_DOWN_MASK) > 0
                        && (event.getModifiersEx() & (InputEvent.BUTTON2_DOWN_MASK | InputEvent.BUTTON3_DOWN_MASK)) <= 0) {
                    return true;
                }
                return false;
            case 2:
                if ((event.getModifiersEx() & InputEvent.BUTTON2_DOWN_MASK) > 0
                        && (event.getModifiersEx() & (InputEvent.BUTTON1_DOWN_MASK | InputEvent.BUTTON3_DOWN_MASK)) <= 0) {
                    return true;
                }
                return false;
            case 3:
                if ((event.getModifiersEx() & InputEvent.BUTTON3_DOWN_MASK) > 0
                        && (event.getModifiersEx() & (InputEvent.BUTTON1_DOWN_MASK | InputEvent.BUTTON2_DOWN_MASK)) <= 0) {
                    return true;
                }
                return false;
            default:
                new StringBuilder().append("warning; invalid button N.:").append(button);
                return false;
        }
    }

    public void mouseClicked(MouseEvent event) {}

    public void mousePressed(MouseEvent event) {
        pressPoint = event.getPoint();
    }

    public void mouseReleased(MouseEvent event) {}

    public void mouseEntered(MouseEvent event) {}

    public void mouseExited(MouseEvent event) {}

    public void mouseDragged(MouseEvent event) {
        // The offset is taken from the press point, not from the previous drag event: pressing at
        // (10,10) and dragging to (25,4) gives (15,-6), both in the component's coordinates.
        dragOffset.x = event.getX() - pressPoint.x;
        dragOffset.y = event.getY() - pressPoint.y;
        double dx = dragOffset.x;
        double dy = dragOffset.y;
        if (Math.sqrt(dx * dx + dy * dy) * Math.sqrt(1.0) != 0.0) {
            event.getY();
        }
    }

    public void mouseMoved(MouseEvent event) {}

    public void mouseWheelMoved(MouseWheelEvent event) {}
}
