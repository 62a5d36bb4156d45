/*
 * Contract for a software canvas that renders into an AWT Image. It covers clearing, resizing,
 * projecting points, and drawing lines and clipped triangles in several shading variants.
 * MeshTriangle.draw chooses among the triangle methods by its flag bits and passes its own corner
 * data.
 */
package de.talrolix.mesh;

import de.talrolix.mesh.material.IMaterial;
import de.talrolix.seife.bfw.util.Vec2F;
import de.talrolix.seife.bfw.util.Vec3F;

import java.awt.Image;

public interface IMemImageCanvas
{
  public void newPixels();
  
  public void clear();
  public void clear(int clearColor);
  /**
   * Takes a depth value alongside the color, which is the form to use when depth must be reset
   * too.
   */
  public void clear(int clearColor, float zBufferDepth);

  public void paint(
    World world, Viewable viewable, boolean wireframe);
  
  public void    setSize(int width, int height);
  public Image   getImage();
  public float   getClipNear();
  public Vec3F getProjection(
    float z, Vec3F worldVertex, Vec3F projectedEye);
  public void drawLine(
    Vec3F proj1, Vec3F proj2, int lineColor);
  public void projectVector3(
    Vec3F inVec3[], Vec3F outVec3[]);
  public void drawTriangle(
    Vec3F v1, Vec3F v2, Vec3F v3,
    Vec2F t1, Vec2F t2, Vec2F t3,
    Vec3F c1, Vec3F c2, Vec3F c3,
    IMaterial mtl);
  /**
   * Used by MeshTriangle when a triangle is both textured and vertex-colored; each corner has a
   * position, uv and rgb.
   */
  public void drawClippedTriangle(
    Vec3F   c0, Vec3F   c1, Vec3F   c2,
    Vec2F uv0, Vec2F uv1, Vec2F uv2,
    Vec3F rgb0, Vec3F rgb1, Vec3F rgb2,
    IMaterial material);
  /**
   * Color-only variant: no texture coordinates are passed.
   */
  public void drawClippedTriangleGouraud(
    Vec3F   c0, Vec3F   c1, Vec3F   c2,
    Vec3F rgb0, Vec3F rgb1, Vec3F rgb2,
    IMaterial material);
  public void drawClippedTriangleTexture(
    Vec3F   c0, Vec3F   c1, Vec3F   c2,
    Vec2F uv0, Vec2F uv1, Vec2F uv2,
    IMaterial material);
  public void drawClippedTriangleTextureAlphaShaded(
    Vec3F   c0, Vec3F   c1, Vec3F   c2,
    Vec2F uv0, Vec2F uv1, Vec2F uv2,
    IMaterial material);
  /**
   * Takes per-corner positions, normal vectors, tangents and uvs, in that order.
   */
  public void drawClippedTrianglePhongNormalMapped(
    Vec3F p0,   Vec3F p1,   Vec3F p2,
    Vec3F n0,   Vec3F n1,   Vec3F n2,
    Vec3F t0,   Vec3F t1,   Vec3F t2,
    Vec2F uv0, Vec2F uv1, Vec2F uv2,
    IMaterial material);

  public void setLineColor(int lineColor);
}
