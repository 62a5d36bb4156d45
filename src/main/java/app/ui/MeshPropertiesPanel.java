/*
 * Edits the diffuse colour of an Obj3d mesh's material through a colour chooser. The chooser calls
 * accept with its palette, and accept writes the selected colour into the material and notifies
 * the mesh. Session changes copy the material's diffuse colour back into the chooser. setModel
 * moves the change listener from the old mesh to the new one.
 */
package app.ui;

import de.talrolix.component.col.ColorChooserPanel;
import de.talrolix.component.col.ColorPalette;
import de.talrolix.editor.user.StarModifiable;
import de.talrolix.mesh.Obj3d;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

public final class MeshPropertiesPanel extends PropertyPanel implements ColumnCallback, SessionListener {

    /**
     * Built on first use by getColorChooser, which also registers this panel for its palette
     * callbacks.
     */
    private ColorChooserPanel colorChooser = null;

    private Obj3d mesh;

    public MeshPropertiesPanel() {
        super();
        GridBagConstraints gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 1;
        gridBagConstraints1.gridheight = 1;
        gridBagConstraints1.fill = GridBagConstraints.NONE;
        gridBagConstraints1.anchor = GridBagConstraints.WEST;
        gridBagConstraints1.weightx = 1.0D;
        gridBagConstraints1.gridy = 0;
        this.setLayout(new GridBagLayout());
        this.setSize(427, 182);
        this.setBackground(Color.WHITE);
        this.add(getColorChooser(), gridBagConstraints1);
    }

    @Override
    public void onSessionChanged(SessionChangeEvent evt) {
        // Reads mesh without a null check, so this may run only after setModel has set a mesh.
        colorChooser.setColor(mesh.getMaterial().getDiffuse());
    }

    @Override
    public void accept(ColorPalette data) {
        // Palette callbacks that arrive before any mesh is set are ignored.
        if (mesh == null) {
            return;
        }

        mesh.getMaterial().setDiffuse(data.getSelectedColor());
        // After the material changes, the mesh's observers are notified.
        mesh.notifyChanged();
    }

    // connects this-Panel with a ModelObject
    @Override
    public void setModel(ModelObservable object) {
        if (object instanceof Obj3d) {
            Obj3d model = (Obj3d) object;
            if (model != null) {
                getColorChooser().setColor(model.getMaterial().getDiffuse());
                if (this.mesh != null) {
                    this.mesh.removeModelChangeListener(this);
                }
                // Set first: registering calls onSessionChanged at once, which reads the mesh.
                this.mesh = model;
                model.addModelChangeListener(this);
                // Copies the new mesh's colour into the chooser once more, through the same
                // handler used for session events.
                this.onSessionChanged(new SessionChangeEvent(this, null));
            }
        } else {
            new Exception("" + getClass().getName() + " " + object + " is not an instance of " + StarModifiable.class);
        }
    }

    /**
     * Built once. Registering this panel means colour picks reach accept.
     */
    private ColorChooserPanel getColorChooser() {
        if (colorChooser == null) {
            colorChooser = new ColorChooserPanel();
            colorChooser.register(this);
        }
        return colorChooser;
    }
}
