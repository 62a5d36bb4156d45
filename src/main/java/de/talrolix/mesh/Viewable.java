/*
 * Source of a target point and view matrix, passed to IMemImageCanvas.paint and implemented by
 * Camera.
 */
package de.talrolix.mesh;

import de.talrolix.seife.bfw.util.MatrixF;
import de.talrolix.seife.bfw.util.Vec3F;

public interface Viewable
{
  public Vec3F getTarget();
  public MatrixF getViewMatrix();
}
