/*
 * Bean with tag color.cfg that only collects nested beans. Each bean added under the colorCloth
 * known class is appended to a list in arrival order, and xmlContent writes the whole list back
 * under colorCloth.
 */
package de.talrolix.xml.designer;

import de.talrolix.seife.bean.Bean;
import de.talrolix.seife.bean.IBean;
import de.talrolix.seife.bean.XmlWriter;

import java.util.ArrayList;

public class ColorConfiguration implements IBean
{
  private final Bean bean = new Bean (this);
  private ArrayList colorCloths = new ArrayList();

  public Bean getBean ()
  {
    return this.bean;
  }

  public void parseTag (String tag, String value)
  {
  }

  public void arrayInit (String tag, int size)
  {
  }

  public void arrayParse (String tag, int idx, String value)
  {
  }

  public void addBean (String tag, IBean bean, String knownClass)
  {
    // Any bean type is accepted under this known class; beans under other known classes are
    // dropped.
    if ("colorCloth".equals (knownClass)) {
      this.colorCloths.add (bean);
    }
  }

  public String getClassName ()
  {
    return null;
  }

  public String getTagName ()
  {
    return "color.cfg";
  }

  public void xmlContent (XmlWriter writer)
  {
    writer.writeBeanList ("colorCloth", this.colorCloths);
  }
}
