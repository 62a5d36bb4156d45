/*
 * Builds and manages the application's main window: the frame sizes itself to at most 1024×768
 * centred on screen, assembles a split-pane layout whose arrangement follows the edition settings,
 * and swaps the content of the properties panel when the view model reports a session change. The
 * constructor registers the frame with the project's view model, so onSessionChanged can run
 * before initialize or getMainPanel is called. The getters create their components on first use
 * and cache them in fields, so each piece is built once and shared by the layout code and the
 * session handler. Window and component events drive close confirmation, a design reset on
 * iconify, and at most one deferred view refresh.
 */
package app.ui;

import de.talrolix.component.ShutdownPanel;
import de.talrolix.editor.EditorMenuBar;
import de.talrolix.mesh.BufferedImageCanvas;
import de.talrolix.mesh.IMemImageCanvas;
import de.talrolix.mesh.WMemImageCanvas;
import de.talrolix.resource.Resource;
import de.talrolix.util.CursorLoader;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;

import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

public final class MainFrame extends JFrame
    implements ComponentListener, WindowListener,SessionListener
{
   /**
    * Starts true and is cleared by the first scheduleRefresh call that qualifies; nothing sets it
    * back, so this frame queues at most one ViewRefreshTask.
    */
   private boolean refreshPending = true;

   private JPanel mainPanel = null;

   private JSplitPane mainSplit = null;
   private JPanel canvasPanel = null;
   /**
    * Created the first time view mode 1 is shown, by getImagePanel; the magnifier overlay's mouse
    * listener switches its cursor.
    */
   private ModelViewPanel imagePanel = null;

   private Container topPanel = null;
 
   private EditorMenuBar editor = null;

   private JPanel propertiesPanel;
   private JSplitPane verticalSplit = null;

   /**
    * toolBar, interactionToolbar, viewPanel and sceneView are built together the first time the
    * default view mode is shown, and are reused on later view changes.
    */
   private ImageEditToolbar toolBar = null;
   private EditToolBar interactionToolbar;
   private JPanel viewPanel = null;
   private ZoomMappedPanel sceneView;


   public MainFrame()
   {
      super();
      // Registering in the constructor means view changes reach onSessionChanged as soon as the
      // frame exists, even before initialize.
      App.getInstance().getProject().getViewModel().addModelChangeListener(this);
   }


   /**
    * This method initializes the main frame
    *
    */
    public final void initialize()
    {
      sizeToScreen();

      // Resizes and window activation both reach scheduleRefresh through these two listeners.
      addComponentListener(this);
      addWindowListener(this);

      setIconImage(App.getIcon());
    }

   /**
    * This method calculates the frame size and position
    *
    */
    public final void sizeToScreen()
    {
      final Dimension screenSize = getToolkit().getScreenSize();
      final int width = (int) screenSize.getWidth();
      final int height = (int) screenSize.getHeight();

      // Caps the frame at 1024×768: on an 800×600 screen it becomes 800×600, on a 1920×1080 screen
      // it becomes 1024×768.
      setSize( width<1024 ? width : 1024,
              height<768 ? height : 768 );

      // Centres the frame by halving the leftover space, e.g. (1920-1024)>>>1 = 448. setSize above
      // keeps the difference non-negative, which the unsigned shift relies on.
      setLocation( (width-getWidth())>>>1,
              (height-getHeight())>>>1 );
    }

   /**
    * This method initializes layout
    * @return javax.swing.JPanel
    */
    public final JPanel getMainPanel()
    {
      // Built once; later calls return the cached panel, so the layout settings are read only on
      // the first call.
      if (mainPanel == null)
      {
         mainPanel = new JPanel();
         mainPanel.setLayout(new BorderLayout());

         // In vertical-split layout the editor/properties split fills the panel alone, and
         // getTopPanel adds its own CanvasPanel inside it.
         if(App.getInstance().getEditionSettings().isLayoutVerticalSplit())
         {
            mainPanel.add(getVerticalSplit());
         }
         else
         {
            if (mainSplit == null)
            {
               mainSplit = new JSplitPane();
               JComponent left, right;
               // The resize weight is the share of extra width given to the left side: 0.8 when
               // the editor split is on the left, 0.2 when the canvas is on the left. Either way
               // the editor split receives 80% of any growth.
               if(App.getInstance().getEditionSettings().isLayoutEditorLeftOrTop())
               {
                  left = getVerticalSplit();
                  right = getCanvasPanel();
                  mainSplit.setResizeWeight(0.8d);
               }
               else
               {
                  left = getCanvasPanel();
                  right = getVerticalSplit();
                  mainSplit.setResizeWeight(1d - 0.8d);
               }
               mainSplit.setLeftComponent( left );
               mainSplit.setRightComponent( right );
            }

            mainPanel.add(mainSplit, BorderLayout.CENTER);
         }
      }
      return mainPanel;
   }

   private JSplitPane getVerticalSplit()
   {
      // Created once and shared by getMainPanel and onSessionChanged, which moves its divider.
      if(verticalSplit==null)
      {
         verticalSplit = new JSplitPane();
           
         verticalSplit.setOrientation(JSplitPane.VERTICAL_SPLIT);
         verticalSplit.setContinuousLayout(true);
         // Whichever order is chosen, the properties panel receives 70% of extra height: the
         // weight is 0.3 when it is the bottom component and 0.7 when it is the top component.
         if(App.getInstance().getEditionSettings().isLayoutPropertiesTop())
         {
            verticalSplit.setTopComponent( getTopPanel() );
            verticalSplit.setBottomComponent( getPropertiesPanel() );
            verticalSplit.setResizeWeight(1d - 0.7d);
         }
         else
         {
            verticalSplit.setTopComponent( getPropertiesPanel() );
            verticalSplit.setBottomComponent( getTopPanel() );
            verticalSplit.setResizeWeight(0.7d);
         }
      }
      return verticalSplit;
   }

   private JPanel getPropertiesPanel()
   {
      if (propertiesPanel == null)
      {
         // onSessionChanged replaces this panel's content on each view change. The minimum size
         // keeps a dragged divider from shrinking it below 320×200.
         propertiesPanel = new JPanel( new BorderLayout() );
         propertiesPanel.setMinimumSize(new Dimension(320,200));
      }

      return propertiesPanel;
   }
   
	 /**
    * This method initializes canvasPanel
    * @return javax.swing.JPanel
    */
    private JPanel getCanvasPanel(){
      if (canvasPanel == null)
      {
         // Used only by the horizontal layout in getMainPanel; the vertical layout gets a separate
         // CanvasPanel from getTopPanel.
         canvasPanel = new CanvasPanel();
         canvasPanel.setMinimumSize(new Dimension(200,200));
      }
      return canvasPanel;
    }
  
   /**
    * This method initializes topPanel
    * @return javax.swing.JPanel
    */
    private Container getTopPanel()
   {
      if (topPanel == null)
      {
         JPanel panel = new JPanel();
         panel.setLayout(new BorderLayout());
         // The action panel sits on top. The centre gets the property tabs in vertical-split
         // layout, where no separate canvas pane exists, and the property tab panel otherwise.
         panel.add(new DesignActionPanel(),BorderLayout.NORTH);
         
         panel.add(App.getInstance().getEditionSettings().isLayoutVerticalSplit()
                 ? (JComponent)new CanvasPanel()
                 : (JComponent)new PropertyTabPanel()
                 ,BorderLayout.CENTER
         );
         
         topPanel = panel;
     }
     return topPanel;
   }

   /**
    * Built the first time view mode 1 is shown. The background URL is the service language string
    * with background.jpg appended. Any failure while loading is logged and leaves backgroundImage
    * null, which selects an empty WMemImageCanvas instead of a BufferedImageCanvas.
    */
   private ModelViewPanel getImagePanel()
   {
      if (imagePanel==null)
      {
         BufferedImage backgroundImage = null;
         
         try
         {
            backgroundImage =
                App.getInstance().getProject().getResourceModel().getExtraCache().loadImage
                ( this,
                new URL( App.getInstance().getServiceLanguage() +"background.jpg"),
                true
                );
         }
         catch (final MalformedURLException ex)
         {
            Log.error("Unable to load background image " + ex.getMessage());
         }
         catch(IOException ex)
         {
            Log.error("Unable to load background image " + ex.getMessage());
         }
         catch(Exception ex)
         {
            // The generic catch covers any other exception from the image cache, so a missing
            // background never stops the panel from being created.
            Log.error("Unable to load background image  'background.jpg', ignored");
         }

         imagePanel = new ModelViewPanel();


         imagePanel.setBackgroundCanvas(
             backgroundImage != null
            ? (IMemImageCanvas)new BufferedImageCanvas( backgroundImage )
            : (IMemImageCanvas)new WMemImageCanvas()
            );

         // The default overlay is kept when the icon resource is missing, so the click and mouse
         // handlers below are attached in either case.
         ImageOverlay lupeOverlay = new ImageOverlay();
         URL localUrl;
         if( (localUrl=Resource.load("ico/lupe.png")) != null)
         {
            ImageIcon localObject = new ImageIcon(localUrl);
            lupeOverlay =
                    new ImageOverlay(localObject.getImage(),localObject.getIconWidth(),localObject.getIconHeight());
         }
         lupeOverlay.alignRight();
         lupeOverlay.addClickListener(new ActionListener()
         {
            public final void actionPerformed(ActionEvent a)
            {
               // Clicking the magnifier requests view mode 0 from the view model.
               App.getInstance().getProject().
                   getViewModel().setViewMode(0);
            }
         });

         // The cursor is the default arrow while over the overlay; leaving the overlay restores
         // the hand cursor on the image panel.
         lupeOverlay.addMouseListener(new MouseAdapter()
         {
            @Override
            public final void mouseEntered(MouseEvent e)
            {
               imagePanel.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
            }

            @Override
            public final void mouseExited(MouseEvent e)
            {
               imagePanel.setCursor(CursorLoader.getHandCursor());
            }
         });
         
         imagePanel.getPainter().getOverlays().add(lupeOverlay);
      }

      return imagePanel;
   }



   /**
    * The panel beside the editor with the property tabs: the 3D preview, the document settings,
    * the images and, in vertical-split layout, the properties of the selection.
    */
   private static final class CanvasPanel extends JPanel
   {
      CanvasPanel()
      {
         super(new BorderLayout());
         add(new PropertyTabs(), BorderLayout.CENTER);
      }
   }

   public final EditorMenuBar getEditor()
   {
      // Created lazily and only in standalone mode; otherwise this returns null, which callers
      // such as onSessionChanged check.
      if (editor == null && App.getInstance().isStandalone()) 
         editor = App.getInstance().getViewSettings().createPanel();
      
      return editor;
   }

   public final void onSessionChanged(SessionChangeEvent a)
   {
      // On shutdown, a window-less edition keeps the frame but replaces its whole main panel with
      // a ShutdownPanel and hides the editor menu bar if one exists; any other edition just hides
      // the frame.
      if("shutdown".equals(a.getType()))
      {
         if(App.getInstance().getEditionSettings().getWindowLess())
         {
            JPanel panel = getMainPanel();
            panel.removeAll();

            panel.add( new ShutdownPanel());

            EditorMenuBar editorFrame = getEditor();
            if( editorFrame != null )
            {
               editorFrame.setVisible(false);
            }
         }
         else
         {
            setVisible(false);
         }
      }
      else if("viewchange".equals(a.getType())
             || "view3dchange".equals(a.getType())
             || "onRegisterListener".equals(a.getType())
         )
      {
         final EditorModel.ViewModel viewModel = App.getInstance().getProject().getViewModel();

         JPanel propertiesPanel = getPropertiesPanel();
         // For view changes the properties panel stays hidden while it is emptied and refilled for
         // the current mode, and is shown again afterwards.
         propertiesPanel.setVisible(false);
         
         propertiesPanel.removeAll();

         int mode = viewModel.getViewMode();

         Log.debug("ViewMode changed - " +  mode);

         // With a single view, mode 1 is treated as mode 0. For example, getCount()==1 with mode 1
         // shows the default scene view and then takes the mode 0 divider path below.
         if( viewModel.getCount() == 1
           && mode == 1)
         {
            mode = 0;
         }

         switch(mode)
         {
            case 1:
            {
               propertiesPanel.add(getImagePanel(), BorderLayout.CENTER);
               break;
            }

            case 4:
            {
               propertiesPanel.add(null,BorderLayout.CENTER);
               break;
            }

            case 5:
            {
               propertiesPanel.add(null,BorderLayout.CENTER);
               break;
            }

            // Any mode other than 1, 4 or 5, including 0, shows the scene view panel. Its parts
            // are built once, and the same viewPanel is added back on later changes.
            default:
            {
               if(viewPanel==null)
               {
                  viewPanel = new JPanel();
                  viewPanel.setLayout(new BorderLayout());

                  if(sceneView==null)
                  {
                     sceneView = new ZoomMappedPanel();
                     // The scene view is registered as the view model's modifiable panel, which
                     // ViewRefreshTask later refreshes.
                     App.getInstance().getProject().getViewModel().setModifiablePanel(sceneView);
                  }
                  viewPanel.add(sceneView.getViewMapper(), BorderLayout.CENTER);

                  if(toolBar==null)
                  {
                     toolBar=App.getInstance().getViewSettings().createStore();
                     toolBar.setFloatable(App.getInstance().getEditionSettings().haveFloatableToolbars());
                  }
                  viewPanel.add(toolBar, BorderLayout.NORTH);
                  
                  // The vertical interaction toolbar is added only when the settings enable it.
                  // Because viewPanel is built once, the setting is read only the first time.
                  if(App.getInstance().getEditionSettings().haveUserObjectInteractionToolbar())
                  {
                     if(interactionToolbar == null)
                     {
                        interactionToolbar = new EditToolBar();
                        interactionToolbar.setOrientation(SwingConstants.VERTICAL);
                        interactionToolbar.setFloatable(App.getInstance().getEditionSettings().haveFloatableToolbars());
                     }
                     viewPanel.add(interactionToolbar, BorderLayout.WEST);
                  }
               }

               propertiesPanel.add(viewPanel, BorderLayout.CENTER);
               break;
            }
         }

         propertiesPanel.setVisible(true);

         // In mode 1 the vertical split gives its whole height to the properties panel: divider 0
         // when that panel is the bottom component, 1 when it is the top component. The main split
         // is moved to 0 only when it exists; it stays null in vertical-split layout.
         if(mode == 1)
         {
            getVerticalSplit().setDividerLocation(
              App.getInstance().getEditionSettings().isLayoutPropertiesTop()
                  ? 0d
                  : 1d);

            if(mainSplit !=null) {
               mainSplit.setDividerLocation(0d);
            }
         }
         else if(mode == 0)
         {
            // In mode 0 both dividers go back to their preferred positions (-1 tells JSplitPane to
            // honour preferred sizes), but only when PropertyPanelFactory has a property panel.
            if(PropertyPanelFactory.getPropertyPanel()!=null)
            {
               getVerticalSplit().setDividerLocation(-1);

               if(mainSplit !=null) {
                  mainSplit.setDividerLocation(-1);
               }
            }
         }
         

         repaint();
      }
   }

   public final void windowOpened(WindowEvent p1)
   {}

   public final void windowClosing(WindowEvent p1)
   {
      final App app = App.getInstance();
      // When confirmClose returns false in standalone mode, the frame stops closing on its own.
      // The setting stays in effect for later close attempts.
      if (!app.confirmClose(this))
      {
         if (app.isStandalone())
         {
            setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
         }
      }
   }

   public final void windowClosed(WindowEvent p1)
   {}

   public final void windowIconified(WindowEvent p1)
   {
      // Outside standalone mode, minimising the window resets the design and requests a garbage
      // collection.
      if (!App.getInstance().isStandalone())
      {
         App.getInstance().resetDesign(); 
         System.gc();
      }
   }

   public final void windowDeiconified(WindowEvent p1)
   {}

   private void scheduleRefresh()
   {
      // Runs only outside standalone mode and only once. The flag is cleared before the task is
      // queued, so later activations or resizes add no further tasks. The refresh itself runs
      // later on the Swing event thread.
      if (!App.getInstance().isStandalone() && refreshPending) {
         refreshPending = false;
         SwingUtilities.invokeLater(new ViewRefreshTask());
      }
   }

   public final void windowActivated(WindowEvent p1)
   {
      scheduleRefresh();
   }

   public final void windowDeactivated(WindowEvent p1)
   {}

   public final void componentResized(ComponentEvent p1)
   {
      this.scheduleRefresh();
   }

   public final void componentMoved(ComponentEvent p1)
   {}

   public final void componentShown(ComponentEvent p1)
   {}

   public final void componentHidden(ComponentEvent p1)
   {}
}
