/*
 * Provides a custom tone tab: a filter field, a scrolling palette list and a tone preview that
 * share one CodedColorPalette model. Typing in the filter or moving its caret passes the whole
 * text to the model's setSelectedValue. Choosing an entry in the list writes that PaletteColor to
 * the model as both the highlight colour and the selected colour. The preview is registered with
 * the model. The class meets the CustomToneTab contract that ColorChooserPanel uses: it is built
 * through a no-argument constructor, laid out by layoutComponents, then reached through
 * getComponent and getModel.
 */
package de.talrolix.component.col;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.EventObject;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import app.ui.ColumnCallback;
import app.ui.Messages;
import app.ui.SelectableListModel;
import de.talrolix.util.colorcodecs.PaletteColor;

/**
 * Eine Instanz von <code>WCustomPaletteTone</code> zeigt eine Liste benutzerdefinierter
 * Farben.
 */

public class WCustomPaletteTone extends JPanel implements CustomToneTab, ColumnCallback
{
   /**
    * Shared by the list, the filter and the preview; ColorChooserPanel casts it to ColorPalette
    * and registers with it.
    */
   private final SelectableListModel model = new CodedColorPalette();
   private JTextField filterField = null;
   private TonePreview toneView = null;
   private JLabel filterLabel = null;
   private JScrollPane listScroll = null;
   private PaletteList toneList = null;
   
   /**
    * Liefert diese Komponente.
    */

   public final Component getComponent()
   {
      return this;
   }

   /**
    * Liefert das Listenmodell.
    */

   public final SelectableListModel getModel()
   {
      return model;
   }

   public final void accept(ColorPalette e)
   {
   }

   /**
    * Reagiert auf die Auswahl eines Farbeintrags.
    */

   public final void handleSelection(EventObject e)
   {
      PaletteColor sel = null;

      // Only list selection events are read. For any other event, or when the list has no
      // selection, the model is left as it is. The selected entry must be a PaletteColor, or the
      // cast fails.
      if (e instanceof ListSelectionEvent) {
         sel = (PaletteColor) getToneList().getSelectedColor();
      }
      if (sel != null) {
         model.setHighlightColor(sel);
         model.setColor(sel);
      }
   }

   /**
    * Paletteninterne Elemente vereinbaren.
    */

   public final void layoutComponents()
   {
      // By these constraints the filter label sits in column 0, row 0, with the filter field below
      // it and the preview in rows 2 and 3, anchored top right. The list's scroll pane sits at
      // column 3, spans four rows and takes all spare space.
      GridBagConstraints toneViewC;
      (toneViewC = new GridBagConstraints()).fill = GridBagConstraints.BOTH;
      toneViewC.gridy = 0;
      toneViewC.weightx = 1.0;
      toneViewC.weighty = 1.0;
      toneViewC.insets = new Insets(4, 8, 4, 8);
      toneViewC.gridwidth = 2;
      toneViewC.gridheight = 4;
      toneViewC.gridx = 3;

      GridBagConstraints filterLabelC;
      (filterLabelC = new GridBagConstraints()).gridx = 0;
      filterLabelC.anchor = GridBagConstraints.WEST;
      filterLabelC.gridwidth = 2;
      filterLabelC.ipadx = 0;
      filterLabelC.insets = new Insets(0, 8, 0, 0);
      filterLabelC.gridy = 0;
      filterLabel = new JLabel();
      filterLabel.setText(Messages.getMessage("Color.Tone.filter"));

      GridBagConstraints customC;
      (customC = new GridBagConstraints()).gridx = 0;
      customC.gridheight = 2;
      customC.insets = new Insets(4, 0, 4, 4);
      customC.anchor = GridBagConstraints.NORTHEAST;
      customC.gridy = 2;

      GridBagConstraints listScrollC;
      (listScrollC = new GridBagConstraints()).fill = GridBagConstraints.BOTH;
      listScrollC.gridy = 4;
      listScrollC.weightx = 1.0;
      listScrollC.gridwidth = 3;
      listScrollC.insets = new Insets(0, 8, 0, 8);
      listScrollC.gridx = 0;

      GridBagConstraints filterC;
      (filterC = new GridBagConstraints()).fill = GridBagConstraints.BOTH;
      filterC.gridy = 1;
      filterC.weightx = 0.05;
      filterC.ipadx = 0;
      filterC.anchor = GridBagConstraints.WEST;
      filterC.insets = new Insets(0, 8, 0, 4);
      filterC.gridx = 0;

      setSize(250, 108);
      setMinimumSize(new Dimension(250, 183));
      setBackground(Color.WHITE);
      setLayout(new GridBagLayout());
      if (filterField == null) {
         filterField = new JTextField();
         filterField.addCaretListener(new CaretListener() {

            public final void caretUpdate(CaretEvent e)
            {
               // Caret events fire on every edit and every caret move, so the model receives the
               // full filter text each time.
               model.setSelectedValue(filterField.getText());
            }
         });
      }
      add(filterField, filterC);
      if (toneView == null) {
         toneView = new TonePreview();
         model.register(toneView);
      }
      add(toneView, customC);
      add(filterLabel, filterLabelC);
      if (listScroll == null) {
         listScroll = new JScrollPane();
         listScroll.setViewportView(getToneList());
      }
      add(listScroll, toneViewC);
   }

   private PaletteList getToneList()
   {
      if (toneList == null) {
         toneList = new PaletteList(model);
         // Routes each selection change to handleSelection, including the adjusting events fired
         // during a drag.
         toneList.addListSelectionListener(new ListSelectionListener() {

            public final void valueChanged(ListSelectionEvent e)
            {
               handleSelection(e);
            }
         });
      }
      return toneList;
   }

   public final String getTitleKey()
   {
      // A message key, which ColorChooserPanel turns into the tab title through
      // Messages.getMessage.
      return "Color.PaletteTone";
   }
}
