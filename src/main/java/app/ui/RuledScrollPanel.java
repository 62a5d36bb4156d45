package app.ui;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JViewport;
import javax.swing.ScrollPaneConstants;

/**
 * RuledScrollPanel extends JPanel to provide a scrollable panel with a simple vertical and horizontal ruler at top and
 * left. The rulers are only shown when the edition settings have measures enabled. Usage:
 *
 * <code>
 *   RuledScrollPanel scrollPanel = new RuledScrollPanel();
 *   MyComponent ruledComponent = new MyComponent();
 *
 *   // IMPORTANT: Register the component first
 *   scrollPanel.setRuledComponent(ruledComponent);
 *
 *   // Add the scrollable to your panel instead of any other panel.
 *   myPanel.add(scrollPanel);
 *
 *   // Use this method to set the ruler ranges.
 *   scrollPanel.setRulerRange(0, -5, 1, 25);
 * </code>
 */
public final class RuledScrollPanel extends JPanel implements ComponentListener {
    /**
     * The header panel exists only when measures are enabled. It holds an 18 by 18 corner spacer
     * west of the horizontal ruler.
     */
    private JPanel headerPanel = null;
    private JPanel contentPanel = null;
    private RulerPanel horizontalRuler = null;
    private RulerPanel verticalRuler = null;

    private JScrollPane scrollPane = null;

    /**
     * Null until setRuledComponent. While it is null, getScrollPane builds an empty scroll pane
     * and componentResized does nothing.
     */
    private ViewportTarget ruledComponent;

    private int verticalScrollPolicy;
    private int horizontalScrollPolicy;

    private final Cursor grabCursor;
    /**
     * Set on every mouse press on the ruled component and read by each following drag event.
     */
    private Point dragOrigin;

    /**
     * Constructs a new RuledScrollPanel with horizontal and vertical scrollbars as needed
     * and the move cursor as the grab cursor.
     */
    public RuledScrollPanel() {
        this(new Cursor( Cursor.MOVE_CURSOR ));
    }

    /**
     * Constructs a new RuledScrollPanel with horizontal and vertical scrollbars as needed
     * and the given grab cursor.
     *
     * @param grabCursor if non-null will be assigned to the ruledComponent when the panel grabbed
     */
    public RuledScrollPanel( final Cursor grabCursor )
    {
        this.grabCursor = grabCursor;
        this.verticalScrollPolicy = ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED;
        this.horizontalScrollPolicy = ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED;
        setSize(300, 200);

        setLayout(new BorderLayout());

        // Header row: top-left corner spacer followed by the horizontal ruler
        if ( App.getInstance().getEditionSettings().getHaveMeasures() ) {
            // The rulers are created and fed view rectangles even when measures are off. They are
            // only left out of the layout then.
            if ( headerPanel == null ) {
                headerPanel = new JPanel();
                headerPanel.setLayout( new BorderLayout() );
                headerPanel.setBackground(Color.WHITE);

                final JLabel label = new JLabel("");
                // The spacer fills the corner above the vertical ruler, so the horizontal ruler
                // starts to its right.
                label.setPreferredSize(new Dimension(18, 18));
                label.setBackground(Color.WHITE);
                label.setOpaque(false);

                headerPanel.add(label, BorderLayout.WEST);

                headerPanel.add( getHorizontalRuler(), BorderLayout.CENTER );
            }
            add(headerPanel, BorderLayout.NORTH);
        }
        add(getContentPanel(), BorderLayout.CENTER);

        validate();
    }

    /**
     * Set the component for this scroll panel.
     *
     * @param component the component to place in the scrollable panel. This must
     *                  implement the ViewportTarget interface or
     *                  IllegalArgumentException will be raised.
     */
    public final void setRuledComponent( final Component component )
    {
        // A null component also fails this test and gets the IllegalArgumentException.
        if ( !(component instanceof ViewportTarget) ) {
            throw new IllegalArgumentException("Component does not implement" +
                " the RuledComponent interface.");
        }

        final ViewportTarget target = (ViewportTarget)component;
        // Every call adds this listener and a new pair of mouse listeners, so a component should
        // be registered only once.
        target.addComponentListener(this);

        getVerticalRuler().setTarget(target);
        getHorizontalRuler().setTarget(target);

        // Rebuild the scroll pane around the new component
        getContentPanel().remove(getScrollPane());
        // Order matters. The old scroll pane is removed and the field cleared, and ruledComponent
        // is assigned before getScrollPane runs again. That way the new pane is built around the
        // target instead of empty.
        scrollPane = null;
        ruledComponent = target;
        contentPanel.add(getScrollPane(), BorderLayout.CENTER);

        component.addMouseListener(new MouseListener() {
            @Override
            public void mouseClicked(
                final MouseEvent e )
            {
            }

            @Override
            public void mouseEntered(
                final MouseEvent e )
            {
            }

            @Override
            public void mouseExited(
                final MouseEvent e )
            {
            }

            @Override
            public void mousePressed(
                final MouseEvent e )
            {
                dragOrigin = e.getPoint();
            }

            @Override
            public void mouseReleased(
                final MouseEvent e )
            {
                component.setCursor( Cursor.getDefaultCursor() );
            }
        });

        component.addMouseMotionListener(new MouseMotionListener() {
            @Override
            public void mouseDragged(
                final MouseEvent e )
            {
                if ( grabCursor != null ) {
                    component.setCursor( grabCursor );
                }

                // The offset from the press point is inverted so the content follows the mouse.
                // Press at x 100 and drag to 130: dx is -30 and the visible rectangle moves 30
                // pixels left.
                final int dx = dragOrigin.x - e.getX();
                final int dy = dragOrigin.y - e.getY();

                // 	scroll the view by the drag distance
                final JViewport v = getScrollPane().getViewport();
                // The visible rectangle is in viewport coordinates, so shifting it by dx and dy
                // and asking the viewport to show it scrolls the view by that amount.
                final Rectangle r = v.getVisibleRect();
                r.x += dx;
                r.y += dy;
                v.scrollRectToVisible( r );

                // 	update ruler bounds
                final Rectangle vr = v.getViewRect();

                // Rulers and component all get the same view rectangle, as the scrollbar listener
                // gives them, so they stay aligned while dragging.
                final RulerPanel p1 = getVerticalRuler();

                if ( p1 != null ) {
                    p1.setVisibleRect( vr );
                }

                final RulerPanel p2 = getHorizontalRuler();

                if ( p2 != null ) {
                    p2.setVisibleRect( vr );
                }

                if ( ruledComponent != null ) {
                    ruledComponent.setVisibleRect( vr );
                }
            }

            @Override
            public void mouseMoved(
                final MouseEvent event )
            {
            }
        });

        validate();
    }

