/*
 * Scene object with mesh data (vertices, colors, uvs, triangle and quad index arrays), transforms,
 * a material and child beans, stored as the XML tag "obj" through its Bean helper. Reading calls
 * parseTag for scalar attributes, arrayInit followed by arrayParse per element for arrays, and
 * addBean for nested beans. xmlContent writes the same attribute names. The shown setters call
 * notifyChanged, while getters hand out internal arrays and vectors directly, so edits made
 * through them send no notification.
 */
package de.talrolix.mesh;

import de.talrolix.mesh.material.Material;
import de.talrolix.seife.bean.Bean;
import de.talrolix.seife.bean.IBean;
import de.talrolix.seife.bean.SeifeException;
import de.talrolix.seife.bean.XmlWriter;
import de.talrolix.seife.bfw.util.MatrixF;
import de.talrolix.seife.bfw.util.Vec2F;
import de.talrolix.seife.bfw.util.Vec3F;

import java.util.ArrayList;

/**
 * A 3d object
 */
public class Obj3d extends MeshObject implements IBean
{
  // IBean stuff
  private final Bean bean = new Bean(this);
  /**
   * Every parse method delegates value conversion to this helper.
   */
  public Bean getBean()
  {
    return bean;
  }
  /**
   * Synchronized on this object, so notifications are serialized with other code locking the same
   * object.
   */
  @Override
  public final synchronized void notifyChanged()
  {
    super.notifyChanged();
  }

  // Obj data
  private MatrixF transform2;
  private String name;
  private boolean marked;
  private boolean invisible;
  /**
   * Read from "subsurf" and exposed as getRenderMode.
   */
  private int subsurf;
  private Vec3F translate;
  private Vec3F scale;
  private Vec3F rotate;
  private Vec3F[] vertices;
  private Vec3F[] colors;
  private Vec3F pos;
  private Vec2F[] texture;
  private int[] faceIdx;
  private int[] texIdx;
  private int[] faceIdx4;
  private int[] texIdx4;
  private Material material;
  /**
   * Raw list that receives every bean added under "subs", in arrival order. It is returned
   * directly as the children list.
   */
  private ArrayList subs = new ArrayList();

  // Xml stuff
  public void parseTag(String attrName, String attrValue)
    throws SeifeException
  {
    MatrixF mtx2;
    String nam;
    Boolean bool;
    Integer integ;
    Vec3F v3;
    if ("mtx".equals(attrName))
    {
      if ((mtx2 = getBean().parseMatrixF(attrName, attrValue)) != null)
      {
        transform2 = mtx2;
        return;
      }
    }
    else if ("name".equals(attrName))
    {
      if ((nam = getBean().parseString(attrName, attrValue)) != null)
      {
        name = nam;
        return;
      }
    }
    else if ("marked".equals(attrName))
    {
      if ((bool = getBean().parseBoolean(attrName, attrValue)) != null)
      {
        marked = bool;
        return;
      }
    }
    else if ("invisible".equals(attrName))
    {
      if ((bool = getBean().parseBoolean(attrName, attrValue)) != null)
      {
        invisible = bool;
        return;
      }
    }
    else if ("subsurf".equals(attrName))
    {
      if ((integ = getBean().parseInt(attrName, attrValue)) != null)
      {
        subsurf = integ;
        return;
      }
    }
    else if ("translate".equals(attrName))
    {
      if ((v3 = getBean().parseVec3F(attrName, attrValue)) != null)
      {
        translate = v3;
        return;
      }
    }
    else if ("scale".equals(attrName))
    {
      if ((v3 = getBean().parseVec3F(attrName, attrValue)) != null)
      {
        scale = v3;
        return;
      }
    }
    else if ("rotate".equals(attrName))
    {
      if ((v3 = getBean().parseVec3F(attrName, attrValue)) != null)
      {
        rotate = v3;
        return;
      }
    }
    else if ("pos".equals(attrName))
    {
      if ((v3 = getBean().parseVec3F(attrName, attrValue)) != null)
      {
        pos = v3;
        return;
      }
    }
  }
  
  /**
   * Replaces the named array with a new one of the given size, discarding any previous content. It
   * must run before arrayParse for the same name. Unknown names are ignored.
   */
  public void arrayInit(String attrName, int size)
  {
    if ("vertex".equals(attrName))
    {
      vertices = new Vec3F[size];
      return;
    }
    if ("colors".equals(attrName))
    {
      colors = new Vec3F[size];
      return;
    }
    if ("texture".equals(attrName))
    {
      texture = new Vec2F[size];
      return;
    }
    if ("faceIdx".equals(attrName))
    {
      faceIdx = new int[size];
      return;
    }
    if ("texIdx".equals(attrName))
    {
      texIdx = new int[size];
      return;
    }
    if ("faceIdx4".equals(attrName))
    {
      faceIdx4 = new int[size];
      return;
    }
    if ("texIdx4".equals(attrName))
    {
      texIdx4 = new int[size];
      return;
    }
  }
  
