package de.talrolix.component.col;

import java.awt.Component;

import app.ui.SelectableListModel;

/**
 * Ein <code>CustomToneTab</code> ist ein Auswahldialog f&#252;r
 * benutzerdefinierte Farbpaletten.
 */

public interface CustomToneTab
{
   Component getComponent();

   SelectableListModel getModel();

   /**
    * Called once right after reflective creation, before the component is added as a tab.
    */
   void layoutComponents();

   String getTitleKey();
}
