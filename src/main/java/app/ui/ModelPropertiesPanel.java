/*
 * Edits a PolygonItem's colour by registering the item itself with a colour chooser that fills the
 * panel. setModel shows the item's colour in the chooser, removes the previous item from the
 * chooser and registers the new one, so only the latest item receives chooser changes. setModel is
 * final, so subclasses keep this wiring.
 */
package app.ui;

import de.talrolix.component.col.ColorChooserPanel;
import de.talrolix.editor.user.PolygonItem;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

public class ModelPropertiesPanel extends PropertyPanel {
  
    private ColorChooserPanel colorChooser = null;

    private PolygonItem model;
  
    public ModelPropertiesPanel() {
        super();
      
        GridBagConstraints gridBagConstraints1 = new GridBagConstraints();        
        gridBagConstraints1.gridx = 1;
        gridBagConstraints1.gridheight=1;
        
        gridBagConstraints1.gridy = 0;
        this.setLayout(new GridBagLayout());
        this.setSize(427, 135);
        this.setBackground(Color.WHITE);
        // With weights of 1.0 and fill BOTH, the chooser stretches to fill the whole panel.
        this.add(getColorChooser(), 
                 
                     new GridBagConstraints(
                         1, 0, 1, 1, 
                         1.0,
                          1.0,
                         GridBagConstraints.CENTER, 
                         GridBagConstraints.BOTH,
                         new Insets(0,0,0,0), 0, 0));
    }
  
    // connects model with gui
    @Override
    public final void setModel(ModelObservable object) {
        // object must not be null, because getClass is called on it; for a non-null object this
        // test matches instanceof.
        if (PolygonItem.class.isAssignableFrom(object.getClass())) {
            PolygonItem model = (PolygonItem) object;
      
            if (model != null) {
                // The item's colour is shown in the chooser before the item is registered with it.
                getColorChooser().setColor(model.getColor());
                if (this.model != null) {
                    getColorChooser().removeListener(this.model);
                }
                this.model = model;
                getColorChooser().register(model);

                // The item's modifiable must be a FillProperties, or building this tooltip throws
                // ClassCastException.
                this.setToolTipText("modifiying: "+model+ " XModel:"+(FillProperties)model.getModifiable());

            }
        } else {
            new Exception(
                "" + getClass().getName() + " ERROR: " + object 
                + " is not an instance of " + PolygonItem.class);
        }
    }

    private ColorChooserPanel getColorChooser() {
        if (colorChooser == null) {
            colorChooser = new ColorChooserPanel();
        }
    
        return colorChooser;
    }
}