  /**
   * idx must lie in [0, size) for the array from arrayInit. Otherwise it throws
   * ArrayIndexOutOfBoundsException, or NullPointerException if that array was never allocated.
   */
  public void arrayParse(String attrName, int idx, String s)
    throws SeifeException
  {
    if ("vertex".equals(attrName))
    {
      vertices[idx] = getBean().parseVec3F(attrName, s);
      return;
    }
    if ("colors".equals(attrName))
    {
      colors[idx] = getBean().parseVec3F(attrName, s);
      return;
    }
    if ("texture".equals(attrName))
    {
      texture[idx] = getBean().parseVec2F(attrName, s);
      return;
    }
    if ("faceIdx".equals(attrName))
    {
      // The parsed value is unboxed into an int array, so a null parse result throws
      // NullPointerException here. The vector arrays above simply store null instead.
      faceIdx[idx] = getBean().parseInt(attrName, s);
      return;
    }
    if ("texIdx".equals(attrName))
    {
      texIdx[idx] = getBean().parseInt(attrName, s);
      return;
    }
    if ("faceIdx4".equals(attrName))
    {
      faceIdx4[idx] = getBean().parseInt(attrName, s);
      return;
    }
    if ("texIdx4".equals(attrName))
    {
      texIdx4[idx] = getBean().parseInt(attrName, s);
      return;
    }
  }
  
  /**
   * A second "material" replaces the first. A non-Material bean throws SeifeException. "subs"
   * accepts any bean, and other names are ignored.
   */
  public void addBean(String className, IBean b, String attrName)
    throws SeifeException
  {
    if ("material".equals(attrName))
    {
      if (b instanceof Material)
      {
        material = (Material)b;
        return;
      }
      else
      {
        throw new SeifeException("not an instanceof Material:" + b);
      }
    }
    if ("subs".equals(attrName))
    {
      subs.add(b);
      return;
    }
  }

  public String getClassName()
  {
    return null;
  }
  public String getTagName()
  {
    return "obj";
  }
  /**
   * Writes the same names that parseTag, arrayInit and addBean recognise.
   */
  public void xmlContent(XmlWriter xw)
  {
    xw.writeMatrixF("mtx", transform2);
    xw.writeString("name", name);
    xw.writeBoolean("marked", marked);
    xw.writeBoolean("invisible", invisible);
    xw.writeInt("subsurf", subsurf);
    xw.writeVec3F("translate", translate);
    xw.writeVec3F("scale", scale);
    xw.writeVec3F("rotate", rotate);
    xw.writeVec3FArray("vertex", vertices);
    xw.writeVec3FArray("colors", colors);
    xw.writeVec3F("pos", pos);
    xw.writeVec2FArray("texture", texture);
    xw.writeIntArray("faceIdx", faceIdx);
    xw.writeIntArray("texIdx", texIdx);
    xw.writeIntArray("faceIdx4", faceIdx4);
    xw.writeIntArray("texIdx4", texIdx4);
    xw.writeBean("material", material);
    xw.writeBeanList("subs", subs);
  }

  @Override
  public final MatrixF getLocalTransform()
  {
    return transform2;
  }

  /**
   * Stores the matrix reference without copying, then notifies listeners.
   */
  @Override
  public final void applyTransform(MatrixF transform)
  {
    transform2 = transform;
    notifyChanged();
  }

  @Override
  public final String getObjectName()
  {
    return name;
  }

  @Override
  public final boolean isHidden()
  {
    return invisible;
  }

  public final void setInvisible(boolean newInvisible)
  {
    invisible = newInvisible;
    notifyChanged();
  }

  @Override
  public final int getRenderMode()
  {
    return subsurf;
  }

  @Override
  public final Vec3F getTranslation()
  {
    return translate;
  }

  @Override
  public final Vec3F getScale()
  {
    return scale;
  }

  @Override
  public final Vec3F getRotation()
  {
    return rotate;
  }

  @Override
  public final Vec3F[] getVertices()
  {
    return vertices;
  }

  @Override
  public final Vec3F[] getColors()
  {
    return colors;
  }

  /**
   * Stores the array reference as given, with no check that its length matches vertices.
   */
  @Override
  public final void setColors(Vec3F[] newColors)
  {
    colors = newColors;
    notifyChanged();
  }

  @Override
  public final Vec2F[] getTexCoords()
  {
    return texture;
  }

  @Override
  public final int[] getTriangleIndices()
  {
    // Flat index array returned as stored. Changes made through it do not call notifyChanged.
    return faceIdx;
  }

  @Override
  public final int[] getTriangleTexIndices()
  {
    return texIdx;
  }

  @Override
  public final int[] getQuadIndices()
  {
    return faceIdx4;
  }

  @Override
  public final int[] getQuadTexIndices()
  {
    return texIdx4;
  }

  @Override
  public final Material getMaterial()
  {
    return material;
  }

  public final void setMaterial(Material newMaterial)
  {
    material = newMaterial;
    notifyChanged();
  }

  @Override
  public final ArrayList getChildren()
  {
    return subs;
  }
}
