/*
 * Builds the main menu bar on top of the base editor menu bar and sends its own items to
 * FileController. The constructor rebuilds the first base menu with file, import, export and
 * settings items and a model submenu, then re-adds the remaining base items except four dropped
 * ones. It also adds help items at the top of the menu named Menu.Help, and a preview notice menu
 * when the edition settings name a company. actionPerformed lets the base class handle each event
 * first, then matches the source against the stored items. The model submenu is refilled from the
 * service context each time it opens.
 */
package de.talrolix.des.pro;

import de.talrolix.des.FileController;
import de.talrolix.editor.AppletCoordinateMapper;
import de.talrolix.resource.Resource;
import de.talrolix.util.ModifierKeys;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.io.IOException;
import java.net.URL;

import javax.swing.ImageIcon;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JSeparator;
import javax.swing.KeyStroke;
import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;

import app.ui.AboutDialog;
import app.ui.App;
import app.ui.Log;
import app.ui.Messages;

/**
 * The main menu bar for the Designer application, see also superclass.
 */
final public class ProMenuBar extends de.talrolix.editor.EditorMenuBar {

    private JMenuItem newMenuItem;
    private JMenuItem openMenuItem;
    private JMenuItem saveMenuItem;
    private JMenuItem saveAsMenuItem;
    private JMenuItem settingsMenuItem;
    private JMenu changeModelMenu;
    private JMenuItem importMenuItem;
    private JMenuItem importSvgMenuItem;
    private JMenuItem addFontMenuItem;
    private JMenuItem exportSvgMenuItem;
    private JMenuItem exportPdfMenuItem;
    private JMenuItem renderMenuItem;
    private JMenuItem printMenuItem;
    private JMenuItem aboutMenuItem;
    private JMenuItem checkUpdateMenuItem;
    private JMenuItem helpMenuItem;

    /**
     * @see de.talrolix.editor.EditorMenuBar#actionPerformed(ActionEvent)
     */
    @Override
    public final void actionPerformed(ActionEvent e) {
        // Base items are handled first; the checks below only match items this class created.
        super.actionPerformed(e);
        Object source = e.getSource();

        if (source instanceof JMenuItem) {
            FileController controller = FileController.getInstance();

            // Items are compared by identity. The help-menu fields stay null when no help menu was
            // found, so they never match an event source.
            if (source == this.openMenuItem) {
                controller.openFile();

            } else if (source == this.saveMenuItem) {

                // Holding Shift and Alt while choosing Save exports the texture instead of saving;
                // either key alone still saves.
                if (ModifierKeys.isShiftDown()
                    && ModifierKeys.isAltDown()) {

                    controller.exportTexture();
                } else {
                    controller.saveFile();
                }

            } else if (source == this.saveAsMenuItem) {
                controller.saveFileAs();

            } else if (source == this.newMenuItem) {
                controller.newDocument();

            } else if (source == this.importMenuItem) {
                controller.importImage();

            } else if (source == this.addFontMenuItem) {
                // adding fonts has no action here

            } else if (source == this.importSvgMenuItem) {
                controller.importSvg();

            } else if (source == this.settingsMenuItem) {
                controller.showInfoDialog();

            } else if (source == this.exportSvgMenuItem) {
                controller.exportSvg();

            } else if (source == this.exportPdfMenuItem) {
                controller.exportPdf();

            } else if (source == this.printMenuItem) {
                controller.showLicense();

            } else if (source == this.renderMenuItem) {
                controller.exportYafray();

            } else if (source == this.checkUpdateMenuItem) {
                controller.showVersionCheck();

            } else if (e.getSource() == this.aboutMenuItem) {
                new AboutDialog(controller.getFrame()).setVisible(true);

            } else if (e.getSource() == this.helpMenuItem) {
                controller.openHelp();
            }
        }
    }

