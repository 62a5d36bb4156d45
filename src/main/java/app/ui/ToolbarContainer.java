package app.ui;

import java.awt.BorderLayout;

import javax.swing.JPanel;

/**
 * ToolbarContainer. Swing container that shows a CustomizeWizardTab above the
 * ModelViewPanel it works on.
 */
public final class ToolbarContainer extends JPanel
{
    private CustomizeWizardTab toolbar;

    /**
     * Hand a Runnable to the wizard tab.
     * @param r The Runnable to launch when the wizard is complete
     */
    public final void runInToolbar( final Runnable r )
    {
        // The wizard tab keeps the Runnable. Calling again hands it another one.
        toolbar.setFinishListener( r );
    }

    /**
     * Construct and initialize.
     */
    public ToolbarContainer()
    {
        // set up GUI
        setLayout( new BorderLayout( 0, 0 ));

        final ModelViewPanel canvas = new ModelViewPanel();
        // The wizard tab gets the canvas it works on and is started before both are added to the
        // layout.
        toolbar = new CustomizeWizardTab( canvas );
        toolbar.start();

        // toolbar on top, canvas below
        add( toolbar, BorderLayout.NORTH );
        add( canvas, BorderLayout.CENTER );
    }
}
