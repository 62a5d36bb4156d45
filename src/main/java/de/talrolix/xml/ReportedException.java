/*
 * Exception report bean carrying a message, a localized message, a stack trace and a nested cause
 * report, written to and read from XML through the seife bean framework. It also extends
 * ErrorReporter; the overridden show methods store each piece in a field rather than display it.
 * parseTag and addBean restore the same fields when reading, and xmlContent writes them under the
 * names message, localizedMessage, stackTrace and cause. Because cause is itself a
 * ReportedException, a report can form a chain of any depth.
 */
package de.talrolix.xml;

import de.talrolix.seife.bean.Bean;
import de.talrolix.seife.bean.IBean;
import de.talrolix.seife.bean.SeifeException;
import de.talrolix.seife.bean.XmlWriter;

import app.ui.ErrorReporter;

public class ReportedException extends ErrorReporter implements IBean
{
  private final Bean bean = new Bean (this);
  private String message;
  private String localizedMessage;
  private String stackTrace;
  private ReportedException cause;

  public Bean getBean ()
  {
    return this.bean;
  }

  public void parseTag (String tag, String value)
  {
    // In each branch a null from parseString leaves the field unchanged; unknown tags are ignored.
    if ("message".equals (tag)) {
      String obj = getBean().parseString (tag, value);
      if (obj == null) return;
      this.message = obj;
    }
    else if ("localizedMessage".equals (tag)) {
      String obj = getBean().parseString (tag, value);
      if (obj == null) return;
      this.localizedMessage = obj;
    }
    else if ("stackTrace".equals (tag)) {
      String obj = getBean().parseString (tag, value);
      if (obj == null) return;
      this.stackTrace = obj;
    }
  }

  public void arrayInit (String tag, int size)
  {
  }

  public void arrayParse (String tag, int idx, String value)
  {
  }

  public void addBean (String tag, IBean bean, String knownClass)
      throws SeifeException
  {
    // Matched on knownClass, not tag; a bean of any other type here raises SeifeException.
    if ("cause".equals (knownClass)) {
      if (bean instanceof ReportedException) {
        this.cause = (ReportedException) bean;
      }
      else {
        throw new SeifeException ("not an instanceof ReportedException:" + bean);
      }
    }
  }

  public String getClassName ()
  {
    return null;
  }

  public String getTagName ()
  {
    return "ReportedException";
  }

  public void xmlContent (XmlWriter writer)
  {
    writer.writeString ("message", this.message);
    writer.writeString ("localizedMessage", this.localizedMessage);
    writer.writeString ("stackTrace", this.stackTrace);
    writer.writeBean ("cause", this.cause);
  }

  public final String getMessageText ()
  {
    return this.message;
  }

  @Override
  public final void showMessage (String message)
  {
    this.message = message;
  }

  @Override
  public final void showLocalizedMessage (String localizedMessage)
  {
    this.localizedMessage = localizedMessage;
  }

  @Override
  public final void showStackTrace (String stackTrace)
  {
    this.stackTrace = stackTrace;
  }

  /**
   * Stores the given report as this one's cause, which xmlContent then writes as a nested bean.
   */
  @Override
  public final void showReport (ReportedException report)
  {
    this.cause = report;
  }
}
