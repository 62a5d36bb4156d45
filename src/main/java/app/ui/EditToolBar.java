/*
 * Builds a transparent tool bar that holds the edit items, then a separator, then the object
 * items, each group added through one ToolBarBuilder bound to this bar.
 */
package app.ui;

import de.talrolix.component.EditorActionBuilder;
import de.talrolix.component.ToolBarBuilder;

import javax.swing.JToolBar;

public final class EditToolBar extends JToolBar {
    private final ToolBarBuilder itemPanel = new ToolBarBuilder(this);

    public EditToolBar() {
        setOpaque(false);
        this.itemPanel.buildItems(EditorActionBuilder.ItemGroup.EDIT_ITEMS);
        addSeparator();
        this.itemPanel.buildItems(EditorActionBuilder.ItemGroup.OBJECT_ITEMS);
    }
}
