/*
 * ContactDesignRequest under the tag contactInfo. Every hook only delegates to the parent, so it
 * reads and writes the same contact fields and order details. It differs from the parent only in
 * its tag name and its own Bean instance.
 */
package de.talrolix.xml.designer;

import de.talrolix.seife.bean.Bean;
import de.talrolix.seife.bean.IBean;
import de.talrolix.seife.bean.SeifeException;
import de.talrolix.seife.bean.XmlWriter;

public class ContactInfo extends ContactDesignRequest implements IBean
{
  private final Bean bean = new Bean (this);

  @Override
  public Bean getBean ()
  {
    return this.bean;
  }

  @Override
  public void parseTag (String tag, String value)
  {
    super.parseTag (tag, value);
  }

  @Override
  public void arrayInit (String tag, int size)
  {
    super.arrayInit (tag, size);
  }

  @Override
  public void arrayParse (String tag, int idx, String value)
  {
    super.arrayParse (tag, idx, value);
  }

  @Override
  public void addBean (String tag, IBean bean, String knownClass) throws SeifeException
  {
    super.addBean (tag, bean, knownClass);
  }

  @Override
  public String getClassName ()
  {
    return null;
  }

  @Override
  public String getTagName ()
  {
    // ContactOrder accepts a bean of this class as its additionalContact.
    return "contactInfo";
  }

  @Override
  public void xmlContent (XmlWriter writer)
  {
    super.xmlContent (writer);
  }

}
