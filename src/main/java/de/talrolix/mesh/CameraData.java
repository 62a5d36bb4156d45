/*
 * Stores a camera's label and its target, eye and up vectors, filled field by field through
 * parseTag and written back by xmlContent in the order label, target, eye, up. The getters return
 * the stored Vec3F objects themselves and the setters store the given ones, so changing a returned
 * vector changes this camera.
 */
package de.talrolix.mesh;

import de.talrolix.seife.bean.Bean;
import de.talrolix.seife.bean.IBean;
import de.talrolix.seife.bean.SeifeException;
import de.talrolix.seife.bean.XmlWriter;
import de.talrolix.seife.bfw.util.Vec3F;

/**
 * Camera with plain fields, under the XML tag "camera". The target is the camera position and the
 * eye the point looked at; the defaults are view preset 0.
 */
public class CameraData extends Camera implements IBean
{
  /**
   * Bound to this object; XmlWriter.writeBean exports through it, and parseTag parses with it.
   */
  private final Bean bean = new Bean(this);
  private String label;
  private Vec3F target = new Vec3F(0.32f, -6f, 0f);
  private Vec3F eye = new Vec3F();
  private Vec3F up = new Vec3F(0f, 0f, 1f);

  public Bean getBean()
  {
    return bean;
  }

  public void parseTag(String attrName, String attrValue)
    throws SeifeException
  {
    // Unknown names leave every field as it was; unlike the vectors, the label takes the parse
    // result even when it is null.
    if ("label".equals(attrName))
      label = getBean().parseString(attrName, attrValue);
    else if ("target".equals(attrName))
      target = keep(target, getBean().parseVec3F(attrName, attrValue));
    else if ("eye".equals(attrName))
      eye = keep(eye, getBean().parseVec3F(attrName, attrValue));
    else if ("up".equals(attrName))
      up = keep(up, getBean().parseVec3F(attrName, attrValue));
  }

  // a null parse result (value still to come) keeps the current vector
  private static Vec3F keep(Vec3F old, Vec3F parsed)
  {
    return parsed != null ? parsed : old;
  }

  public void arrayInit(String attrName, int size)
  {
  }

  public void arrayParse(String attrName, int idx, String s)
  {
  }

  public void addBean(String className, IBean b, String attrName)
  {
  }

  public String getClassName()
  {
    return null;
  }

  public String getTagName()
  {
    return "camera";
  }

  public void xmlContent(XmlWriter xw)
  {
    // A null label or vector becomes an empty element rather than being skipped.
    xw.writeString("label", label);
    xw.writeVec3F("target", target);
    xw.writeVec3F("eye", eye);
    xw.writeVec3F("up", up);
  }

  public Vec3F getEye()
  {
    return eye;
  }

  public void setEye(Vec3F v)
  {
    eye = v;
  }

  public Vec3F getTarget()
  {
    return target;
  }

  public void setTarget(Vec3F v)
  {
    target = v;
  }

  public Vec3F getUp()
  {
    return up;
  }

  public void setUp(Vec3F v)
  {
    up = v;
  }

  public String getLabel()
  {
    return label;
  }

  public void setLabel(String label)
  {
    this.label = label;
  }
}
