/*
 * Checks for a newer release in a non-modal dialog. Once the dialog is shown, it starts a
 * background VersionFetchTask for the URL given to setVersionUrl and shows a connecting message
 * with a loader icon until that task reports back. The task fills remoteVersion or errorMessage,
 * then swaps the status label for the wrapped text label with the result and reveals the share
 * link when an update is available. setVersionUrl must be called before showing the dialog; with
 * no URL, nothing is fetched and the connecting text stays.
 */
package app.ui;

import de.talrolix.component.UrlLabel;
import de.talrolix.component.WrappedTextLabel;
import de.talrolix.resource.Resource;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.net.MalformedURLException;
import java.net.URL;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;

public final class VersionCheckDialog extends JDialog
implements ComponentListener {
  
  private JButton      okButton;
  /**
   * statusLabel, errorMessage, shareLinkField, progressBar and remoteVersion are package-visible
   * so VersionFetchTask can fill them; errorMessage is set only when the fetch fails.
   */
  JLabel          statusLabel;
  
  String errorMessage = null; 
  UrlLabel shareLinkField;
  WrappedTextLabel progressBar;
  
  
  @Override
  public final void componentShown(ComponentEvent e) {
    // Each time the dialog becomes visible a new fetch thread starts, so showing it twice runs two
    // fetches that write the same fields.
    if(this.versionUrl==null) {
      return;
    }
    try {
      // A malformed URL starts no thread, and the connecting message stays in place.
      URL url = new URL(this.versionUrl);
      Thread versionFetch = new Thread(new VersionFetchTask(this, url));
      versionFetch.start();
    }
    catch (MalformedURLException ignore) {
      new StringBuilder().append("Malformed version url... ").append(this.versionUrl);
    }
  }
  
  
  String remoteVersion = null;
  
  
  @Override
  public final void componentHidden(ComponentEvent e) {
  }

  @Override
  public final void componentMoved(ComponentEvent e) {
  }

  @Override
  public final void componentResized(ComponentEvent e) {
  }
  
  public VersionCheckDialog( JFrame parent ) {
    
    super(parent);
    final VersionCheckDialog dialog = this;
    try {
      {
          GridBagLayout layout = new GridBagLayout();
          // Four rows: the status text and the result label share row 1, the share link sits in
          // row 2, and OK is in row 3.
          layout.rowWeights     = new double[] {0.1, 0.1, 0.1, 0.1};
          layout.rowHeights     = new int   [] {7  , 7  , 7  , 7  };
          layout.columnWeights  = new double[] {0.0, 0.1, 0.0, 0.0};
          layout.columnWidths   = new int   [] {20 , 7  , 100, 20 };
          dialog.getContentPane().setLayout( layout );
      }
      dialog.setTitle( Messages.getMessage("CheckUpdate.HeadText") );
      
      dialog.okButton = new JButton();
      dialog.getContentPane().add( dialog.okButton, new GridBagConstraints( 2, 3, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets( 4, 4, 4, 4), 0, 0 ) );
      dialog.okButton.setText( Messages.getMessage("Dialog.Ok") );
      dialog.okButton.addActionListener( new ActionListener() {
        public void actionPerformed( ActionEvent e ) {
          dialog.setVisible( false );
        }
      } );
      dialog.getRootPane().setDefaultButton( dialog.okButton );
      
      dialog.statusLabel = new JLabel();
      // The status label and progressBar share the same cell at column 1, row 1, spanning two
      // columns; the fetch task hides the label when it shows the result, so only one of them is
      // visible at a time.
      dialog.getContentPane().add( dialog.statusLabel, new GridBagConstraints( 1, 1, 2, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets( 4, 4, 4, 4), 0, 0 ) );
      dialog.statusLabel.setText(Messages.getMessage("Version.Connecting"));
      // If the loader image resource is not found, the label shows its text with no icon.
      URL loaderUrl = Resource.load("ico/loader.gif");
      if(loaderUrl!=null) {
        dialog.statusLabel.setIcon( new ImageIcon( App.loadImage(loaderUrl)));
      }
      
      dialog.shareLinkField = new UrlLabel();
      dialog.getContentPane().add( dialog.shareLinkField, new GridBagConstraints( 1, 2, 2, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets( 0, 0, 0, 0), 0, 0 ) );
      String link = Messages.getMessage("ShareHint.Link");
      dialog.shareLinkField.setText(link);
      dialog.shareLinkField.setUrl(link);
      dialog.shareLinkField.setToolTipText(Messages.getMessage("ShareHint.LinkTip"));
      // Stays hidden until the fetch finds that the remote version is newer.
      dialog.shareLinkField.setVisible(false);
      
      
      dialog.progressBar = new WrappedTextLabel();
      dialog.getContentPane().add( dialog.progressBar, new GridBagConstraints( 1, 1, 2, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets( 0, 0, 0, 0), 0, 0 ) );
      dialog.progressBar.setMaxWidth(300);
      dialog.progressBar.setVisible(false);
      
      dialog.pack();
      // Setting the size after pack replaces the packed size, so the dialog opens at 400 by 198
      // whatever its content prefers.
      dialog.setSize(400, 198);
    }    
    catch (Exception ignore) {
      ignore.printStackTrace();
    }
    this.addComponentListener(this);
  }
  private String versionUrl;
  public final void setVersionUrl(String string) {
    this.versionUrl = string;
  }
}
