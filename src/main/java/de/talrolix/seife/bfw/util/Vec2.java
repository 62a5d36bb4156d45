package de.talrolix.seife.bfw.util;

/**
 * Mutable 2D vector class for performance oriented maths.
 *
 */
public final class Vec2 {

	public double x;
	public double y;

	public Vec2() {
	}

	public Vec2(double x, double y) {
		this.x = x;
		this.y = y;
	}

	public final Vec2 set(Vec2 vec) {
		x = vec.x;
		y = vec.y;
		return this;
	}

	public final Vec2 set(double x, double y) {
		this.x = x;
		this.y = y;
		return this;
	}

	public final Vec2 sub(Vec2 vec) {
		this.x -= vec.x;
		this.y -= vec.y;
		return this;
	}

	public final Vec2 add(Vec2 vec) {
		this.x += vec.x;
		this.y += vec.y;
		return this;
	}

	public final Vec2 add(double x, double y) {
		this.x += x;
		this.y += y;
		return this;
	}

	public final Vec2 mul(double n) {
		this.x *= n;
		this.y *= n;
		return this;
	}

	/**
	 * Calculates the dot product.
	 *
	 * @param vec The vector to dot with.
	 * @return The dot product of this x vec.
	 */
	public final double dot(Vec2 vec) {
		return x * vec.x + y * vec.y;
	}

	public final Vec2 normalize() {
		double mag = this.length();
		// A zero vector is returned unchanged instead of becoming NaN.
		if(mag == 0) {
			return this;
		}
		mag = 1 / mag;
		this.x *= mag;
		this.y *= mag;
		return this;
	}

	public final double distance(Vec2 vec) {
		return Math.sqrt(this.distanceSq(vec));
	}

	/**
	 * Retrieves the distance between two vectors squared.
	 *
	 * @param vec The vector to measure against
	 * @return the distance squared from this to the given vector
	 */
	public final double distanceSq(Vec2 vec) {
		// Skips the square root and orders points the same way as distance, so it suits
		// comparisons.
		return (x-vec.x)*(x-vec.x) + (y-vec.y)*(y-vec.y);
	}

	public final double length() {
		return Math.sqrt(this.lengthSq());
	}

	public final double lengthSq() {
		return x * x + y * y;
	}

	/**
	 * Returns the angle between this vector and the given one.
	 *
	 * @param vec The vector of whom the angle will be read.
	 * @return Angle in radians, or 0 if this vector has zero length.
	 */
	public final double angle(Vec2 vec) {
		double dot = this.dot(vec);
		double mag = x*x+y*y;
		// Only this vector's length is checked; a zero-length vec gives 0/0 and a NaN result.
		// Otherwise the angle lies in [0, π] and carries no sign.
		if(mag == 0) {
			return 0;
		}
		double acos = dot/(Math.sqrt(mag)*Math.sqrt(vec.x*vec.x+vec.y*vec.y));
		return Math.acos(acos);
	}

	public final String toString() {
		StringBuffer str = new StringBuffer();
		// Produces text such as "(1.0,2.0)".
		str.append('(').append(x).append(',').append(y).append(')');
		return str.toString();
	}
}
