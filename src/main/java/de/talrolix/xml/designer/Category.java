/*
 * Bean with tag category that adds one URL field to whatever NodeNamed reads and writes. Every
 * parse and bean hook first delegates to NodeNamed. parseTag then also picks up the url tag, and
 * xmlContent writes the parent's content before the url.
 */
package de.talrolix.xml.designer;

import de.talrolix.seife.bean.Bean;
import de.talrolix.seife.bean.IBean;
import de.talrolix.seife.bean.SeifeException;
import de.talrolix.seife.bean.XmlWriter;

import java.net.URL;

public class Category extends NodeNamed implements IBean
{
  private final Bean bean = new Bean (this);
  private URL url;

  @Override
  public Bean getBean ()
  {
    return this.bean;
  }

  @Override
  public void parseTag (String tag, String value) throws SeifeException
  {
    // The parent sees every tag first, url included, before this class checks for url.
    super.parseTag (tag, value);
    if ("url".equals (tag)) {
      URL obj = getBean().parseURL (tag, value);
      // A null from parseURL keeps the previous url.
      if (obj == null) return;
      this.url = obj;
    }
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
  public void addBean (String tag, IBean bean, String knownClass)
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
    return "category";
  }

  @Override
  public void xmlContent (XmlWriter writer)
  {
    super.xmlContent (writer);
    // Written after the parent's content.
    writer.writeUrl ("url", this.url);
  }
}
