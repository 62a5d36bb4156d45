/*
 * Mutable three-component float vector; each modifying method changes this instance in place, and
 * most return it for chaining, while copy and the four-argument set return nothing. The
 * four-argument constructor and set take a direction and then scale it to a given length.
 */
package de.talrolix.seife.bfw.util;

public final class Vec3F {

  public float x;

  public float y;

  public float z;

  public Vec3F() {
  }

  public Vec3F(Vec3F a) {
    x = a.x;
    y = a.y;
    z = a.z;
  }

  public Vec3F(float x, float y, float z) {
    this.x = x;
    this.y = y;
    this.z = z;
  }

  // linear interpolation between b (t = 0) and a (t = 1)
  public Vec3F(float t, Vec3F a, Vec3F b) {
    this.x = t * (a.x - b.x) + b.x;
    this.y = t * (a.y - b.y) + b.y;
    this.z = t * (a.z - b.z) + b.z;
  }

  public Vec3F(float x, float y, float z, float length) {
    set(x, y, z, length);
  }

  public final void copy(Vec3F v) {
    x = v.x;
    y = v.y;
    z = v.z;
  }

  // sets the direction and scales it to the given length
  public final void set(float x, float y, float z, float length) {
    this.x = x;
    this.y = y;
    this.z = z;

    normalize();
    mul(length);
  }

  public final Vec3F set(Vec3F a) {
    this.x = a.x;
    this.y = a.y;
    this.z = a.z;

    return this;
  }

  public final Vec3F set(float _x, float _y, float _z) {
    this.x = _x;
    this.y = _y;
    this.z = _z;

    return this;
  }

  /**
   * Replaces this vector with this × b; _x and _y are held in temporaries because z is overwritten
   * before x and y, and writing x first would corrupt the z term. Example: (1, 0, 0) cross (0, 1,
   * 0) gives (0, 0, 1).
   */
  public final Vec3F cross(Vec3F b) {
    float _x = y * b.z - z * b.y;
    float _y = z * b.x - x * b.z;
    z = x * b.y - y * b.x;

    x = _x;
    y = _y;

    return this;
  }

  public final Vec3F sub(Vec3F a) {
    x -= a.x;
    y -= a.y;
    z -= a.z;

    return this;
  }

  public final Vec3F sub(float _x, float _y, float _z) {
    x -= _x;
    y -= _y;
    z -= _z;

    return this;
  }

  public final Vec3F add(Vec3F a) {
    x += a.x;
    y += a.y;
    z += a.z;

    return this;
  }

  public final Vec3F add(float _x, float _y, float _z) {
    x += _x;
    y += _y;
    z += _z;

    return this;
  }

  public final Vec3F mul(float a) {
    x *= a;
    y *= a;
    z *= a;

    return this;
  }

  public final double dot(Vec3F b) {
    return x * b.x + y * b.y + z * b.z;
  }

  /**
   * Clamps negative dot products to 0, so vectors more than 90 degrees apart give 0.
   */
  public final float dotPositive(Vec3F b) {
    float d;

    return (d = x * b.x + y * b.y + z * b.z) >= 0 ? d : 0;
  }

  /**
   * Skips the square root when the squared length is exactly 1, already unit length, or 0, where
   * the vector has no direction and stays zero.
   */
  public final Vec3F normalize() {
    double l;

    if ((l = lengthSq()) == 1 || l == 0)
      return this;

    l = 1.0 / Math.sqrt(l);

    x = (float) (x * l);
    y = (float) (y * l);
    z = (float) (z * l);

    return this;
  }

  public final double distance(Vec3F a) {
    return Math.sqrt(distanceSq(a));
  }

  public final double distanceSq(Vec3F a) {
    return (x - a.x) * (x - a.x) + (y - a.y) * (y - a.y) + (z - a.z) * (z - a.z);
  }

  public final double length() {
    return Math.sqrt(lengthSq());
  }

  public final double lengthSq() {
    return ((x * x) + (y * y) + (z * z));
  }

  public final String toString() {
    return new StringBuffer("(").append(x).append(',').append(y).append(',').append(z).append(')').toString();
  }
}
