/*
 * Triangle with three named corners (vertex0 to vertex2) plus the inherited per-corner arrays.
 * setData fills it in two steps: setVertices takes positions from two index-aligned arrays and
 * optional colors, then setTexCoords takes uvs and recomputes the face normal. vertices[] feeds
 * the normal and edge sharing, while vertex0 to vertex2 feed drawing and the centroid. draw picks
 * one canvas fill routine from the flag bits and can add an outline.
 */
package de.talrolix.mesh;

import de.talrolix.mesh.material.Material;
import de.talrolix.seife.bfw.util.Vec2F;
import de.talrolix.seife.bfw.util.Vec3F;

/**
 * take care: centroid data is precalculated...
 */
public class MeshTriangle extends AbstractTriangle implements Triangle
{
  protected Vec3F vertex0;
  protected Vec3F vertex1;
  protected Vec3F vertex2;

  static
  {
    new Vec3F(1, 0, 0);
  }

  public MeshTriangle(byte type)
  {
    super(3);
  }

  /**
   * Allocates four slots, but every setter here fills only the first three.
   */
  protected MeshTriangle()
  {
    super(4);
  }

  public void setData(
    int indices[], Vec3F triangles[],
    Vec3F v[], Vec2F texture[], Vec3F colors[])
  {
    // Order matters: setTexCoords calls computeNormal, which reads vertices[0..2]. On a fresh
    // triangle those are still null until setVertices runs.
    setVertices(indices, triangles, v, colors);
    setTexCoords(indices, texture);
  }

  /**
   * indices needs at least three entries. colors must be non-null, and an empty array leaves the
   * corner colors unset. The line color is reset to white.
   */
  public void setVertices(int indices[], Vec3F triangles[], Vec3F v[], Vec3F colors[])
  {
    for (int i = 0; i < 3; i += 1)
    {
      this.vertices[i] = triangles[indices[i]];
      if (colors.length > 0)
      {
        this.colors[i] = colors[indices[i]];
      }
    }
    this.lineColor = 0xffffffff; // white
    // These come from v with the same three indices used for vertices[], which come from
    // triangles. Drawing and the centroid use these fields, not vertices[].
    vertex0 = v[indices[0]];
    vertex1 = v[indices[1]];
    vertex2 = v[indices[2]];
  }

  /**
   * Stores references from texture at indices[3..5], replacing the Vec2F objects created by the
   * constructor. indices therefore needs at least six entries here.
   */
  public void setTexCoords(int indices[], Vec2F texture[])
  {
    texCoords[0] = texture[indices[3]];
    texCoords[1] = texture[indices[4]];
    texCoords[2] = texture[indices[5]];
    computeNormal();
  }

  /**
   * Stores references, not copies, from the first three indices, so edits to the shared arrays
   * show up here.
   */
  public void setVertexNormals(int indices[], Vec3F normals[], Vec3F tangents[])
  {
    for (int i = 0; i < 3; i += 1)
    {
      this.normals[i] = normals[indices[i]];
      this.tangents[i] = tangents[indices[i]];
    }
  }

  public final Vec3F getNormal()
  {
    // Computes the normal lazily on first call. Later calls return the cached field until
    // setTexCoords recomputes it.
    return normal != null ? normal : computeNormal();
  }

  /**
   * Builds the normalized cross product of (v1 - v0) and (v2 - v0). For example, corners (0,0,0),
   * (1,0,0) and (0,1,0) give (0,0,1), so the corner order sets the normal's direction.
   */
  protected final Vec3F computeNormal()
  {
    normal = new Vec3F(vertices[1]);
    Vec3F v2 = new Vec3F(vertices[2]);
    normal.sub(vertices[0]);
    v2.sub(vertices[0]);
    return normal.cross(v2).normalize();
  }

  /**
   * position, uv and rgb need to point to a temp vector,
   * otherwise they must be null!
   */
  public Vec3F centroid(Vec3F position, Vec2F uv, Vec3F rgb)
  {
    // Averages the three corners. For example, (0,0,0), (3,0,0) and (0,3,0) give (1,1,0).
    if (position != null)
    {
      position.set(vertex0);
      position.add(vertex1);
      position.add(vertex2);
      position.mul(1.0f / 3.0f);
    }
    if ((uv != null) && (texCoords != null))
    {
      uv.set(texCoords[0]);
      uv.add(texCoords[1]);
      uv.add(texCoords[2]);
      uv.mul(1.0f / 3.0f);
    }
    if ((rgb != null) && (colors != null))
    {
      rgb.set(colors[0]);
      rgb.add(colors[1]);
      rgb.add(colors[2]);
      rgb.mul(1.0f / 3.0f);
    }
    return position;
  }

  // flag bits: 1 = outline, 2 = vertex colors, 4 = textured, 8 = phong normal mapped
  public void draw(IMemImageCanvas canvas, Material defaultMaterial)
  {
    // The texture bit wins. With bit 2 also set, the triangle gets texture plus vertex colors,
    // otherwise texture only. Bit 8 is reached only when neither 4 nor 2 is set, so flags 12 draws
    // texture only.
    if ((flags & 4) != 0)
    {
      if ((flags & 2) != 0)
      {
        canvas.drawClippedTriangle(
          vertex0, vertex1, vertex2,
          texCoords[0], texCoords[1], texCoords[2],
          colors[0], colors[1], colors[2],
          defaultMaterial);
      }
      else
      {
        canvas.drawClippedTriangleTexture(
          vertex0, vertex1, vertex2,
          texCoords[0], texCoords[1], texCoords[2],
          defaultMaterial);
      }
    }
    else if ((flags & 2) != 0)
    {
      canvas.drawClippedTriangleGouraud(
        vertex0, vertex1, vertex2,
        colors[0], colors[1], colors[2],
        defaultMaterial);
    }
    else if ((flags & 8) != 0)
    {
      canvas.drawClippedTrianglePhongNormalMapped(
        vertex0, vertex1, vertex2,
        vertices[0], vertices[1], vertices[2],
        tangents[0], tangents[1], tangents[2],
        texCoords[0], texCoords[1], texCoords[2],
        defaultMaterial);
    }
    // The outline is drawn independently of the fill. For example, flags 1 draws only edges and
    // flags 9 draws a phong fill plus edges.
    if ((flags & 1) != 0)
    {
      canvas.drawLine(vertex0, vertex1, lineColor);
      canvas.drawLine(vertex1, vertex2, lineColor);
      canvas.drawLine(vertex2, vertex0, lineColor);
    }
  }

  public Vec3F getVertex(int idx)
  {
    switch (idx)
    {
      case 0 :
        return vertex0;
      case 1 :
        return vertex1;
      case 2 :
        return vertex2;
    }
    // Any index other than 0, 1 or 2 falls back to vertex0 instead of throwing.
    return vertex0;
  }
}
