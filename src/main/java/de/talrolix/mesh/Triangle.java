/*
 * Contract for a drawable mesh triangle. It is filled by index from shared arrays and can report
 * its corners, centroid and normal. Flags control drawing, and a cached per-triangle render object
 * can be attached.
 */
package de.talrolix.mesh;

import de.talrolix.mesh.material.Material;
import de.talrolix.seife.bfw.util.Vec2F;
import de.talrolix.seife.bfw.util.Vec3F;

/**
 * take care: centroid data is precalculated...
 */
public interface Triangle
{
  public void draw(IMemImageCanvas canvas, Material defaultMaterial);
  /**
   * MeshTriangle writes into whichever outputs are non-null and returns pos.
   */
  public Vec3F centroid(Vec3F pos, Vec2F uv, Vec3F rgb);
  public Vec3F[] getVertices();
  public Vec3F getVertex(int idx);
  /**
   * In MeshTriangle, indices[0..2] index vertices and indices[3..5] index texture coordinates.
   */
  public void setData(
    int indices[], Vec3F triangles[],
    Vec3F v[], Vec2F texture[], Vec3F colors[]);
  public void setVertices(
    int indices[], Vec3F triangles[], Vec3F v[], Vec3F colors[]);
  public void setVertexNormals(
    int indices[], Vec3F normals[], Vec3F tangents[]);
  public Vec3F getNormal();
  public void setFlags(int flags);
  /**
   * AbstractTriangle creates a Centroid here on first call and caches it.
   */
  public Object getRenderData();
  public void setRenderData(Object renderData);
}
