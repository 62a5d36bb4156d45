/*
 * Combines several colour editors in tabs and keeps them on one colour. The RGB tab and the
 * optional CMYK tab both edit the main palette. Each custom tone tab is created by reflection from
 * the renderer class that ColorCodec names for a registered extension, and edits its own palette.
 * This panel registers with every palette, so a change in any of them reaches accept. accept
 * copies the selected colour into the other palettes and then passes the main palette to the
 * registered callbacks. setColor writes the main palette without notifying those callbacks.
 */
package de.talrolix.component.col;

import de.talrolix.resource.Resource;
import de.talrolix.seife.bfw.util.ColorCodec;
import de.talrolix.seife.bfw.util.ColorCodecExtension;
import de.talrolix.xml.designer.EditorFeatures;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.util.Iterator;
import java.util.LinkedList;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import app.ui.CallbackSource;
import app.ui.ColumnCallback;
import app.ui.App;
import app.ui.Messages;

/**
 * Farbwahlfeld.
 */

public final class ColorChooserPanel extends JPanel implements ColumnCallback, CallbackSource
{
   /**
    * Main palette: it is shared by the RGB and CMYK tabs, handed to every external callback and
    * kept at models[0].
    */
   private ColorPalette model = new ColorPalette();

   private JTabbedPane tabbedPane = null;
   private RgbColorPanel rgbPanel = null;
   private CmykPanel cmykPanel = null;
   /**
    * Cleared only while setColor runs, so a colour set from code updates the tabs but does not
    * reach the external callbacks.
    */
   private boolean notifyEnabled = true;
   private final LinkedList listeners = new LinkedList();
   private JPanel bottomPanel;
   /**
    * Re-entry guard for accept. Copying the colour into the other palettes can call accept again,
    * and the flag ends those nested calls so the palettes do not keep updating each other.
    */
   private boolean updating = false;
   private JLabel mayVaryLabel;
   /**
    * Index 0 holds the main palette and index i + 1 the palette of extension i. A slot stays null
    * when that extension's tab could not be created.
    */
   private ColorPalette models[] = new ColorPalette[0];

   /**
    * Konstruktor.
    * Erzeugt einen RGB-Farbw&#228;hler.
    */

   public ColorChooserPanel()
   {
      super();
      model.register(this);

      BorderLayout mainPanel;
      (mainPanel = new BorderLayout()).setHgap(0);
      setLayout(mainPanel);

      super.setSize(300, 138);
      Dimension d;
      setMaximumSize(d = new Dimension(300, 138));
      setMinimumSize(d);
      setSize(d);
      setBackground(Color.WHITE);
      if (bottomPanel == null) {
         bottomPanel = new JPanel();

         FlowLayout bottomPanelL;
         (bottomPanelL = new FlowLayout()).setAlignment(FlowLayout.LEFT);
         bottomPanelL.setVgap(0);
         bottomPanel.setLayout(bottomPanelL);
         bottomPanel.setBackground(new Color(255, 255, 255));

         JPanel tmpC = bottomPanel;
         if (mayVaryLabel == null) {
            mayVaryLabel = new JLabel(Messages.getMessage("Color.MayVary"));
            mayVaryLabel.setBackground(new Color(255, 255, 255));
            mayVaryLabel.setEnabled(true);
            mayVaryLabel.setFont(new Font("Dialog", Font.PLAIN, 11));
         }
         tmpC.add(mayVaryLabel);
      }
      add(bottomPanel, "South");
      add(buildTabs(), "Center");
   }

   /**
    * Der ausgew&#228;hlte Farbwert.
    * @return  gew&#228;hlte Farbe
    */

   public final Color getColor()
   {
      return model.getSelectedColor();
   }

   /**
    * &#196;ndert die Farbe dieses Editors.
    * @param c  neue Farbe
    */

   public final synchronized void setColor(Color c)
   {
      notifyEnabled = false;
      model.setHighlightColor(c);
      notifyEnabled = true;
   }

   /**
    * Registriert einen weiteren <code>ColumnCallback</code>.
    * @param c  zu registrierender Listener
    */

