/*
 * Tabbed pane whose tabs depend on the edition settings. In vertical-split layout a property panel
 * comes first; the document settings tab is always present; a 3D preview and an image manager
 * follow when enabled. The pane registers itself as a project listener, but its handler does
 * nothing. A separate view-model listener switches to the first tab on property display changes.
 */
package app.ui;

import de.talrolix.component.LocalizedTabbedPane;
import de.talrolix.editor.DocumentSettingsTab;
import de.talrolix.xml.designer.EditorFeatures;

public final class PropertyTabs extends LocalizedTabbedPane
        implements SessionListener
{
   private ImageManagerTab imageUploadPanel = null;
   private PreviewTab panel3d = null;
   private PropertyTabPanel propertiesPanel=null;

   public PropertyTabs()
   {
      // Only in this layout is the property panel at index 0, which the listener below relies on
      // when it selects index 0.
      if(App.getInstance().getEditionSettings().isLayoutVerticalSplit())
      {
         if(propertiesPanel==null)
         {
            propertiesPanel = new PropertyTabPanel();
         }

         addPanelTab(propertiesPanel);

         App.getInstance().getProject().getViewModel().addModelChangeListener(
                 new SessionListener()
                 {
                    public final void onSessionChanged(SessionChangeEvent u)
                    {
                       if("propertydisplaychange".equals(u.getType()))
                       {
                          setSelectedIndex(0);
                       }
                    }
                 }
         );
      }


      addPanelTab(new DocumentSettingsTab());

      EditorFeatures features = App.getInstance().getEditionSettings();

      if( features.getHave3DView() )
      {
         if( panel3d == null )
         {
            panel3d = new PreviewTab();
         }

         addPanelTab(panel3d);
      }

      // The image manager tab: in standalone mode it holds the server's clipart browser
      // (ProEditorFactory.createIndex), elsewhere it appears when image upload is enabled.
      if(App.getInstance().isStandalone() || features.getHaveImageUpload())
      {
         if(imageUploadPanel==null)
         {
            imageUploadPanel = new ImageManagerTab();
         }

         addPanelTab(imageUploadPanel);
      }
      
      // In standalone mode the preview tab is preselected whenever it exists.
      if(App.getInstance().isStandalone() && panel3d !=null )
      {
         setSelectedComponent(panel3d);
      }

      App.getInstance().getProject().addModelChangeListener( this );
   }

   public final void onSessionChanged(SessionChangeEvent a)
   {}
}
