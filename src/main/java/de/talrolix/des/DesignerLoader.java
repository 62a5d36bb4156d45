/*
 * Builds and shows the designer's main window, reporting progress and status to an optional splash
 * window. run creates the MainFrame, may prompt for login, and reloads the project model unless
 * the login already loaded a file. It then sets up palettes, property panels and listeners, and
 * shows the frame either directly or through a ToolbarContainer when the wizard feature is on.
 * After that it opens a file named by a -l argument, may show the share hint, closes the splash
 * and installs the error event queue. A RuntimeException stops this sequence and is logged,
 * reported and shown in the splash status.
 */
package de.talrolix.des;

import java.io.File;

import javax.swing.WindowConstants;

import de.talrolix.des.pro.ShareHintDialog;
import de.talrolix.des.pro.SplashWindow;
import de.talrolix.seife.bfw.xml.RootHandler;
import de.talrolix.util.CursorLoader;
import de.talrolix.util.ErrorEventQueue;
import de.talrolix.util.ModifierKeys;
import de.talrolix.xml.ReportedException;
import de.talrolix.xml.designer.EditorFeatures;

import app.ui.App;
import app.ui.Log;
import app.ui.MainFrame;
import app.ui.Messages;
import app.ui.ProjectSaveCallback;
import app.ui.PropertyPanelFactory;
import app.ui.ToolbarContainer;

final public class DesignerLoader implements Runnable {

    private final App application;
    private final DesignerPro designerPro;
    private final String[] args;
    /**
     * May be null; reportProgress, reportStatus and the failure path all skip the splash in that
     * case.
     */
    private final SplashWindow progressListener;
    private MainFrame frame;

    /**
     * @param application Instance of application context.
     * @param designer Current editor.
     * @param args Command line arguments.
     * @param progressListener Optional. Progress indicator.
     */
    public DesignerLoader(
            App application,
            DesignerPro designer,
            String[] args,
            SplashWindow progressListener
    ) {
        this.application = application;
        this.designerPro = designer;
        this.args = args;
        this.progressListener = progressListener;
    }

    private void reportProgress(int progress) {
        if (this.progressListener != null) {
            this.progressListener.setProgress(progress);
        }
    }

    private void reportStatus(String status) {
        if (this.progressListener != null) {
            this.progressListener.setStatus(status);
        }
    }

    /**
     * Progress goes 10, 20 (only when the model is reloaded), 30, 40, 50, 70 and 100. A failing
     * step skips everything after it, including SplashWindow.close.
     */
    public final void run() {
        try {
            this.reportProgress(10);

            this.frame = new MainFrame();
            // The frame is registered as the parent component and with FileController before the
            // login prompt and model loading that follow.
            this.application.setParentComponent(this.frame);
            FileController.initialize(this.frame);

            boolean loadFile = false;

            // The prompt appears only when a login name exists, so a null login name always leaves
            // loadFile false. A true result skips the model reload and view reset below.
            if (this.application.getLoginName() != null) {
                loadFile = App.promptLogin();
            }

            RootHandler.putAlias(
                    "de.talrolix.xml.designer.EditionSettings",
                    "de.talrolix.data.entities.EditionSettings"
            );

            if (!loadFile) {
                this.reportStatus(Messages.getMessage("Designer.Connecting"));
                this.reportProgress(20);

                this.reportStatus(Messages.getMessage("Designer.ReadingConfig"));
                this.application.reloadModel();

                this.application.getProject().getViewModel().setViewMode(0);
            }

            this.reportProgress(30);

            // Edition settings are read after the reload; their flags choose palette registration
            // here and the wizard path below.
            final EditorFeatures features = this.application.getEditionSettings();
            if (features.getHaveColorSpacePalette()) {
                this.application.registerPalettes();
            }

            this.reportProgress(40);

            PropertyPanelFactory.initialize();
            this.reportProgress(50);
            CursorLoader.loadHandCursor(this.frame.getToolkit());
            CursorLoader.loadHandHoldCursor(this.frame.getToolkit());

            this.frame.getMainPanel();
            this.frame.initialize();
            this.frame.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
            this.reportProgress(70);

            this.reportStatus(Messages.getMessage("Designer.SettingUpGUI"));
            this.application.addActivityListener(this.frame.getEditor());
            this.application.getProject().addModelChangeListener(this.designerPro);

            this.reportStatus(Messages.getMessage("Designer.Ready"));
            this.reportProgress(100);

            final MainFrame target = this.frame;
            Runnable code = new Runnable() {

                public final void run() {
                    target.setContentPane(frame.getMainPanel());
                    target.setTitle(Messages.getMessage("FrmDesigner.WindowTitle"));

                    de.talrolix.editor.EditorMenuBar menu = target.getEditor();
                    if (menu != null) {
                        target.setJMenuBar(menu);
                    }

                    frame.getMainPanel().revalidate();
                    frame.setVisible(true);
                }
            };

            // With the wizard feature, the wrapper runs the display code and then becomes the
            // content pane of the screen-sized frame; otherwise the display code runs here
            // directly.
            if (features.getHaveWizard()) {
                ToolbarContainer wrapper = new ToolbarContainer();
                wrapper.runInToolbar(code);
                this.frame.sizeToScreen();
                this.frame.setContentPane(wrapper);
                this.frame.setVisible(true);
            } else {
                code.run();
            }

            if (App.isMacOs()) {
                try {
                    // The class is loaded by name only on macOS; a failure to load or instantiate
                    // it is logged and startup continues.
                    Class.forName("de.talrolix.util.mac.AppleApplicationEvents").newInstance();
                } catch (Exception e) {
                    Log.error(e.getMessage(), e);
                }
            }

            // A file is read only when there are exactly two arguments and the first is -l, and
            // the break limits it to one read; for example {"-l", "a.dsn"} reads a.dsn.
            for (int i = 0; i < this.args.length; i++) {
                if (this.args.length == 2 && "-l".equals(this.args[0])) {
                    File file = new File(this.args[1]);
                    FileController.getInstance().readFile(file);
                    break;
                }
            }

            ModifierKeys.installKeyListener();

            if (DesignerSettings.getInstance().isShareHintEnabled()) {
                new ShareHintDialog(this.frame).setVisible(true);
            }

            SplashWindow.close();
            ErrorEventQueue.install();
        } catch (RuntimeException e) {
            Log.error("Exception in loader: " + e.getMessage());
            e.printStackTrace();

            ReportedException reported = new ReportedException();
            reported.report(e);
            ProjectSaveCallback.reportError(reported);

            final String message = Messages.getMessage("Designer.Fatal.CouldNotRead")
                    + " Reason:" + e.getMessage();

            if (this.progressListener != null) {
                this.progressListener.resetStatus(message);
            }
        }
    }
}