   public final void register(ColumnCallback c)
   {
      // The new callback gets the current palette at once. Duplicates are kept and notified once
      // per entry, and removeListener drops only the first match.
      listeners.add(c);
      c.accept(model);
   }

   /**
    * Entfernt einen <code>ColumnCallback</code>.
    */

   public final void removeListener(ColumnCallback c)
   {
      listeners.remove(c);
   }

   public final void accept(ColorPalette e)
   {
      if (updating) {
         return;
      }
      updating = true;

      Color sel = e.getSelectedColor();

      // update other tabs

      for (int i = 0; i < models.length; i++) {
         // The palette that reported the change is skipped, since it already holds the colour.
         if (models[i] != null && e != models[i]) {
            models[i].setHighlightColor(sel);
         }
      }

      // notify registered callbacks

      if (notifyEnabled) {
         // Callbacks always receive the main palette. When the change came from a custom tab, the
         // loop above has already set the main palette to the new colour.
         for (Iterator iterator = listeners.iterator(); iterator.hasNext();) {
            ColumnCallback colcall = (ColumnCallback) iterator.next();
            colcall.accept(model);
         }
      }
      updating = false;
   }

   private JTabbedPane buildTabs()
   {
      if (tabbedPane == null) {
         tabbedPane = new JTabbedPane();
         tabbedPane.addChangeListener(new ChangeListener() {

            public final void stateChanged(ChangeEvent e)
            {
               // Tabwechsel erfordert keine Reaktion
            }
         });

         JTabbedPane tmpC = tabbedPane;
         String tmpC2 = Messages.getMessage("Color.Rgb");
         ImageIcon tmpC3 = new ImageIcon(Resource.load("ico/colorwheel16.png"));
         if (rgbPanel == null) {
            rgbPanel = new RgbColorPanel();
            rgbPanel.bindPalette(model);
            rgbPanel.buildLayout();
         }
         tmpC.addTab(tmpC2, tmpC3, rgbPanel, null);

         EditorFeatures feat = App.getInstance().getEditionSettings();

         // user-defined shades available?

         ColorCodecExtension themes[] = ColorCodec.getRegisteredExtensions();
         models = new ColorPalette[1 + themes.length];
         models[0] = model;
         for (int i = 0; i < themes.length; i++) {
            String className = ColorCodec.getCustomToneRendererForExtension(themes[i]);
            CustomToneTab custToneDialog = createTone(className);
            if (custToneDialog != null) {
               tabbedPane.addTab(Messages.getMessage(custToneDialog.getTitleKey()), null,
               custToneDialog.getComponent(), null);
               // The tab's getModel() must return a ColorPalette, otherwise this cast throws
               // ClassCastException.
               models[i + 1] = (ColorPalette) custToneDialog.getModel();
               models[i + 1].register(this);
            }
         }
         // When any extensions are registered, the tab right after RGB is shown first.
         if (themes.length > 0) {
            tabbedPane.setSelectedIndex(1);
         }

         // The CMYK tab appears only in standalone mode or when the edition settings enable CMYK.
         if (App.getInstance().isStandalone() || feat.getHaveColorSpaceCMYK()) {
            JTabbedPane tmpC5 = tabbedPane;
            String tmpC6 = Messages.getMessage("Color.Cmyk");
            if (cmykPanel == null) {
               cmykPanel = new CmykPanel();
               cmykPanel.setModel(model);
               cmykPanel.buildLayout();
            }
            tmpC5.addTab(tmpC6, null, cmykPanel, null);
         }
      }
      return tabbedPane;
   }

   private static CustomToneTab createTone(String className)
   {
      CustomToneTab custToneDialog = null;
      try {
         // Returns null when the class is missing, cannot be accessed or instantiated, or is not a
         // CustomToneTab. A tab that is returned has already laid out its components.
         Class c = Class.forName(className);
         Object obj = null;
         if ((obj = c.newInstance()) instanceof CustomToneTab) {
            custToneDialog = (CustomToneTab) obj;
            custToneDialog.layoutComponents();
         }
      }
      catch (ClassNotFoundException e) {
      }
      catch (IllegalAccessException e) {
      }
      catch (InstantiationException e) {
      }
      return custToneDialog;
   }
}
