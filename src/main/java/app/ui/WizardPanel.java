package app.ui;

import de.talrolix.seife.bean.SeifeException;
import de.talrolix.seife.bean.XmlException;
import de.talrolix.seife.bean.XmlHandler;
import de.talrolix.util.CursorLoader;
import de.talrolix.wizard.Wizard;
import de.talrolix.wizard.WizardStep;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.IOException;
import java.io.Reader;
import java.nio.charset.Charset;
import java.nio.charset.CharsetDecoder;
import java.nio.charset.CodingErrorAction;
import java.nio.charset.IllegalCharsetNameException;
import java.nio.charset.UnsupportedCharsetException;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Stack;

import javax.swing.JComponent;
import javax.swing.JPanel;

/**
 * WizardPanel is a base class for step panels in a wizard dialog.
 * WizardPanel implements the {@link WizardStep} interface, which gives the
 * wizard the title and description of the step. It also implements the
 * OverlayHost interface, so overlay items can be painted on the canvas and
 * receive its mouse events.
 */
public class WizardPanel extends JPanel implements WizardStep, OverlayHost {

    private final String title;
    private final String description;

    /**
     * Null until attach is called, so resize events are ignored before that.
     */
    private Wizard    wizard  = null;
    private final JPanel   contentPanel = new JPanel();
    private final ModelViewPanel      canvas;
    private MouseListener  mouseHandler;

    /**
     * The overlay methods of this class go to this list, not to the canvas painter's overlays that
     * onEnter clears.
     */
    private final OverlayHost overlay = new OverlayHost.OverlayList();

    /**
     * Created with the default margins, not the all-zero ones.
     */
    protected final XmlReader margins = new XmlReader( (byte) 0 );

    /**
     * Create a new WizardPanel working on the given canvas.
     *@param  canvas       The ModelViewPanel
     *@param  title        The title of this step
     *@param  description  The description of this step
     */
    public WizardPanel( final ModelViewPanel canvas, final String title, final String description )
    {
        this.canvas = canvas;
        this.title  = title;
        this.description  = description;

        // lay the step out again when the canvas is resized while it is the current step
        canvas.addComponentListener( new ComponentListener() {
            @Override
            public void componentHidden( final ComponentEvent e ) { /* nop */ }

            @Override
            public void componentShown( final ComponentEvent e ) { /* nop */ }

            @Override
            public void componentMoved( final ComponentEvent e ) { /* nop */ }

            @Override
            public void componentResized( final ComponentEvent e )
            {
                // onEnter rebuilds the step from scratch, so it is only run again for the step the
                // wizard currently shows.
                if ( wizard == null )
                    return;

                if ( wizard.getCurrentStep() == WizardPanel.this ) {
                    onEnter();
                }
            }
        });

        contentPanel.setBackground( Color.WHITE );
        contentPanel.setOpaque( true );
    }

    @Override
    protected void paintComponent( final Graphics g )
    {
        super.paintComponent( g );
    }

    /**
     * Obtain the working panel for further manipulation.
     *
     *@return    The panel to use as a GUI base for this step
     */
    public final JPanel getPanel()
    {
        return contentPanel;
    }

    /**
     * Obtain the title for this panel.
     *
     *@return    The title of this step
     */
    public final String getTitle()
    {
        return title;
    }

    /**
     * Obtain the description for this panel.
     *
     *@return    The description for this step
     */
    public final String getDescription()
    {
        return description;
    }

    /**
     * Called when this step becomes active. The default action clears the
     * overlays of the canvas and nothing more.
     */
    public void onEnter()
    {
        // Subclasses call this first, so each resize replaces the items instead of adding a second
        // set.
        canvas.getPainter().getOverlays().clear();
    }

    /**
     * Attach the wizard this step belongs to.
     * @param  pane  the wizard this step is part of
     */
    public final void attach( final Wizard pane )
    {
        this.wizard = pane;
    }

    /**
     * The ModelViewPanel.
     * @return the ModelViewPanel 
     */
    protected final ModelViewPanel getCanvas()
    {
        return canvas;
    }

    /**
     * The overlay methods of OverlayHost are handed to a stock implementation.
     *@return    the overlay items of this step
     */
    public final ArrayList getOverlays()
    {
        return overlay.getOverlays();
    }


    /**
     *  Paints the overlay items on the host.
     */
    public final void paint( final JComponent host, final Graphics2D g )
    {
        overlay.paint( host, g );
    }


    /**
     *  Passes a mouse event on to the overlay items, with this panel as host.
     *
     *@param  host  not used
     *@param  e     the mouse event
     *@param  x     the x position of the event
     *@param  y     the y position of the event
     *@return       the overlay that handled the event
     */
    public final ButtonOverlay handleMouse( final JComponent host, final MouseEvent e, final int x, final int y )
    {
        // The host argument is replaced by this panel.
        return overlay.handleMouse( this, e, x, y );
    }


    /**
     * Obtain the shared listener that changes the canvas cursor when the
     * mouse enters or leaves an item.
     *@return    The MouseListener to add to the overlay items
     */
    protected final MouseListener getMouseHandler()
    {
        // Created once and shared, so all items added by a step register the same listener.
        if ( mouseHandler == null ) {
            mouseHandler = new MouseAdapter() {
                @Override
                public final void mouseExited( final MouseEvent e )
                {
                    if ( canvas != null ) {
                        canvas.setCursor( CursorLoader.getHandCursor() );
                    }
                }


                @Override
                public final void mouseEntered( final MouseEvent e )
                {
                    if ( canvas != null ) {
                        canvas.setCursor( Cursor.getPredefinedCursor( Cursor.DEFAULT_CURSOR ) );
                    }
                }
            };
        }

        return mouseHandler;
    }
}
