/*
 * Bean with tag bugtracking that pairs a time of occurrence with an exception report. parseTag
 * reads the date from occ, addBean accepts only a ReportedException under the exception known
 * class, and xmlContent writes both back under the same names. setException attaches a report in
 * code before the bean is written.
 */
package de.talrolix.xml;

import de.talrolix.seife.bean.Bean;
import de.talrolix.seife.bean.IBean;
import de.talrolix.seife.bean.SeifeException;
import de.talrolix.seife.bean.XmlWriter;

import java.util.Date;

public class Tracking implements IBean
{
  private final Bean bean = new Bean (this);
  private Date occurredAt;
  private ReportedException exception;

  public Bean getBean ()
  {
    return this.bean;
  }

  public void parseTag (String tag, String value) throws SeifeException
  {
    if ("occ".equals (tag)) {
      Date date = getBean().parseDate (tag, value);
      // A null from parseDate leaves occurredAt as it was.
      if (date == null) return;
      this.occurredAt = date;
    }
  }

  public void arrayInit (String tag, int size)
  {
  }

  public void arrayParse (String tag, int idx, String value)
  {
  }

  public void addBean (String tag, IBean bean, String knownClass) throws SeifeException
  {
    // Matched on knownClass; any bean type other than ReportedException raises SeifeException.
    if ("exception".equals (knownClass)) {
      if (bean instanceof ReportedException) {
        this.exception = (ReportedException) bean;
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
    return "bugtracking";
  }

  public void xmlContent (XmlWriter writer)
  {
    writer.writeDate ("occ", this.occurredAt);
    writer.writeBean ("exception", this.exception);
  }

  public final void setException (ReportedException exception)
  {
    this.exception = exception;
  }
}
