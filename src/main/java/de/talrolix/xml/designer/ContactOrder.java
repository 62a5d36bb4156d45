/*
 * ContactDesignRequest with tag contactOrder that may hold a second contact: a ContactInfo stored
 * under the additionalContact known class. addBean lets the parent take orderDetails first, then
 * stores the additional contact or throws SeifeException for any other bean type. xmlContent
 * writes the contact fields and order details before the additional contact.
 */
package de.talrolix.xml.designer;

import de.talrolix.seife.bean.Bean;
import de.talrolix.seife.bean.IBean;
import de.talrolix.seife.bean.SeifeException;
import de.talrolix.seife.bean.XmlWriter;

public class ContactOrder extends ContactDesignRequest implements IBean
{
  private final Bean bean = new Bean (this);
  private ContactInfo additionalContact;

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
    // Checked after super, so a bean under orderDetails still reaches the parent and is not
    // rejected here.
    if ("additionalContact".equals (knownClass)) {
      if (bean instanceof ContactInfo) {
        this.additionalContact = (ContactInfo) bean;
      }
      else {
        throw new SeifeException ("not an instanceof ContactInfo:" + bean);
      }
    }
  }

  @Override
  public String getClassName ()
  {
    return null;
  }

  @Override
  public String getTagName ()
  {
    return "contactOrder";
  }

  @Override
  public void xmlContent (XmlWriter writer)
  {
    super.xmlContent (writer);
    writer.writeBean ("additionalContact", this.additionalContact);
  }
}