    /**
     * Set the range (vertical and horizontal) for the rulers.
     *
     * @param startCol  the first column to show in the horizontal
     * @param startRow  the first row to show in the vertical
     * @param incX      the x range to assign for each pixel
     * @param incY      the y range to assign for each pixel
     */
    public final void setRulerRange(
        final int startCol,
        final int startRow,
        final double incX,
        final double incY )
    {
        final RulerPanel p1 = getHorizontalRuler();

        if ( p1 != null ) {
            // With the usage from the class comment, setRulerRange(0, -5, 1, 25), the horizontal
            // ruler starts at 0 with 1 per pixel and the vertical one at -5 with 25 per pixel.
            p1.setGapStart(startCol);
            p1.setScale(incX);
        }

        final RulerPanel p2 = getVerticalRuler();

        if ( p2 != null ) {
            p2.setGapStart(startRow);
            p2.setScale(incY);
        }
   }

    /**
     * Get the panel containing the vertical ruler and the scroll pane.
     */
    private JPanel getContentPanel()
    {
        // Built once. Later scroll pane swaps are done by setRuledComponent on the stored
        // contentPanel.
        if ( contentPanel == null ) {
            contentPanel = new JPanel();
            contentPanel.setLayout( new BorderLayout() );

            if ( App.getInstance().getEditionSettings().getHaveMeasures() ) {
                contentPanel.add( getVerticalRuler(), BorderLayout.WEST );
            }
            contentPanel.add( getScrollPane(), BorderLayout.CENTER );
        }

        return contentPanel;
    }

    /**
     * Get the ruler for the vertical.
     */
    private RulerPanel getVerticalRuler()
    {
        if ( verticalRuler == null ) {
            verticalRuler = new RulerPanel( false );
        }
        return verticalRuler;
    }

    /**
     * Get the ruler for the horizontal.
     */
    private RulerPanel getHorizontalRuler()
    {
        if ( horizontalRuler == null ) {
            horizontalRuler = new RulerPanel( true );
        }

        return horizontalRuler;
    }

    /**
     * Get the scrollpane containing the ruled component.
     */
    private JScrollPane getScrollPane()
    {
        if ( scrollPane == null ) {
            // The pane wraps the ruled component once it is set. Otherwise it is an empty
            // placeholder until setRuledComponent replaces it.
            scrollPane = ruledComponent != null
                ? new JScrollPane((Component)ruledComponent)
                : new JScrollPane();

            scrollPane.setHorizontalScrollBarPolicy(horizontalScrollPolicy);

            scrollPane.setVerticalScrollBarPolicy(verticalScrollPolicy);

            scrollPane.setBackground(Color.WHITE);

            // One listener serves both scrollbars and pushes the current view rectangle to the
            // rulers and the component, as the drag handler does.
            final AdjustmentListener adj = new AdjustmentListener() {
                @Override
                public void adjustmentValueChanged(
                    final AdjustmentEvent e )
                {
                    // 	update ruler bounds
                    final JViewport v = scrollPane.getViewport();
                    final Rectangle r = v.getViewRect();

                    final RulerPanel p1 = getVerticalRuler();

                    if ( p1 != null ) {
                        p1.setVisibleRect( r );
                    }

                    final RulerPanel p2 = getHorizontalRuler();

                    if ( p2 != null ) {
                        p2.setVisibleRect( r );
                    }

                    if ( ruledComponent != null ) {
                        ruledComponent.setVisibleRect( r );
                    }
                }
            };

            scrollPane.getHorizontalScrollBar().addAdjustmentListener(adj);
            scrollPane.getVerticalScrollBar().addAdjustmentListener(adj);
        }

        return scrollPane;
    }

    @Override
    public void componentHidden( final ComponentEvent arg0 )
    {
        // This panel's visibility follows that of the ruled component.
        this.setVisible(false);
    }

    @Override
    public void componentMoved( final ComponentEvent arg0 )
    {
        // no op
    }

    @Override
    public void componentResized( final ComponentEvent e )
    {
        if ( ruledComponent == null )
            return;

        final Component c = e.getComponent();
        final Dimension cs = c.getSize();

        // Preferred size is the component size plus the ruler thickness. A 400 by 300 component
        // with an 18 pixel wide vertical ruler and an 18 pixel high horizontal ruler gives 418 by
        // 318.
        final Dimension dim = new Dimension(
            (int)cs.getWidth() + getVerticalRuler().getWidth(),
            (int)cs.getHeight() + getHorizontalRuler().getHeight());

        setPreferredSize(dim);
    }

    @Override
    public void componentShown( final ComponentEvent e )
    {
        this.setVisible(true);
    }
}
