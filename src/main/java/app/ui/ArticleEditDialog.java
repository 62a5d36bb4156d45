/*
 * Shows an ArticleEditor for one article in a modal dialog with OK, Cancel and a remove action
 * that is routed from the editor back into the dialog. Callers pass the article pair through
 * setArticles before showing the dialog and read isConfirmed after the modal show returns. OK sets
 * confirmed and hides the dialog, and Cancel only hides it. A confirmed removal deletes the
 * article through FileController and hides the dialog with confirmed false.
 */
package app.ui;

import de.talrolix.data.entities.WeebArticle;
import de.talrolix.des.FileController;
import de.talrolix.des.settings.article.ArticleEditor;
import de.talrolix.editor.AppletCoordinateMapper;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;

public final class ArticleEditDialog extends JDialog
implements ComponentListener {

  private ArticleEditor articleEditor;
  
  
  private JButton  okButton;                 
  private JButton  cancelButton;            
  private boolean  confirmed = false;       
  /**
   * article is the one deleted on removal, and whether it is null decides if removal is enabled;
   * selectedArticle is the one shown in the editor and named in the confirmation prompt.
   */
  private WeebArticle article;
  private WeebArticle selectedArticle;
  
  public final boolean isConfirmed() {
    return this.confirmed;
  }
  
  public ArticleEditDialog(JFrame parent) {
    
    super(parent);
    // Being modal, setVisible(true) blocks the caller until a button hides the dialog, which is
    // when isConfirmed can be read.
    this.setModal(true);
    final ArticleEditDialog dialog = this;
    try {
      {
          GridBagLayout layout = new GridBagLayout();
          // Three rows and four columns: the editor fills the weighted middle row across columns 1
          // and 2, and the buttons sit in the last row.
          layout.rowWeights     = new double[] {0.1, 1.0, 0.1};
          layout.rowHeights     = new int   [] {7  , 20 , 7  };
          layout.columnWeights  = new double[] {0.0, 1.0, 0.0, 0.0};
          layout.columnWidths   = new int   [] {20 , 20 , 100, 20 };
          dialog.getContentPane().setLayout( layout );
      }
      dialog.setTitle( Messages.getMessage("ModelProperties.HeadText") );
      dialog.articleEditor = new ArticleEditor();
      // The editor's remove action runs confirmRemove on this dialog, so the prompt and the
      // deletion use this dialog's article fields.
      dialog.articleEditor.addRemoveListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          dialog.confirmRemove();  
        }
      });
      {
          GridBagConstraints constraints = new GridBagConstraints();
          constraints.gridwidth = 2;
          constraints.insets = new Insets(0, 0, 5, 5);
          constraints.fill = GridBagConstraints.BOTH;
          constraints.gridx = 1;
          constraints.gridy = 1;
          dialog.getContentPane().add( dialog.articleEditor, constraints);
      }
      
      
      dialog.cancelButton = new JButton();
      dialog.getContentPane().add( dialog.cancelButton, new GridBagConstraints( 1, 2, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets( 0, 0, 0, 5), 0, 0 ) );
      dialog.cancelButton.setText( Messages.getMessage("Dialog.Cancel") );
      dialog.cancelButton.addActionListener( new ActionListener() {
        public void actionPerformed( ActionEvent e ) {
          dialog.setVisible( false );
        }
      } );
      
      dialog.okButton = new JButton();
      dialog.getContentPane().add( dialog.okButton, new GridBagConstraints( 2, 2, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets( 4, 4, 4, 5), 0, 0 ) );
      dialog.okButton.setText( Messages.getMessage("Dialog.Ok") );
      dialog.okButton.addActionListener( new ActionListener() {
        public void actionPerformed( ActionEvent e ) {
          dialog.confirmed = true;
          dialog.setVisible( false );
        }
      } );
      // Pressing Enter in the dialog triggers OK.
      dialog.getRootPane().setDefaultButton( dialog.okButton );
      
      dialog.pack();
      
    }
    catch (Exception ignore) {
      // Any exception while building the layout is only printed, so construction still completes,
      // possibly with some components missing.
      ignore.printStackTrace();
    }
    this.addComponentListener(this);
    AppletCoordinateMapper.MatrixEntry.centerOn(this, parent);
  }

  public final void componentShown(ComponentEvent e) {
    
  }
  
  
  public final void componentHidden(ComponentEvent e) {}
  
  public final void setArticles( WeebArticle article, WeebArticle selected) {
    this.article = article;
    this.selectedArticle = selected;
    // With no selected article the call logs an error and returns before touching the editor,
    // which keeps whatever it showed before.
    if(this.selectedArticle==null) {
      Log.error("Could not get selected article");
      return;
    }
    // Removal is enabled only when an article to delete was passed; the editor always shows the
    // selected one.
    this.articleEditor.setRemoveEnabled( this.article!=null );
    this.articleEditor.setArticle(this.selectedArticle);
  }
  
  public final void confirmRemove() {
    // Needs a non-null selected article from setArticles, or this call throws. When the name is
    // null or empty, the text from lookupMenuText for the article's model is used in the prompt
    // instead.
    String name = this.selectedArticle.getName();
    if(SvgImporter.isNullOrEmpty(name)) {
      name = AppletCoordinateMapper.MatrixEntry.lookupMenuText(this.selectedArticle.getModel()); 
    }
    int result = JOptionPane.showConfirmDialog(this, Messages.format("ModelProperties.RemoveThisArticle", new Object[] {name}), Messages.getMessage("ModelProperties.Remove"), JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);
    // Only Yes deletes; No or closing the prompt leaves the dialog open and unchanged. After a
    // deletion the dialog hides with confirmed false, the same result a caller sees from Cancel.
    if(result==JOptionPane.YES_OPTION) {
      FileController.deleteArticle(this.article);
      this.confirmed = false;
      this.setVisible(false);
    }    
  }
  
  public final void componentMoved(ComponentEvent e) {}

  public final void componentResized(ComponentEvent e) {}

}
