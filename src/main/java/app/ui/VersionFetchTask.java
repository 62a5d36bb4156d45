/*
 * Fetches the remote version on a background thread and reports it in the dialog. run reads the
 * first line of the HTTP response into the dialog's remoteVersion, or records an error message if
 * an HTTP or I/O error occurs. In both cases it closes the connection and hands the display step
 * to the Swing event thread, where the app version is compared with the remote one to pick the
 * update, beta or latest message.
 */
package app.ui;

import de.talrolix.util.Version;

import java.io.IOException;
import java.io.Reader;
import java.net.URL;
import java.text.ParseException;

import javax.swing.SwingUtilities;

final class VersionFetchTask implements Runnable {
    final VersionCheckDialog dialog;
    private URL            url;
    VersionFetchTask(VersionCheckDialog dialog, URL url) {
      this.dialog = dialog;
      this.url = url;
    }
    public void run() {
      HttpGetConnection connection = null;
      try {
        connection = new HttpGetConnection();
        connection.open(url);
        Reader reader = connection.getReader(false);
        StringBuilder builder = new StringBuilder(10);
        int ch;
        // Reading stops at the first carriage return or line feed, or at the end of the stream, so
        // a body "2.1.0\n..." yields "2.1.0" and an empty body yields an empty string.
        while((ch=reader.read()) >= 0) {
          if(ch=='\r' || ch=='\n') break;
          builder.append((char)ch);
        }
        this.dialog.remoteVersion = builder.toString();
        
        Log.error(this.dialog.remoteVersion);
        
      }
      catch (HttpConnection.HttpException he) {
        // The localized message is used first and the plain message only if it is null. If both
        // are null, errorMessage stays null and the display step takes the non-error path.
        dialog.errorMessage = he.getLocalizedMessage();
        if(dialog.errorMessage==null) {
          dialog.errorMessage = he.getMessage();
        }
      }
      catch (IOException ioe) {
        dialog.errorMessage = ioe.getLocalizedMessage();
        if(dialog.errorMessage==null) {
          dialog.errorMessage = ioe.getMessage();
        }
      }
      finally {
        // Runs after success and failure alike; connection is null here only if the
        // HttpGetConnection constructor threw.
        if(connection!=null) connection.close();
        // Swing components are updated only through invokeLater, after a failure too, so the
        // dialog does not stay on "Connecting".
        SwingUtilities.invokeLater(new Runnable() {
          public void run() {
            VersionCheckDialog dialog = VersionFetchTask.this.dialog;
            dialog.statusLabel.setVisible(false);
            dialog.progressBar.setVisible(true);
            if(dialog.errorMessage==null) {
              try {
                Version remoteVersion = Version.parse(dialog.remoteVersion);
                Version appVersion    = Version.parse(App.getVersion());
                // A negative result means the running app version is older than the remote one,
                // which shows the update message and the share link; a positive result shows the
                // beta message, and zero shows the latest message.
                int res = appVersion.compareTo(remoteVersion);
                if(res<0) {
                  dialog.progressBar.setText( Messages.format("Version.PleaseUpdate", new Object[] {dialog.remoteVersion}));
                  dialog.shareLinkField.setVisible(true);
                }
                else if(res>0) {
                  dialog.progressBar.setText( Messages.format("Version.Beta", new Object[] {dialog.remoteVersion}));
                }
                else {
                  dialog.progressBar.setText( Messages.format("Version.Latest", new Object[] {dialog.remoteVersion}));
                }
              }
              catch (ParseException | NumberFormatException pe) {
                dialog.progressBar.setText(Messages.getMessage("Version.Problem"));
              }
            }
            else {
              // The status label is hidden by now; the message goes where the result would.
              dialog.progressBar.setText(dialog.errorMessage);
            }
          }
        });
      }
    }
  }
