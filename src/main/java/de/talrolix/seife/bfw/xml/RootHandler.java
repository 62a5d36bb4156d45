/*
 * Receives parse events and routes them to a stack of beans: the first element builds a bean from
 * its "c" attribute and pushes it, and later start tags, text and end tags go to the bean on top.
 * Each "CLASS" end tag pops the top bean and keeps it as the class bean, which endDocument
 * publishes as the root. Aliases live in one static map shared by every handler.
 */
package de.talrolix.seife.bfw.xml;

import de.talrolix.seife.bean.Bean;
import de.talrolix.seife.bean.IBean;
import de.talrolix.seife.bean.ParseStack;
import de.talrolix.seife.bean.SeifeException;
import de.talrolix.seife.bean.XmlWriter;

import java.util.Hashtable;
import java.util.TreeMap;

public class RootHandler extends Bean {
  private final ParseStack  stack     = new ParseStack();
  private IBean             classBean;
  private IBean             rootBean;

  private static TreeMap    aliases   = new TreeMap();

  public static void putAlias(String key, String value) {
    if (aliases.containsKey(key)) {
      aliases.remove(key);
    }

    aliases.put(key, value);
  }

  /**
   * Returns the key itself when no alias is registered, so unknown names pass through unchanged.
   */
  public static String resolveAlias(String key) {
    if (aliases.containsKey(key)) {
      return (String) aliases.get(key);
    } else {
      return key;
    }
  }

  public String getTagName() {
    return "HndlRoot";
  }

  public void xmlContent(XmlWriter pWriter) {
  }

  public void parseTag(final String aName, final String aValue) {
  }

  /**
   * Ignores the given stack, so the handler always keeps its own.
   */
  public void setStack(ParseStack pStack) {
  }

  public RootHandler() {
    super(null);
  }

  public final void startElement2(String name, Hashtable atts) throws SeifeException {
    IBean bean;
    String clazz;

    if (!stack.isBeanStackEmpty())
      stack.peekBean().getBean().startElement2(name, atts);
    else {
      if ((clazz = (String) atts.get("c")) == null)
        throw new SeifeException("Expected a bean class specification.");

      (bean = instantiate(clazz)).getBean().setStack(stack);
      stack.pushBean(bean);
    }
  }

  public void endElement(String name) throws SeifeException {
    if (!stack.isBeanStackEmpty())
      stack.peekBean().getBean().endElement(name);

    stack.peekBean();

    if ("CLASS".equals(name))
      classBean = stack.popBean();
  }

  public void startDocument() {
  }

  public void endDocument() {
    // Until this runs, getRootBean returns null even if a CLASS element has already ended.
    rootBean = classBean;
  }

  public final IBean getRootBean() {
    return rootBean;
  }

  public final void characters(String chars) throws SeifeException {
    if (!stack.isBeanStackEmpty())
      stack.peekBean().getBean().characters(chars);
  }
}
