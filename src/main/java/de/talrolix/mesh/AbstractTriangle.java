/*
 * Base class for triangles that keeps per-corner arrays of vertices, texture coordinates, colors,
 * normals and tangents, each sized by the constructor argument. Only texCoords gets fresh Vec2F
 * objects; subclasses fill the other slots with shared references. getRenderData creates a
 * Centroid from this triangle on its first call and caches it, so vertex data must be set before
 * that call.
 */
package de.talrolix.mesh;

import de.talrolix.seife.bfw.util.Vec2F;
import de.talrolix.seife.bfw.util.Vec3F;

/**
 * take care: centroid data is precalculated...
 */
public abstract class AbstractTriangle implements Triangle
{
  protected int lineColor;
  protected int flags;
  protected final Vec3F[] vertices;
  protected final Vec2F[] texCoords;
  protected final Vec3F[] colors;
  protected final Vec3F[] normals;
  protected final Vec3F[] tangents;
  protected Vec3F normal;
  private Object renderData;

  public AbstractTriangle(int size)
  {
    vertices = new Vec3F[size];
    texCoords = new Vec2F[size];
    colors = new Vec3F[size];
    normals = new Vec3F[size];
    tangents = new Vec3F[size];
    for (int i = 0; i < size; ++i)
    {
      texCoords[i] = new Vec2F();
    }
  }

  /**
   * Compares corners by reference identity, not by value. Each match is written to the next slot
   * of the caller's arrays, so they need room for every match. For example, three matches throw
   * ArrayIndexOutOfBoundsException on length-2 arrays. The method returns true only when exactly
   * two corners coincide, so a triangle compared with itself gives false.
   */
  public final boolean sharesEdge(
    Triangle other, Vec3F shared[], Vec3F sharedColors[], Vec2F sharedUVs[])
  {
    Vec3F otherVertices[] = other.getVertices();
    int count = 0;
    for (int i = 0; i < otherVertices.length; ++i)
    {
      for (int j = 0; j < vertices.length; ++j)
      {
        if (otherVertices[i] == vertices[j])
        {
          shared[count] = otherVertices[i];
          sharedColors[count] = colors[j];
          sharedUVs[count] = texCoords[j];
          count += 1;
        }
      }
    }
    return (count == 2);
  }

  public final Vec3F[] getVertices()
  {
    return vertices;
  }

  public final Object getRenderData()
  {
    // The Centroid reads the corners once, when it is built. Later changes to the vertices are not
    // reflected unless setRenderData replaces or clears the cached object.
    return (renderData != null) ? renderData : (renderData = new Centroid(this));
  }

  public final void setRenderData(Object renderData)
  {
    this.renderData = renderData;
  }

  public final void setFlags(int flags)
  {
    this.flags = flags;
  }
}
