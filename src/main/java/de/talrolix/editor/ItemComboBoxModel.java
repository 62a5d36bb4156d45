/*
 * Combo box model whose entries are twelve paper formats, with the user-defined format first;
 * Swing's DefaultComboBoxModel selects that first entry when built from a non-empty array.
 */
package de.talrolix.editor;

import de.talrolix.util.PaperFormat;

import javax.swing.DefaultComboBoxModel;

final class ItemComboBoxModel
      extends DefaultComboBoxModel
{
   public ItemComboBoxModel() {
      super(new Object[] { new PaperFormat.UserDefinedFormat(), new PaperFormat.A4(), new PaperFormat.UsLetter(),
                           new PaperFormat.UsLegal(), new PaperFormat.A0(), new PaperFormat.A1(), new PaperFormat.A2(),
                           new PaperFormat.A3(), new PaperFormat.A5(), new PaperFormat.A6(), new PaperFormat.Poster(),
                           new PaperFormat.BusinessCard()});
   }
}
