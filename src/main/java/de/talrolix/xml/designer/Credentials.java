/*
 * Bean with tag cred holding a username and a password, read from the u and p tags and written
 * back under the same names. Values come from parseTag or the two setters. There are no getters,
 * so the values are read only by xmlContent.
 */
package de.talrolix.xml.designer;

import de.talrolix.seife.bean.Bean;
import de.talrolix.seife.bean.IBean;
import de.talrolix.seife.bean.XmlWriter;

public class Credentials implements IBean
{
  private final Bean bean = new Bean (this);
  private String username;
  private String password;

  public Bean getBean ()
  {
    return this.bean;
  }

  public void parseTag (String tag, String value)
  {
    if ("u".equals (tag)) {
      String obj = getBean().parseString (tag, value);
      // A null from parseString keeps the previous username; the p branch does the same for the
      // password.
      if (obj == null) return;
      this.username = obj;
    }
    else if ("p".equals (tag)) {
      String obj = getBean().parseString (tag, value);
      if (obj == null) return;
      this.password = obj;
    }
  }

  public void arrayInit (String tag, int size)
  {
  }

  public void arrayParse (String tag, int idx, String value)
  {
  }

  /**
   * Nested beans are ignored.
   */
  public void addBean (String tag, IBean bean, String knownClass)
  {
  }

  public String getClassName ()
  {
    return null;
  }

  public String getTagName ()
  {
    return "cred";
  }

  public void xmlContent (XmlWriter writer)
  {
    writer.writeString ("u", this.username);
    writer.writeString ("p", this.password);
  }

  public final void setUsername (String username)
  {
    this.username = username;
  }

  public final void setPassword (String password)
  {
    this.password = password;
  }

}
