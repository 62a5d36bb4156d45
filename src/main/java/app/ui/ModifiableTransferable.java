/*
 * Wraps one XModifiable so Swing drag-and-drop or the clipboard can carry it as a JVM-local object
 * reference, which passes the object itself and does not serialize it. The flavor and flavor array
 * are static and are created by the first constructor call, then shared by every instance.
 */
package app.ui;

import de.talrolix.xml.designer.modifiables.XModifiable;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.util.Arrays;

public final class ModifiableTransferable implements Transferable {

    private XModifiable modifiable;

    /**
     * Stays null if the flavor cannot be created. In that case the array below holds a null
     * element and getTransferData throws a NullPointerException.
     */
    public static DataFlavor modifiableFlavor = null;

    private static DataFlavor[] flavors = null;

    public ModifiableTransferable() {
        if (modifiableFlavor == null) {
            try {
                modifiableFlavor = new DataFlavor("application/x-java-jvm-local-objectref;class=" + XModifiable.class.getName());
            } catch (ClassNotFoundException e) {
            }
        }
        if (flavors == null) {
            flavors = new DataFlavor[1];
            flavors[0] = modifiableFlavor;
        }
    }

    public final synchronized DataFlavor[] getTransferDataFlavors() {
        return flavors;
    }

    public final boolean isDataFlavorSupported(DataFlavor flavor) {
        return Arrays.asList(flavors).contains(flavor);
    }

    public final synchronized Object getTransferData(DataFlavor flavor)
            throws UnsupportedFlavorException {
        // Only this one flavor is served, and it returns whatever setModifiable last stored, which
        // may be null.
        if (modifiableFlavor.equals(flavor)) {
            return modifiable;
        } else {
            throw new UnsupportedFlavorException(flavor);
        }
    }

    public final void setModifiable(XModifiable modifiable) {
        this.modifiable = modifiable;
    }

}
