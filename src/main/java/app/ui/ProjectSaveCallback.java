/*
 * Handles the answer to a save request. A nonzero result code shows a warning dialog and passes a
 * ResultMessage with code -1 and the formatted text to the stored callback. A zero code goes on to
 * save the contact through the controller with that same callback. reportError separately posts
 * tracking data for an exception to the service URL as a multipart upload.
 */
package app.ui;

import de.talrolix.xml.ReportedException;
import de.talrolix.xml.Tracking;
import de.talrolix.xml.designer.Contact;
import de.talrolix.xml.result.ResultBase;
import de.talrolix.xml.result.ResultMessage;

import java.net.URL;

import javax.swing.JOptionPane;

/**
 * Will be informed on save result
 */
public final class ProjectSaveCallback implements ResultCallback {
  private Contact contact;
  private ResultCallback callback;
  
  public final void onResult(Object issuer, ResultBase answer) {  
    if(answer.getResCode() != 0) {
      String msg;
      // A null server message becomes an empty string before it is formatted into the dialog text.
      if((msg = answer.getResMessage()) == null) {
        msg = "";
      }
      msg = Messages.format("WizardPanel.UnableToSaveProjectState", new Object[]{msg});
      JOptionPane.showMessageDialog(null, msg,
        Messages.getMessage("WizardPanel.UnableToSaveTitle"),
       	JOptionPane.WARNING_MESSAGE);
      ResultMessage result = new ResultMessage();
      result.setResCode(-1);
      result.setResMsg(msg);
      callback.onResult(this, result);
      // Returning here keeps the contact from being saved after a failed save.
      return;
    }
    App.getInstance().getController().saveContact(contact, callback);
  }
  
  public static boolean reportError(ReportedException exception) {
    Tracking tracking = new Tracking();
    tracking.setException(exception);
    final URL url = App.getInstance().getServiceUrl();
    // Without a server there is nowhere to report to.
    if (url == null) {
      return false;
    }
    final MultipartPostConnection httpConn = new MultipartPostConnection(new BeanExporter(tracking.getBean()));
    final String fileName = "track.xml";
    boolean success = false;
    try {
      // The session cookie goes out with the request only when it is set before open.
      final String cookie = App.getInstance().getSessionCookie();
      httpConn.setCookie(cookie);
      // open the connection and post the tracking data
      httpConn.open(url);
      httpConn.writeFile(fileName, App.getContentType());
      httpConn.readResponse();
      // Reached only when open, write and read all finish without an HttpException; otherwise
      // success stays false.
      success = true;
    } catch(HttpConnection.HttpException ex) {
    } finally {
      // Runs on every path, including exceptions other than HttpException, which still propagate
      // after the close.
      httpConn.close();
    }
    return success;
  }
}
