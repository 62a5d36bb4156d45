/*
 * Holds three public double coordinates; sub subtracts in place, and length takes the square root
 * of lengthSq.
 */
package de.talrolix.seife.bfw.util;

/**
 * Mutable 3D vector of doubles, the double twin of Vec3F.
 *
 */
public final class Vec3 {

	public double x;
	public double y;
	public double z;

	public Vec3() {
	}

	public Vec3(double x, double y, double z) {
		this.x = x;
		this.y = y;
		this.z = z;
	}

	/**
	 * Changes this vector rather than a copy; returning this lets calls chain.
	 */
	public final Vec3 sub(Vec3 vec) {
		this.x -= vec.x;
		this.y -= vec.y;
		this.z -= vec.z;
		return this;
	}

	public final double length() {
		return Math.sqrt(this.lengthSq());
	}

	public final double lengthSq() {
		return x * x + y * y + z * z;
	}
}