    public ProMenuBar() {
        super();
        // Platform menu shortcut mask. For example, Save is mask+S and Save As adds Shift, while
        // New uses mask+Shift+N.
        int cmdMask = App.getMenuShortcutKeyMask(this);

        Component[] menuList;
        // The component list is taken before the preview menu is added. Index 0 is therefore the
        // base bar's first menu, which is cast to JMenu and treated as the project menu, and the
        // preview menu is never searched for Help.
        menuList = this.getComponents();

        String companyName;
        companyName = App.getInstance().getEditionSettings().getCompanyName();

        // A non-null company name adds a menu at the end of the bar whose title is the preview
        // notice; selecting it opens the info dialog of PreviewMenuListener.
        if (companyName != null) {
            String message = "- Preview version '" + companyName + "' - redistribution is not permitted -";
            JMenu previewMenu = new JMenu(message);
            previewMenu.addMenuListener(new PreviewMenuListener(companyName));
            this.add(previewMenu);
        }

        //insert buttons around base menu
        JMenu projectMenu = (JMenu) menuList[0];
        this.openMenuItem = createMenuItem("Menu.Project.Open", "ico/fileopen.png", KeyStroke.getKeyStroke(KeyEvent.VK_O, cmdMask), this);

        this.saveMenuItem = createMenuItem("Menu.Project.Save", "ico/filesave.png", KeyStroke.getKeyStroke(KeyEvent.VK_S, cmdMask), this);
        this.saveAsMenuItem = createMenuItem("Menu.Project.SaveAs", "ico/filesaveas.png", KeyStroke.getKeyStroke(KeyEvent.VK_S, cmdMask | java.awt.event.InputEvent.SHIFT_MASK), this);
        this.newMenuItem = createMenuItem("Menu.Project.New", "ico/filenew.png", KeyStroke.getKeyStroke(KeyEvent.VK_N, cmdMask | java.awt.event.InputEvent.SHIFT_MASK), this);
        this.settingsMenuItem = createMenuItem("Menu.Project.Settings", null, null, this);
        this.changeModelMenu = new JMenu();
        this.changeModelMenu.setText(Messages.getMessage("Menu.Project.ChangeModel"));

        URL url = Resource.load("ico/plugin16.png");
        // The icon is loaded through the applet context's getImage; a missing resource leaves the
        // submenu without an icon.
        this.changeModelMenu.setIcon(url != null ? new ImageIcon(App.getInstance().getAppletContext().getImage(url)) : null);
        this.changeModelMenu.setToolTipText(Messages.getMessage("Menu.Project.ChangeModel.Tooltip"));

        // The submenu is refilled every time it is selected, so its entries follow the current
        // file list.
        this.changeModelMenu.addMenuListener(new MenuListener() {

            public final void menuCanceled(MenuEvent e) {
            }

            public final void menuDeselected(MenuEvent e) {
            }

            public final void menuSelected(MenuEvent e) {
                refreshModelMenu();
            }
        });

        this.importMenuItem = createMenuItem("Menu.Project.Import", "ico/image16.png", KeyStroke.getKeyStroke(KeyEvent.VK_I, cmdMask), this);
        this.importSvgMenuItem = createMenuItem("Menu.Project.ImportSVG", null,
                KeyStroke.getKeyStroke(
                        KeyEvent.VK_I,
                        cmdMask | java.awt.event.InputEvent.SHIFT_MASK
                ), this
        );

        this.addFontMenuItem = createMenuItem(
                "Menu.Project.AddFont",
                "ico/a.png",
                KeyStroke.getKeyStroke(
                        KeyEvent.VK_F,
                        cmdMask | java.awt.event.InputEvent.SHIFT_MASK
                ),
                this
        );

        this.exportSvgMenuItem = createMenuItem("Menu.Project.ExportSVG", "ico/vector16.png",
                KeyStroke.getKeyStroke(KeyEvent.VK_E, cmdMask), this);
        this.exportPdfMenuItem = createMenuItem("Menu.Project.ExportPDF", "ico/acrobat16.png",
                KeyStroke.getKeyStroke(KeyEvent.VK_P,
                        cmdMask | java.awt.event.InputEvent.SHIFT_MASK), this);

        this.printMenuItem = createMenuItem(
                "Menu.Project.Print",
                "ico/print16.png",
                KeyStroke.getKeyStroke(KeyEvent.VK_P, cmdMask), this
        );
        this.renderMenuItem = createMenuItem("Menu.Project.Render", "ico/image16.png",
                KeyStroke.getKeyStroke(KeyEvent.VK_F12, cmdMask), this);

        // The original entries are saved before removeAll so they can be re-added after the new
        // items, in their original order.
        Component subList[] = projectMenu.getMenuComponents();

        projectMenu.removeAll();
        projectMenu.add(this.openMenuItem);
        projectMenu.add(this.saveMenuItem);
        projectMenu.add(this.saveAsMenuItem);
        projectMenu.add(this.newMenuItem);
        projectMenu.add(new JSeparator());
        projectMenu.add(this.importMenuItem);
        projectMenu.add(this.importSvgMenuItem);
        projectMenu.add(this.exportSvgMenuItem);

        projectMenu.addSeparator();
        projectMenu.add(this.exportPdfMenuItem);
        projectMenu.add(this.printMenuItem);
        projectMenu.add(this.renderMenuItem);

        projectMenu.addSeparator();

        projectMenu.add(this.settingsMenuItem);
        projectMenu.add(this.changeModelMenu);

        // re-add the remaining items of the base menu, skipping replaced ones

        for (int i = 0; i < subList.length; i++) {

            // Base items named Menu.Project.Login, Save, Contact or SubmitOrder are dropped,
            // matched by component name rather than text. Separators and other non-item components
            // are always re-added.
            if (subList[i] instanceof JMenuItem) {
                JMenuItem menuItem = (JMenuItem) subList[i];

                if (	"Menu.Project.Login"        .equals(menuItem.getName())
                    || 	"Menu.Project.Save"         .equals(menuItem.getName())
                    ||	"Menu.Project.Contact"      .equals(menuItem.getName())
                    || 	"Menu.Project.SubmitOrder"  .equals(menuItem.getName()) ) {
                    continue;
                }
            }
            projectMenu.add(subList[i]);
        }

        // Find help menu
        JMenu helpMenu = null;

        // The help menu is found by component name; if no menu has the name Menu.Help, no help
        // items are created.
        for (int i = 0; i < menuList.length; i++) {
            if ("Menu.Help".equals(menuList[i].getName())) {
                helpMenu = (JMenu) menuList[i];
                break;
            }
        }

        if (helpMenu != null) {
            this.aboutMenuItem = createMenuItem("Menu.Help.About", "ico/information.png",
                    null, this);
            this.checkUpdateMenuItem = createMenuItem("Menu.Help.CheckUpdate", null, null, this);
            this.helpMenuItem = createMenuItem("Menu.Help.Help", "ico/help16.png",
                    null, this);

            // Each insert goes to index 0, so the final order at the top is Check Update, About,
            // Help, followed by the existing help entries.
            helpMenu.insert(this.helpMenuItem, 0);
            helpMenu.insert(this.aboutMenuItem, 0);
            helpMenu.insert(this.checkUpdateMenuItem, 0);
        }
    }

