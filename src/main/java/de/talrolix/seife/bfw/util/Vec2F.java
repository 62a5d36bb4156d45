/*
 * Mutable two-component float vector whose set, add, sub, mul and normalize methods change this
 * instance in place and return it, so calls can be chained; callers must copy a vector first to
 * keep its old value. Length, distance, dot and angle compute in float and widen the result to
 * double.
 */
package de.talrolix.seife.bfw.util;

public final class Vec2F {

  public float x;

  public float y;

  public Vec2F() {
  }

  public Vec2F(float x, float y) {
    this.x = x;
    this.y = y;
  }

  // linear interpolation between b (t = 0) and a (t = 1)
  public Vec2F(float t, Vec2F a, Vec2F b) {
    this.x = t * (a.x - b.x) + b.x;
    this.y = t * (a.y - b.y) + b.y;
  }

  public final Vec2F set(Vec2F a) {
    this.x = a.x;
    this.y = a.y;

    return this;
  }

  public final Vec2F set(float x, float y) {
    this.x = x;
    this.y = y;

    return this;
  }

  public final Vec2F sub(Vec2F a) {
    x -= a.x;
    y -= a.y;

    return this;
  }

  public final Vec2F add(Vec2F a) {
    x += a.x;
    y += a.y;

    return this;
  }

  public final Vec2F add(float _x, float _y) {
    x += _x;
    y += _y;

    return this;
  }

  public final Vec2F mul(float a) {
    x *= a;
    y *= a;

    return this;
  }

  public final double dot(Vec2F b) {
    return x * b.x + y * b.y;
  }

  /**
   * Leaves a zero-length vector unchanged; otherwise divides both components by the length, e.g.
   * (3, 4) has length 5 and becomes (0.6, 0.8).
   */
  public final Vec2F normalize() {
    double l;

    if ((l = length()) == 0)
      return this;

    l = 1.0 / l;
    x = (float) (x * l);
    y = (float) (y * l);

    return this;
  }

  public final double distance(Vec2F a) {
    return Math.sqrt(distanceSq(a));
  }

  public final double distanceSq(Vec2F a) {
    return (x - a.x) * (x - a.x) + (y - a.y) * (y - a.y);
  }

  public final double length() {
    return Math.sqrt(lengthSq());
  }

  public final double lengthSq() {
    return ((x * x) + (y * y));
  }

  /**
   * Returns the angle in radians as acos of the dot product over both lengths; 0 is returned when
   * this vector has zero length.
   */
  public final double angle(Vec2F a) {
    double dot = dot(a);
    double l;

    if ((l = x * x + y * y) == 0)
      return 0;

    return Math.acos(dot / (Math.sqrt(l) * Math.sqrt(a.x * a.x + a.y * a.y)));
  }

  public final String toString() {
    return new StringBuffer("(").append(x).append(',').append(y).append(')').toString();
  }
}
