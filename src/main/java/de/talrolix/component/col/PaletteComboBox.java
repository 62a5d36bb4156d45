/*
 * Combo box of colors and colored named values with a small color renderer. When the user picks a
 * ColoredNamedValue, its color goes to the currently selected material. selectColor selects an
 * entry by exact RGB match and raises the updating flag, so that programmatic selection does not
 * write back to the material.
 */
package de.talrolix.component.col;

import de.talrolix.mesh.material.MaterialTexture;
import de.talrolix.seife.bfw.util.Vec3;

import java.awt.Color;
import java.awt.ComponentOrientation;
import java.awt.Dimension;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.ComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.SwingConstants;

import app.ui.ColoredNamedValue;
import app.ui.App;

public final class PaletteComboBox extends JComboBox implements ItemListener {

    /**
     * The renderer aligns cell text against the reading direction: right in left-to-right layouts,
     * left otherwise.
     */
    public PaletteComboBox() {
        updating = false;
        ColorCellRenderer colorcellrenderer = new ColorCellRenderer(this, 14);
        if (getComponentOrientation() == ComponentOrientation.LEFT_TO_RIGHT) {
            // The orientation is read only once, here.
            colorcellrenderer.setHorizontalAlignment(SwingConstants.RIGHT);
        } else {
            colorcellrenderer.setHorizontalAlignment(SwingConstants.LEFT);
        }
        addItemListener(this);
        setRenderer(colorcellrenderer);
        setMaximumRowCount(10);
        setMinimumSize(new Dimension(40, 22));
    }

    public final void itemStateChanged(ItemEvent itemevent) {
        // Selections made by selectColor are not passed on to the material.
        if (updating) {
            return;
        }
        Object obj;
        // Plain Color entries and a null selection are ignored, so only ColoredNamedValue items
        // change a material.
        if (!((obj = getSelectedItem()) instanceof ColoredNamedValue)) {
            return;
        }
        ColoredNamedValue coloredvalue;
        if ((coloredvalue = (ColoredNamedValue) obj) == null) {
            return;
        }
        MaterialTexture materialtexture;
        // Without a selected material the pick changes nothing.
        if ((materialtexture = App.getInstance().getProject().getSelectionModel().getSelectedMaterial()) == null) {
            return;
        } else {
            materialtexture.setColor(coloredvalue.getColor());
            return;
        }
    }

    /**
     * color must be non-null. Entries count as a match only when red, green and blue are all
     * equal, which gives a zero squared distance, and the first match wins. Alpha is not compared,
     * and entries that are neither Color nor ColoredNamedValue are skipped.
     */
    public final void selectColor(Color color) {
        ComboBoxModel comboboxmodel = getModel();
        Vec3 target = new Vec3(color.getRed(), color.getGreen(), color.getBlue());
        Vec3 current = new Vec3();
        Color color1 = null;
        for (int j = 0; j < comboboxmodel.getSize(); j++) {
            Object obj;
            if ((obj = comboboxmodel.getElementAt(j)) instanceof Color) {
                color1 = (Color) obj;
            } else if (obj instanceof ColoredNamedValue) {
                color1 = ((ColoredNamedValue) obj).getColor();
            } else {
                continue;
            }
            current.x = color1.getRed();
            current.y = color1.getGreen();
            current.z = color1.getBlue();
            if (current.sub(target).lengthSq() == 0D) {
                break;
            }
            // Reset so that a loop ending without a match leaves null, and setSelectedItem(null)
            // then clears the selection.
            color1 = null;
        }

        // Item events fired synchronously by setSelectedItem see updating as true. The finally
        // block clears the flag even if selection throws, so later user picks still reach the
        // material.
        try {
            updating = true;
            setSelectedItem(color1);
        } finally {
            updating = false;
        }
    }

    /**
     * True only while selectColor is changing the selection.
     */
    private boolean updating;
}
