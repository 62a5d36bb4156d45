/*
 * Observable camera described by eye, target and up vectors, with the storage left to subclasses.
 * copy returns a CameraData instance holding copies of the three vectors. applyViewPreset writes
 * new vectors under the camera's lock and then notifies the project's selection model. zoom scales
 * the target, and getViewMatrix builds a matrix from the three vectors through gluLookAt.
 */
package de.talrolix.mesh;

import app.ui.App;
import app.ui.ModelObservable;
import de.talrolix.seife.bfw.util.MatrixF;
import de.talrolix.seife.bfw.util.Vec3F;

public abstract class Camera
  extends ModelObservable.ModelObservableBase
  implements Viewable
{
  public abstract Vec3F getEye();
  public abstract void setEye(Vec3F v);
  public abstract Vec3F getTarget();
  public abstract void setTarget(Vec3F v);
  public abstract Vec3F getUp();
  public abstract void setUp(Vec3F v);
  public abstract String getLabel();
  public abstract void setLabel(String label);

  /**
   * The vectors are copied with new Vec3F, so changing the copy never moves the source camera. The
   * label reference is shared.
   */
  public static Camera copy(Camera camera)
  {
    CameraData copy = new CameraData();
    copy.setLabel(camera.getLabel());
    copy.setTarget(new Vec3F(camera.getTarget()));
    copy.setEye(new Vec3F(camera.getEye()));
    copy.setUp(new Vec3F(camera.getUp()));
    return copy;
  }

  /**
   * Presets 0 to 3 put the target 6 units along -y, +y, +x or -x, offset by 0.32 on the other
   * axis, with z as up. Preset -1 applies default-constructed target and up vectors. Any other
   * value returns without changes or notification.
   */
  public final void applyViewPreset(int viewPreset)
  {
    Vec3F target = new Vec3F();
    Vec3F up = new Vec3F();
    switch (viewPreset)
    {
      case -1 :
        break;
      case 0 :
        target.set(0.32f, -6f, 0f);
        up.set(0f, 0f, 1f);
        break;
      case 1 :
        target.set(0.32f, 6f, 0f);
        up.set(0f, 0f, 1f);
        break;
      case 2 :
        target.set(6f, 0.32f, 0f);
        up.set(0f, 0f, 1f);
        break;
      case 3 :
        target.set(-6f, 0.32f, 0f);
        up.set(0f, 0f, 1f);
        break;
      default :
        return;
    }
    // The three setters run under the camera's monitor, so code that synchronizes on the camera
    // never sees only some of them applied. The notification happens after the lock is released.
    synchronized (this)
    {
      setTarget(target);
      setUp(up);
      setEye(new Vec3F());
    }
    App.getInstance().getProject().getSelectionModel().notifyCameraAdjusted();
  }

  /**
   * Scales the target vector by zoomDelta and keeps the result only if its length is strictly
   * between the settings value and 40. For example, a target of length 10 with delta 1.1 gives 11,
   * which is accepted when the setting is below 11. Otherwise the target stays unchanged and false
   * is returned.
   */
  public final boolean zoom(double zoomDelta)
  {
    Vec3F newTarget = new Vec3F(getTarget());
    newTarget.mul((float)zoomDelta);
    if (newTarget.length() > App.getInstance().getEditionSettings().getCameraMaxDistance() &&
        newTarget.length() < 40.0)
    {
      setTarget(newTarget);
      return true;
    }
    return false;
  }

  public final MatrixF getViewMatrix()
  {
    // The target is passed as gluLookAt's first argument and the eye as its second.
    return MatrixF.gluLookAt(getTarget(), getEye(), getUp());
  }
}