    /**
     * Recreates the entries of the change-model menu.
     * Fired when the user selects that menu.
     */
    private void refreshModelMenu() {
        // Clearing first keeps entries from piling up when the menu is opened repeatedly; an empty
        // file list leaves the menu empty.
        this.changeModelMenu.removeAll();

        String[] plugins = App.getInstance().getServiceContext().listFiles();

        for (int i = 0; i < plugins.length; i++) {

            String plugin = plugins[i];

            ActionListener listener = new ActionListener() {

                public final void actionPerformed(ActionEvent e) {
                    // The listener reads the folder name from the item's component name, so
                    // setName below must keep the plugin name on each item.
                    String folderName = ((JMenuItem) e.getSource()).getName();
                    FileController.getInstance().createArticle(folderName);
                }
            };

            JMenuItem modelAction = createMenuItem("Menu.Model." + plugin, null, null, listener);

            // Text and name are set here after createMenuItem, so they replace whatever it
            // assigned for the Menu.Model key.
            modelAction.setText(AppletCoordinateMapper.MatrixEntry.lookupMenuText(plugin));
            modelAction.setName(plugin);
            
            String menuText = modelAction.getText();

            // a text enclosed in '!' marks a missing translation
            if (menuText.startsWith("!") && menuText.endsWith("!")) {
                // For example, a text of "!box!" becomes the plugin name. A lone "!" also passes
                // both checks and is replaced.
                modelAction.setText(plugin);
            }

            this.changeModelMenu.add(modelAction);
        }
    }
}
