/*
 * Settings panel for editing the application's colour palette: a preview editor, New/Delete/Apply
 * buttons and a scrollable palette list. Selecting a list entry goes through onSelectionChanged,
 * which loads the entry into the preview and enables the buttons. Each button copies the
 * configuration palette, edits the copy by SKU, writes it back through savePalette, and resets the
 * list. loadMaterials and saveMaterials keep a separate working copy in the materials field for
 * callers that edit first and commit later.
 */
package app.ui;

import de.talrolix.component.col.CodedColorPalette;
import de.talrolix.component.col.PaletteList;
import de.talrolix.data.entities.WeebMaterial;
import de.talrolix.editor.AppletCoordinateMapper;
import de.talrolix.editor.user.ModifiableFactory;
import de.talrolix.util.ColoredMaterial;
import de.talrolix.util.colorcodecs.PaletteColor;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.EventObject;
import java.util.Iterator;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public final class MaterialPalettePanel extends JPanel {

    private JButton newButton;
    private JButton applyButton;
    private JButton deleteButton;
    private MaterialEditPanel preview;
    private JPanel buttonPanel;

    private JScrollPane scrollPane;
    private CodedColorPalette listModel = new CodedColorPalette();
    private PaletteList materialList;
    /**
     * Set only by onSelectionChanged, and read by the Apply button to find which palette entry to
     * replace.
     */
    private PaletteColor selectedMaterial = null;
    /**
     * Working copy filled by loadMaterials; it stays null until that method has run.
     */
    private ArrayList materials;

    {
        try {
            GridBagLayout layout = new GridBagLayout();
            // Columns 0 and 3 and the spacer rows act as 7-pixel margins. Row 4, which holds the
            // list, gets the largest weight, so it takes most of any extra height.
            double[] rowWeights = new double[]{0.0, 0.1, 0.0, 0.0, 0.2, 0.0};
            int[] rowHeights = new int[]{7, 20, 40, 7, 7, 7};
            layout.rowWeights = rowWeights;
            layout.rowHeights = rowHeights;
            double[] columnWeights = new double[]{0.0, 0.1, 0.1, 0.0};
            int[] columnWidths = new int[]{7, 7, 7, 7};
            layout.columnWeights = columnWeights;
            layout.columnWidths = columnWidths;
            this.setLayout(layout);
            // The lazy getter creates preview here, so the setPreferredSize call on the next line
            // has an object to work on.
            this.add(getPreviewPanel(), new GridBagConstraints(1, 1, 2, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
            preview.setPreferredSize(new Dimension(400, 140));

            buttonPanel = new JPanel();
            FlowLayout buttonLayout = new FlowLayout();
            buttonLayout.setAlignment(FlowLayout.RIGHT);
            buttonPanel.setLayout(buttonLayout);
            this.add(buttonPanel, new GridBagConstraints(1, 2, 2, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
            {
                buttonPanel.add(getNewButton());
            }
            {
                buttonPanel.add(getDeleteButton());
            }
            {
                buttonPanel.add(getApplyButton());

            }
            {
                if (scrollPane == null) {
                    scrollPane = new JScrollPane();
                    scrollPane.setViewportView(getMaterialList());
                }
                this.add(scrollPane, new GridBagConstraints(1, 4, 2, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Passing null counts as no selection, so the panel starts with a blank white preview and
        // with Apply and Delete disabled.
        onSelectionChanged(null);
    }

    private MaterialEditPanel getPreviewPanel() {
        if (preview == null) {
            preview = new MaterialEditPanel();
        }
        return preview;
    }

    /**
     * Only a ListSelectionEvent reads the list's selection. Any other event, or null, leaves pc
     * null, which shows the placeholder material and disables the selection-dependent controls.
     */
    private void onSelectionChanged(EventObject e) {
        PaletteColor pc = null;
        if (e instanceof ListSelectionEvent) {
            pc = (PaletteColor) getMaterialList().getSelectedColor();
        }
        WeebMaterial m = new WeebMaterial();
        m.setSku("");
        m.setColor(Color.WHITE);
        boolean sel = pc != null;
        preview.setMaterial(sel ? pc.getMaterial() : m);
        // Stored even when null, so Apply has nothing to act on after a deselection.
        selectedMaterial = pc;
        getApplyButton().setEnabled(sel);
        getDeleteButton().setEnabled(sel);
        getPreviewPanel().setEnabled(sel);
    }

    private PaletteList getMaterialList() {
        if (materialList == null) {

            // An empty model gets the same setSelectedValue call that resetMaterialList makes
            // before the list wraps it.
            if (listModel.getSize() == 0) {
                listModel.setSelectedValue("");
            }
            materialList = new PaletteList(listModel);

            materialList.addListSelectionListener(new ListSelectionListener() {
                public final void valueChanged(final ListSelectionEvent event) {
                    onSelectionChanged(event);
                }
            });
        }
        return materialList;
    }

    private JButton getNewButton() {
        if (newButton == null) {
            newButton = new JButton();
            AppletCoordinateMapper.MatrixEntry.setButtonIcon(newButton, "ico/add16.gif");
            newButton.setText(Messages.getMessage("Settings.Material.NewEntry"));
            newButton.setToolTipText(Messages.getMessage("Settings.Material.NewEntry.Tooltip"));
            newButton.addActionListener(new ActionListener() {
                public final void actionPerformed(final ActionEvent event) {
                    WeebMaterial material = new WeebMaterial();
                    // The new entry gets a fixed localized SKU. Any existing entry with that SKU
                    // is removed below, so pressing New repeatedly leaves only one such entry,
                    // always at the top.
                    String uniqueSku = Messages.getMessage("Settings.Color.Unique");
                    material.setSku(uniqueSku);
                    material.setColor(Color.BLUE);
                    ArrayList list = copyPaletteMaterials();

                    for (java.util.Iterator i = list.iterator(); i.hasNext();) {
                        ColoredMaterial m = (ColoredMaterial) i.next();
                        // Entries with a null SKU are dropped as well, which also keeps the equals
                        // call on the next branch from being reached with null.
                        if (m.getSku() == null) {
                            i.remove();
                        } else if (m.getSku().equals(uniqueSku)) {
                            i.remove();
                        }
                    }

                    list.add(0, material);
                    savePalette(list);
                    resetMaterialList();
                    // The list is looked up again after the reset because the model's order is
                    // rebuilt from the saved palette. A negative index means the entry was not
                    // found, and then nothing is selected.
                    int index = listModel.indexOfSku(uniqueSku);
                    if (index >= 0) {
                        getMaterialList().setSelectedIndex(index);
                        getMaterialList().ensureIndexIsVisible(index);
                    }
                }
            });
        }
        return newButton;
    }

    private void resetMaterialList() {
        listModel.setSelectedValue("");
    }

    /**
     * Updates the local material list with the global material list.
     */
    public final void loadMaterials() {
        ArrayList palette = copyPaletteMaterials();
        materials = new ArrayList();
        for (Iterator i = palette.iterator(); i.hasNext();) {
            ColoredMaterial material = (ColoredMaterial) i.next();
            // Each entry is copied through ModifiableFactory, so edits to materials do not reach
            // the configuration palette until saveMaterials.
            materials.add(ModifiableFactory.copy(material));
        }
    }

    /**
     * Saves the locally modified material list to the global material list
     */
    public final void saveMaterials() {
        // loadMaterials must run first; otherwise materials is null and savePalette hands null to
        // addAll. The New, Delete and Apply buttons do not touch this list; they write straight to
        // the configuration palette.
        savePalette(materials);
    }

    private static ArrayList copyPaletteMaterials() {
        ArrayList palette = App.getInstance().getConfig().getColorPalettes();
        // This is a shallow copy: the list is new, but the material objects are the ones held by
        // the configuration. The extra capacity covers the one entry the New button adds.
        ArrayList list = new ArrayList(palette.size() + 1);
        for (Iterator i = palette.iterator(); i.hasNext();) {
            Object m = i.next();
            list.add(m);
        }
        return list;
    }

    /**
     * The configuration list is emptied and refilled in place, so every holder of that list object
     * sees the new contents. The argument must be a different list from the configuration palette,
     * because clearing the palette first would otherwise empty it. The array registered with
     * PaletteColor is built after the refill, and the project is notified last with a
     * "palettechange" event.
     */
    private static void savePalette(ArrayList list) {
        ArrayList p = App.getInstance().getConfig().getColorPalettes();
        for (Iterator i = p.iterator(); i.hasNext();) {
            i.next();
            i.remove();
        }
        p.addAll(list);
        PaletteColor.registerPalette("", (ColoredMaterial[]) p.toArray(
                new ColoredMaterial[p.size()]
        ));
        EditorModel oc = App.getInstance().getProject();
        oc.onModelChangeAscendHierarchy(oc, "palettechange");
    }

    private JButton getDeleteButton() {
        if (deleteButton == null) {
            deleteButton = new JButton();
            AppletCoordinateMapper.MatrixEntry.setButtonIcon(deleteButton, "ico/delete16.gif");
            deleteButton.setText(Messages.getMessage("Settings.Material.DeleteSelected"));
            deleteButton.setToolTipText(Messages.getMessage("Settings.Material.DeleteSelected.Tooltip"));
            deleteButton.addActionListener(new ActionListener() {
                public final void actionPerformed(final ActionEvent event) {
                    Color c = getMaterialList().getSelectedColor();
                    // Nothing happens unless the selection is a PaletteColor, since only that type
                    // carries a material with a SKU.
                    if (c == null || !(c instanceof PaletteColor)) {
                        return;
                    }
                    String sku = ((PaletteColor) c).getMaterial().getSku();
                    ArrayList list = copyPaletteMaterials();
                    for (java.util.Iterator i = list.iterator(); i.hasNext();) {
                        ColoredMaterial material = (ColoredMaterial) i.next();
                        if (material.getSku() != null && material.getSku().equals(sku)) {
                            i.remove();
                            // Only the first entry with a matching SKU is removed; entries with a
                            // null SKU are skipped.
                            break;
                        }
                    }
                    savePalette(list);
                    resetMaterialList();
                }
            });
        }
        return deleteButton;
    }

    private JButton getApplyButton() {
        if (applyButton == null) {
            applyButton = new JButton();
            applyButton.setText(Messages.getMessage("Settings.Material.Apply"));
            applyButton.setToolTipText(Messages.getMessage("Settings.Material.Apply.Tooltip"));
            AppletCoordinateMapper.MatrixEntry.setButtonIcon(applyButton, "ico/colorwheel16.png");
            applyButton.addActionListener(new ActionListener() {
                public final void actionPerformed(final ActionEvent event) {
                    if (selectedMaterial == null) {
                        return;
                    }
                    String sku = selectedMaterial.getMaterial().getSku();
                    ArrayList list = copyPaletteMaterials();
                    // idx counts the entries before the match, so the edited material goes back
                    // into the same slot. With [A, B, C] and B selected, idx is 1, B is removed
                    // and the preview material is inserted at 1. If no SKU matches, idx ends at
                    // the list size and the material is appended.
                    int idx = 0;
                    for (java.util.Iterator i = list.iterator(); i.hasNext();) {
                        ColoredMaterial m = (ColoredMaterial) i.next();
                        if (m.getSku() != null && m.getSku().equals(sku)) {
                            i.remove();
                            break;
                        }
                        idx++;
                    }
                    list.add(idx, preview.getMaterial());
                    savePalette(list);
                    resetMaterialList();
                }
            });
        }
        return applyButton;
    }

}
