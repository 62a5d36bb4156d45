/*
 * Contact bean that also carries one nested WeebOrder under the orderDetails known class, while
 * keeping Contact's contactOrder tag. Each hook delegates to Contact first. addBean then stores
 * the order or throws SeifeException for a bean of another type, and xmlContent writes the order
 * after all fifteen contact fields.
 */
package de.talrolix.xml.designer;

import de.talrolix.data.entities.WeebOrder;
import de.talrolix.seife.bean.Bean;
import de.talrolix.seife.bean.IBean;
import de.talrolix.seife.bean.SeifeException;
import de.talrolix.seife.bean.XmlWriter;

public class ContactDesignRequest extends Contact implements IBean
{
  /**
   * Because getBean is overridden, Contact's parseTag calls go through this Bean, or through a
   * subclass's own, rather than the one Contact creates.
   */
  private final Bean bean = new Bean (this);
  private WeebOrder orderDetails;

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
    // Contact ignores every nested bean, so this is the only place orderDetails is taken.
    if ("orderDetails".equals (knownClass)) {
      if (bean instanceof WeebOrder) {
        this.orderDetails = (WeebOrder) bean;
      }
      else {
        throw new SeifeException ("not an instanceof WeebOrder:" + bean);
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
    writer.writeBean ("orderDetails", this.orderDetails);
  }
}
