/*
 * Holds the position, texture coordinate and third vector produced by Triangle.centroid, computed
 * once in the constructor and never recomputed. It also keeps a list of VertexNormal listeners and
 * a dirty flag.
 */
package de.talrolix.mesh;

import de.talrolix.seife.bfw.util.Vec2F;
import de.talrolix.seife.bfw.util.Vec3F;

import java.util.Iterator;
import java.util.LinkedList;

/**
 * Centroid data of a triangle, computed once on construction.
 */
public final class Centroid
{
  private final Vec3F centroid;
  private final Vec2F centroidTexCoord;
  private final Vec3F centroidNormal;
  /**
   * Only bit 1 is used. markDirty sets it and nothing in this class clears it.
   */
  private int flags;
  private final LinkedList listeners = new LinkedList();

  public Centroid(Triangle triangle)
  {
    centroid = new Vec3F();
    centroidTexCoord = new Vec2F();
    centroidNormal = new Vec3F();
    // The three outputs are allocated first because centroid writes into the given objects rather
    // than returning new ones.
    triangle.centroid(centroid, centroidTexCoord, centroidNormal);
  }

  public final void addListener(VertexNormal vn)
  {
    listeners.add(vn);
  }

  public final Iterator listenerIterator()
  {
    return listeners.iterator();
  }

  public final boolean isDirty()
  {
    return ((flags & 1) != 0);
  }

  public final void markDirty()
  {
    flags |= 1;
  }

  public final Vec3F getCentroid()
  {
    return centroid;
  }

  public final Vec2F getCentroidTexCoord()
  {
    return centroidTexCoord;
  }

  public final Vec3F getCentroidNormal()
  {
    return centroidNormal;
  }
}
