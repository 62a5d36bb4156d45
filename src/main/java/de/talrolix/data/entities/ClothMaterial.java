/*
 * Holds one cloth material (SKU, name, color, price per square centimetre, comment) and moves it
 * to and from XML through the bean framework. parseTag fills fields from child tags, and
 * xmlContent writes them back under the same tag names, so a written material reads back into the
 * same fields.
 */
package de.talrolix.data.entities;

import de.talrolix.seife.bean.Bean;
import de.talrolix.seife.bean.IBean;
import de.talrolix.seife.bean.SeifeException;
import de.talrolix.seife.bean.XmlWriter;
import de.talrolix.util.ClothMaterialFactory;

public class ClothMaterial extends ClothMaterialFactory implements IBean {

  /**
   * Bean helper bound to this object, used by parseTag to convert tag text.
   */
  private final Bean bean = new Bean(this);

  private String sku;

  private String name;

  private String colorString;

  private double priceSquareCm;

  private String comment;

  public Bean getBean() {
    return bean;
  }

  /**
   * Empty, so nested beans passed here are not kept.
   */
  public void addBean(String s, IBean iBean, String s1) {
  }

  public void parseTag(String tag, String content) throws SeifeException {

    // Each known tag sets its field only when the parse returns non-null; otherwise the field
    // keeps its previous value. Unknown tags are ignored, and the XML tag color fills colorString.
    if ("sku".equals(tag)) {
      String v;
      if ((v = getBean().parseString(tag, content)) != null) this.sku = v;
    } else if ("name".equals(tag)) {
      String v;
      if ((v = getBean().parseString(tag, content)) != null) this.name = v;
    } else if ("color".equals(tag)) {
      String v;
      if ((v = getBean().parseString(tag, content)) != null) this.colorString = v;
    } else if ("priceSquareCm".equals(tag)) {
      Double v;
      // Unboxed into a primitive, so priceSquareCm stays 0.0 until a priceSquareCm tag parses.
      if ((v = getBean().parseDouble(tag, content)) != null) this.priceSquareCm = v;
    } else if ("comment".equals(tag)) {
      String v;
      if ((v = getBean().parseString(tag, content)) != null) this.comment = v;
    }
  }

  public String getClassName() {
    return null;
  }

  public String getTagName() {
    return "clothMaterial";
  }

  /**
   * There are no array-valued properties, so both array callbacks do nothing.
   */
  public void arrayInit(String name, int index) {
  }

  public void arrayParse(String name, int index, String content) {
  }

  public void xmlContent(XmlWriter writer) {

    // These tag names must match those in parseTag, or a written material will not read back.
    writer.writeString("sku", this.sku);
    writer.writeString("name", this.name);
    writer.writeString("color", this.colorString);
    writer.writeDouble("priceSquareCm", this.priceSquareCm);
    writer.writeString("comment", this.comment);

  }

  @Override
  public String getSku() {
    return sku;
  }

  @Override
  public void setSku(String sku) {
    this.sku = sku;
  }

  @Override
  public String getName() {
    return name;
  }

  @Override
  public void setName(String name) {
    this.name = name;
  }

  @Override
  public String getColorString() {
    return colorString;
  }

  @Override
  public void setColorString(String colorString) {
    this.colorString = colorString;
  }

  @Override
  public double getPriceSquareCm() {
    return priceSquareCm;
  }

  @Override
  public void setPriceSquareCm(double priceSquareCm) {
    this.priceSquareCm = priceSquareCm;
  }

  @Override
  public String getComment() {
    return comment;
  }

  @Override
  public void setComment(String comment) {
    this.comment = comment;
  }
}
