package de.talrolix.seife.bfw.util;

/**
 * A 4x4 float matrix stored as sixteen public fields, where mRC is row R, column C. Vectors are
 * treated as columns multiplied on the right, so the translation lives in m03, m13 and m23. The
 * bottom row m30..m33 is used by products and inversion but never by transform.
 */
public class MatrixF {
	public float m00;
	public float m01;
	public float m02;
	public float m03;
	public float m10;
	public float m11;
	public float m12;
	public float m13;
	public float m20;
	public float m21;
	public float m22;
	public float m23;
	public float m30;
	public float m31;
	public float m32;
	public float m33;

	/**
	 * A new matrix starts as identity, not as all zeros.
	 */
	public MatrixF() {
		this.setToIdentity();
	}

	/**
	 * Arguments are given row by row, so a call reads like the matrix laid out on paper.
	 */
	public MatrixF(float pM00, float pM01, float pM02, float pM03, float pM10, float pM11, float pM12, float pM13, float pM20, float pM21, float pM22, float pM23, float pM30, float pM31, float pM32, float pM33) {
		this.m00 = pM00;
		this.m01 = pM01;
		this.m02 = pM02;
		this.m03 = pM03;
		this.m10 = pM10;
		this.m11 = pM11;
		this.m12 = pM12;
		this.m13 = pM13;
		this.m20 = pM20;
		this.m21 = pM21;
		this.m22 = pM22;
		this.m23 = pM23;
		this.m30 = pM30;
		this.m31 = pM31;
		this.m32 = pM32;
		this.m33 = pM33;
	}

	public MatrixF(MatrixF pSource) {
		this.set(pSource);
	}

	public MatrixF set(MatrixF other) {
		this.m00 = other.m00;
		this.m01 = other.m01;
		this.m02 = other.m02;
		this.m03 = other.m03;
		this.m10 = other.m10;
		this.m11 = other.m11;
		this.m12 = other.m12;
		this.m13 = other.m13;
		this.m20 = other.m20;
		this.m21 = other.m21;
		this.m22 = other.m22;
		this.m23 = other.m23;
		this.m30 = other.m30;
		this.m31 = other.m31;
		this.m32 = other.m32;
		this.m33 = other.m33;
		return this;
	}

	public MatrixF set(float pM00, float pM01, float pM02, float pM03, float pM10, float pM11, float pM12, float pM13, float pM20, float pM21, float pM22, float pM23, float pM30, float pM31, float pM32, float pM33) {
		this.m00 = pM00;
		this.m01 = pM01;
		this.m02 = pM02;
		this.m03 = pM03;
		this.m10 = pM10;
		this.m11 = pM11;
		this.m12 = pM12;
		this.m13 = pM13;
		this.m20 = pM20;
		this.m21 = pM21;
		this.m22 = pM22;
		this.m23 = pM23;
		this.m30 = pM30;
		this.m31 = pM31;
		this.m32 = pM32;
		this.m33 = pM33;
		return this;
	}

	/**
	 * Get this matrix as double array, row by row.
	 * @return a 16-element double array (m00, m01, ..., m33).
	 */
	public double[] toDoubleArray() {
		// Element [row * 4 + column] holds mRC; for example m23 lands at index 11 and m30 at index
		// 12.
		double[] result = new double[16];
		result[ 0] = this.m00;
		result[ 1] = this.m01;
		result[ 2] = this.m02;
		result[ 3] = this.m03;
		result[ 4] = this.m10;
		result[ 5] = this.m11;
		result[ 6] = this.m12;
		result[ 7] = this.m13;
		result[ 8] = this.m20;
		result[ 9] = this.m21;
		result[10] = this.m22;
		result[11] = this.m23;
		result[12] = this.m30;
		result[13] = this.m31;
		result[14] = this.m32;
		result[15] = this.m33;
		return result;
	}

	public float[] toArray() {
		float[] result = new float[16];
		result[ 0] = this.m00;
		result[ 1] = this.m01;
		result[ 2] = this.m02;
		result[ 3] = this.m03;
		result[ 4] = this.m10;
		result[ 5] = this.m11;
		result[ 6] = this.m12;
		result[ 7] = this.m13;
		result[ 8] = this.m20;
		result[ 9] = this.m21;
		result[10] = this.m22;
		result[11] = this.m23;
		result[12] = this.m30;
		result[13] = this.m31;
		result[14] = this.m32;
		result[15] = this.m33;
		return result;
	}

	/**
	 * This overloads equals instead of overriding Object.equals, so equals(Object) and hash-based
	 * collections still compare by identity. Comparison uses float !=, so a matrix holding NaN
	 * never equals anything, itself included, while 0.0f and -0.0f count as equal.
	 */
	public boolean equals(MatrixF pSource) {
		if(pSource == null) {
			return false;
		}
		if(this.m00 != pSource.m00) return false;
		if(this.m01 != pSource.m01) return false;
		if(this.m02 != pSource.m02) return false;
		if(this.m03 != pSource.m03) return false;
		if(this.m10 != pSource.m10) return false;
		if(this.m11 != pSource.m11) return false;
		if(this.m12 != pSource.m12) return false;
		if(this.m13 != pSource.m13) return false;
		if(this.m20 != pSource.m20) return false;
		if(this.m21 != pSource.m21) return false;
		if(this.m22 != pSource.m22) return false;
		if(this.m23 != pSource.m23) return false;
		if(this.m30 != pSource.m30) return false;
		if(this.m31 != pSource.m31) return false;
		if(this.m32 != pSource.m32) return false;
		if(this.m33 != pSource.m33) return false;
		return true;
	}

	/**
	 * Calculates a * b.
	 *
	 * @param a A matrix
	 * @param b Another matrix
	 * @return A * B.
	 */
	public static MatrixF mul(final MatrixF a, final MatrixF b) {
		// Row-by-column product; for column vectors, applying the result equals applying b first
		// and then a.
		return new MatrixF(
			a.m00 * b.m00 + a.m01 * b.m10 + a.m02 * b.m20 + a.m03 * b.m30,
			a.m00 * b.m01 + a.m01 * b.m11 + a.m02 * b.m21 + a.m03 * b.m31,
			a.m00 * b.m02 + a.m01 * b.m12 + a.m02 * b.m22 + a.m03 * b.m32,
			a.m00 * b.m03 + a.m01 * b.m13 + a.m02 * b.m23 + a.m03 * b.m33,

			a.m10 * b.m00 + a.m11 * b.m10 + a.m12 * b.m20 + a.m13 * b.m30,
			a.m10 * b.m01 + a.m11 * b.m11 + a.m12 * b.m21 + a.m13 * b.m31,
			a.m10 * b.m02 + a.m11 * b.m12 + a.m12 * b.m22+ a.m13 * b.m32,
			a.m10 * b.m03 + a.m11 * b.m13 + a.m12 * b.m23+ a.m13 * b.m33,

			a.m20 * b.m00 + a.m21 * b.m10 + a.m22 * b.m20 + a.m23 * b.m30,
			a.m20 * b.m01 + a.m21 * b.m11 + a.m22 * b.m21 + a.m23 * b.m31,
			a.m20 * b.m02 + a.m21 * b.m12 + a.m22 * b.m22 + a.m23 * b.m32,
			a.m20 * b.m03 + a.m21 * b.m13 + a.m22 * b.m23 + a.m23 * b.m33,

			a.m30 * b.m00 + a.m31 * b.m10 + a.m32 * b.m20 + a.m33 * b.m30,
			a.m30 * b.m01 + a.m31 * b.m11 + a.m32 * b.m21 + a.m33 * b.m31,
			a.m30 * b.m02 + a.m31 * b.m12 + a.m32 * b.m22 + a.m33 * b.m32,
			a.m30 * b.m03 + a.m31 * b.m13 + a.m32 * b.m23 + a.m33 * b.m33
		);
	}

	/**
	 * Calculates a * b and writes the result to the receive parameter.
	 *
	 * @param result Receives the result of a * b.
	 * @param a A matrix
	 * @param b Another matrix
	 * @return result.
	 */
	public static MatrixF mul(final MatrixF result, final MatrixF a, final MatrixF b) {
		// Every argument expression is evaluated before set runs, so result may be the same object
		// as a or b.
		return result.set(
			a.m00 * b.m00 + a.m01 * b.m10 + a.m02 * b.m20 + a.m03 * b.m30,
			a.m00 * b.m01 + a.m01 * b.m11 + a.m02 * b.m21 + a.m03 * b.m31,
			a.m00 * b.m02 + a.m01 * b.m12 + a.m02 * b.m22 + a.m03 * b.m32,
			a.m00 * b.m03 + a.m01 * b.m13 + a.m02 * b.m23 + a.m03 * b.m33,

			a.m10 * b.m00 + a.m11 * b.m10 + a.m12 * b.m20 + a.m13 * b.m30,
			a.m10 * b.m01 + a.m11 * b.m11 + a.m12 * b.m21 + a.m13 * b.m31,
			a.m10 * b.m02 + a.m11 * b.m12 + a.m12 * b.m22+ a.m13 * b.m32,
			a.m10 * b.m03 + a.m11 * b.m13 + a.m12 * b.m23+ a.m13 * b.m33,

			a.m20 * b.m00 + a.m21 * b.m10 + a.m22 * b.m20 + a.m23 * b.m30,
			a.m20 * b.m01 + a.m21 * b.m11 + a.m22 * b.m21 + a.m23 * b.m31,
			a.m20 * b.m02 + a.m21 * b.m12 + a.m22 * b.m22 + a.m23 * b.m32,
			a.m20 * b.m03 + a.m21 * b.m13 + a.m22 * b.m23 + a.m23 * b.m33,

			a.m30 * b.m00 + a.m31 * b.m10 + a.m32 * b.m20 + a.m33 * b.m30,
			a.m30 * b.m01 + a.m31 * b.m11 + a.m32 * b.m21 + a.m33 * b.m31,
			a.m30 * b.m02 + a.m31 * b.m12 + a.m32 * b.m22 + a.m33 * b.m32,
			a.m30 * b.m03 + a.m31 * b.m13 + a.m32 * b.m23 + a.m33 * b.m33
		);
	}

	/**
	 * Calculates this = this * other.
	 *
	 * @param other The matrix to multiply with
	 */
	public void mul(final MatrixF other) {
		// The receiver is the left factor, so a vector transformed by the updated matrix goes
		// through other first and then through the old this.
		MatrixF.mul(this, new MatrixF(this), other);
	}

	/**
	 * Transforms the given vector
	 *
	 * @param result Receives the result of this matrix * v, which
	 * is a transformation with translation.
	 * @param v The source vector.
	 * @return result.
	 */
	public Vec3F transform(final Vec3F result, final Vec3F v) {
		// The vector is treated as having w = 1, so the translation column is added, and the
		// bottom row is ignored, so no perspective divide happens. result must be a different
		// object from v, because result.x is overwritten before the y and z rows read v.x.
		result.x = m00 * v.x + m01 * v.y + m02 * v.z + m03;
		result.y = m10 * v.x + m11 * v.y + m12 * v.z + m13;
		result.z = m20 * v.x + m21 * v.y + m22 * v.z + m23;
		return result;
	}

	/**
	 * Transforms all given vectors.
	 *
	 * @param dest Receives transformedVectors.
	 * @param src Vectors to transform.
	 * @return dest.
	 */
	public Vec3F[] transform(final Vec3F[] dest, final Vec3F[] src) {
		// The range ends at dest.length, so src needs at least as many elements, and every dest
		// element must already exist because it is filled in place.
		return transform(dest, src, 0, dest.length);
	}

	/**
	 * Transforms all given vectors.
	 *
	 * @param dest Receives transformedVectors.
	 * @param src Vectors to transform.
	 * @param from Vector index to start from
	 * @param to Vector index to stop ( exclusive vectors[to] is not transformed).
	 * @return dest.
	 */
	public Vec3F[] transform(final Vec3F[] dest, final Vec3F[] src, final int from, final int to) {
		// Same as the single-vector transform for each index in [from, to); dest[i] and src[i]
		// must not be the same object, for the same reason. from >= to transforms nothing.
		Vec3F out;
		Vec3F in;
		for (int i = from; i < to; i++) {
			out = dest[i];
			in  = src[i];

			out.x = m00 * in.x + m01 * in.y + m02 * in.z + m03;
			out.y = m10 * in.x + m11 * in.y + m12 * in.z + m13;
			out.z = m20 * in.x + m21 * in.y + m22 * in.z + m23;
		}
		return dest;
	}

	/**
	 * Calculates the inverse matrix of the source matrix.
	 *
	 * @param source Source matrix to calculate the inverse for.
	 * @param inverse Receives source^-1.
	 * @return true if the inverse could be calculated, false otherwise.
	 */
	public static boolean invert(MatrixF source, MatrixF inverse) {
		// m collects the cofactors already transposed, that is the adjugate in row-major order, so
		// scaling it by 1 / det gives the inverse directly.
		float[] m = new float[16];
		m[0]  = source.m11 * source.m22 * source.m33 - source.m11 * source.m23 * source.m32 -
				source.m21 * source.m12 * source.m33 + source.m21 * source.m13 * source.m32 +
				source.m31 * source.m12 * source.m23 - source.m31 * source.m13 * source.m22;

		m[4]  = -source.m10 * source.m22 * source.m33 + source.m10 * source.m23 * source.m32 +
				source.m20 * source.m12 * source.m33 - source.m20 * source.m13 * source.m32 -
				source.m30 * source.m12 * source.m23 + source.m30 * source.m13 * source.m22;

		m[8]  = source.m10 * source.m21 * source.m33 - source.m10 * source.m23 * source.m31 -
				source.m20 * source.m11 * source.m33 + source.m20 * source.m13 * source.m31 +
				source.m30 * source.m11 * source.m23 - source.m30 * source.m13 * source.m21;

		m[12] = -source.m10 * source.m21 * source.m32 + source.m10 * source.m22 * source.m31 +
				source.m20 * source.m11 * source.m32 - source.m20 * source.m12 * source.m31 -
				source.m30 * source.m11 * source.m22 + source.m30 * source.m12 * source.m21;

		m[1]  = -source.m01 * source.m22 * source.m33 + source.m01 * source.m23 * source.m32 +
				source.m21 * source.m02 * source.m33 - source.m21 * source.m03 * source.m32 -
				source.m31 * source.m02 * source.m23 + source.m31 * source.m03 * source.m22;

		m[5]  = source.m00 * source.m22 * source.m33 - source.m00 * source.m23 * source.m32 -
				source.m20 * source.m02 * source.m33 + source.m20 * source.m03 * source.m32 +
				source.m30 * source.m02 * source.m23 - source.m30 * source.m03 * source.m22;

		m[9]  = -source.m00 * source.m21 * source.m33 + source.m00 * source.m23 * source.m31 +
				source.m20 * source.m01 * source.m33 - source.m20 * source.m03 * source.m31 -
				source.m30 * source.m01 * source.m23 + source.m30 * source.m03 * source.m21;

		m[13] = source.m00 * source.m21 * source.m32 - source.m00 * source.m22 * source.m31 -
				source.m20 * source.m01 * source.m32 + source.m20 * source.m02 * source.m31 +
				source.m30 * source.m01 * source.m22 - source.m30 * source.m02 * source.m21;

		m[2]  = source.m01 * source.m12 * source.m33 - source.m01 * source.m13 * source.m32 -
				source.m11 * source.m02 * source.m33 + source.m11 * source.m03 * source.m32 +
				source.m31 * source.m02 * source.m13 - source.m31 * source.m03 * source.m12;

		m[6]  = -source.m00 * source.m12 * source.m33 + source.m00 * source.m13 * source.m32 +
				source.m10 * source.m02 * source.m33 - source.m10 * source.m03 * source.m32 -
				source.m30 * source.m02 * source.m13 + source.m30 * source.m03 * source.m12;

		m[10] = source.m00 * source.m11 * source.m33 - source.m00 * source.m13 * source.m31 -
				source.m10 * source.m01 * source.m33 + source.m10 * source.m03 * source.m31 +
				source.m30 * source.m01 * source.m13 - source.m30 * source.m03 * source.m11;

		m[14] = -source.m00 * source.m11 * source.m32 + source.m00 * source.m12 * source.m31 +
				source.m10 * source.m01 * source.m32 - source.m10 * source.m02 * source.m31 -
				source.m30 * source.m01 * source.m12 + source.m30 * source.m02 * source.m11;

		m[3]  = -source.m01 * source.m12 * source.m23 + source.m01 * source.m13 * source.m22 +
				source.m11 * source.m02 * source.m23 - source.m11 * source.m03 * source.m22 -
				source.m21 * source.m02 * source.m13 + source.m21 * source.m03 * source.m12;

		m[7]  = source.m00 * source.m12 * source.m23 - source.m00 * source.m13 * source.m22 -
				source.m10 * source.m02 * source.m23 + source.m10 * source.m03 * source.m22 +
				source.m20 * source.m02 * source.m13 - source.m20 * source.m03 * source.m12;

		m[11] = -source.m00 * source.m11 * source.m23 + source.m00 * source.m13 * source.m21 +
				source.m10 * source.m01 * source.m23 - source.m10 * source.m03 * source.m21 -
				source.m20 * source.m01 * source.m13 + source.m20 * source.m03 * source.m11;

		m[15] = source.m00 * source.m11 * source.m22 - source.m00 * source.m12 * source.m21 -
				source.m10 * source.m01 * source.m22 + source.m10 * source.m02 * source.m21 +
				source.m20 * source.m01 * source.m12 - source.m20 * source.m02 * source.m11;

		// m[0], m[4], m[8] and m[12] are the cofactors of row 0, so this is the expansion of the
		// determinant along the first row.
		float det = source.m00 * m[0] + source.m01 * m[4] + source.m02 * m[8] + source.m03 * m[12];

		// Only an exact zero is rejected; a nearly singular matrix passes and yields very large
		// entries. On false, inverse is left untouched.
		if(det == 0) {
			return false;
		}
		det = 1f / det;

		// source is fully read before the first write, so inverse may be the same object as
		// source.
		inverse.m00 = m[ 0] * det;
		inverse.m01 = m[ 1] * det;
		inverse.m02 = m[ 2] * det;
		inverse.m03 = m[ 3] * det;
		inverse.m10 = m[ 4] * det;
		inverse.m11 = m[ 5] * det;
		inverse.m12 = m[ 6] * det;
		inverse.m13 = m[ 7] * det;
		inverse.m20 = m[ 8] * det;
		inverse.m21 = m[ 9] * det;
		inverse.m22 = m[10] * det;
		inverse.m23 = m[11] * det;
		inverse.m30 = m[12] * det;
		inverse.m31 = m[13] * det;
		inverse.m32 = m[14] * det;
		inverse.m33 = m[15] * det;

		return true;
	}

	/**
	 * Creates a new translation matrix - translate(trans).
	 *
	 * @param v The translation vector
	 * @return The translation instance
	 */
	public static MatrixF getTranslateInstance(Vec3F v) {
		return MatrixF.getTranslateInstance(v.x, v.y, v.z);
	}

	/**
	 * Creates a new translation matrix - translate(x,y,z).
	 *
	 * @param x The x translation
	 * @param y The y translation
	 * @param z The z translation
	 * @return The translation instance
	 */
	public static MatrixF getTranslateInstance(float x, float y, float z) {
		// With transform's w = 1, (x, y, z) is added to every point; translate(1, 2, 3) maps (0,
		// 0, 0) to (1, 2, 3).
		return new MatrixF(1, 0, 0, x,
				0, 1, 0, y,
				0, 0, 1, z,
				0, 0, 0, 1);
	}

	public static MatrixF getScaleInstance(Vec3F v) {
		return MatrixF.getScaleInstance(v.x, v.y, v.z);
	}

	/**
	 * @param x The x coordinate scaling factor
	 * @param y The y coordinate scaling factor
	 * @param z The z coordinate scaling factor
	 * @return The scale instance
	 */
	public static MatrixF getScaleInstance(float x, float y, float z) {
		// A zero factor makes the matrix singular, so invert then returns false.
		return new MatrixF(
			x, 0, 0, 0,
			0, y, 0, 0,
			0, 0, z, 0,
			0, 0, 0, 1);
	}

	/**
	 * Set this to identity matrix.
	 *
	 * @return This to chain calls.
	 */
	public MatrixF setToIdentity() {
		this.m00 = 1;
		this.m01 = 0;
		this.m02 = 0;
		this.m03 = 0;
		this.m10 = 0;
		this.m11 = 1;
		this.m12 = 0;
		this.m13 = 0;
		this.m20 = 0;
		this.m21 = 0;
		this.m22 = 1;
		this.m23 = 0;
		this.m30 = 0;
		this.m31 = 0;
		this.m32 = 0;
		this.m33 = 1;
		return this;
	}

	/**
	 * Retrieves a new rotation matrix around the X axis.
	 *
	 * @param angleDeg The rotation angle in degrees.
	 * @return The rotation matrix.
	 */
	public static MatrixF getRotXInstance(double angleDeg) {
		// For a positive angle this turns y toward -z: at 90 degrees (0, 1, 0) maps to (0, 0, -1).
		float cos = (float) Math.cos(angleDeg * Math.PI / 180);
		float sin = (float) Math.sin(angleDeg * Math.PI / 180);
		return new MatrixF(
			1,  0,    0,   0,
			0,  cos,  sin, 0,
			0, -sin,  cos, 0,
			0,  0,    0,   1f
		);
	}

	/**
	 * Retrieves a new rotation matrix around the Y axis.
	 *
	 * @param angleDeg The rotation angle in degrees.
	 * @return The rotation matrix.
	 */
	public static MatrixF getRotYInstance(double angleDeg) {
		// At 90 degrees (1, 0, 0) maps to (0, 0, 1) with this layout.
		float cos = (float) Math.cos(angleDeg * Math.PI / 180);
		float sin = (float) Math.sin(angleDeg * Math.PI / 180);
		return new MatrixF(
			cos, 0, -sin, 0,
			0,   1, 0,    0,
			sin, 0, cos,  0,
			0,   0, 0,    1
		);
	}

	/**
	 * Retrieves a new rotation matrix around the Z axis.
	 *
	 * @param angleDeg The rotation angle in degrees.
	 * @return The rotation matrix.
	 */
	public static MatrixF getRotZInstance(double angleDeg) {
		// At 90 degrees (1, 0, 0) maps to (0, -1, 0); getRotateInstance with axis (0, 0, 1) maps
		// it to (0, 1, 0) instead.
		float cos = (float) Math.cos(angleDeg * Math.PI / 180);
		float sin = (float) Math.sin(angleDeg * Math.PI / 180);
		return new MatrixF(
			cos,  sin, 0, 0,
			-sin, cos, 0, 0,
			0,    0,   1, 0,
			0,    0,   0, 1);
	}

	/**
	 * Retrieves a new rotation matrix around a given axis.
	 *
	 * @param axis The axis to rotate around.
	 * @param angleDeg The rotation angle in degrees.
	 * @return The rotation matrix.
	 */
	public static MatrixF getRotateInstance(Vec3F axis, float angleDeg) {
		return MatrixF.getRotateInstance(axis.x, axis.y, axis.z, angleDeg);
	}

	/**
	 * Retrieves a new rotation matrix around a given axis.
	 *
	 * @param x The x component of the rotation axis
	 * @param y The y component of the rotation axis
	 * @param z The z component of the rotation axis
	 * @param angleDeg The rotation angle in degrees.
	 * @return The rotation matrix.
	 */
	public static MatrixF getRotateInstance(float x, float y, float z, float angleDeg) {
		// The axis is normalized before use, so any nonzero length gives the same matrix: (0, 0,
		// 5) behaves like (0, 0, 1). At 0 degrees one is 0 and the result is identity.
		float cos = (float) Math.cos(angleDeg * Math.PI / 180);
		float sin = (float) Math.sin(angleDeg * Math.PI / 180);
		float one = 1.0f - cos;
		Vec3F normAxis = new Vec3F(x, y, z);
		normAxis.normalize();

		return new MatrixF(
			one * normAxis.x * normAxis.x + cos,
			one * normAxis.x * normAxis.y - sin * normAxis.z,
			one * normAxis.x * normAxis.z + sin * normAxis.y,
			0,

			one * normAxis.x * normAxis.y + sin * normAxis.z,
			one * normAxis.y * normAxis.y + cos,
			one * normAxis.y * normAxis.z - sin * normAxis.x,
			0,

			one * normAxis.x * normAxis.z - sin * normAxis.y,
			one * normAxis.y * normAxis.z + sin * normAxis.x,
			one * normAxis.z * normAxis.z + cos,
			0,

			0, 0, 0, 1
		);
	}

	/**
	 * Creates a new perspective matrix.
	 *
	 * @param left The x coordinate of the left clipping plane
	 * @param right The x coordinate of the right clipping plane
	 * @param bottom The y coordinate of the bottom clipping plane
	 * @param top The y coordinate of the top clipping plane
	 * @param near The z coordinate of the near projection plane (must be positive )
	 * @param far The z coordinate of the far projection plane (must be positive )
	 * @return The result matrix, or null if near or far is not positive.
	 */
	public static MatrixF glFrustum(float left, float right, float bottom, float top, float near, float far) {
		// Only near and far are checked; right == left, top == bottom or near == far divide by
		// zero in float arithmetic and give infinite or NaN entries, not an exception.
		if( near <= 0.0d )
			return null;
		if( far <= 0.0d )
			return null;
		// The last row copies -z into w, so a perspective divide is left to whoever uses the
		// result; transform in this class does not do it.
		return new MatrixF(
			(2.0f * near / (right - left)), 0.0f, ((right + left) / (right - left)), 0.0f,
			0.0f, (2.0f * near / (top - bottom)), ((top + bottom) / (top - bottom)), 0.0f,
			0.0f, 0.0f, (-(far + near) / (far - near)), (-(2.0f * far * near) / (far - near)),
			0.0f, 0.0f, -1.0f, 0.0f
		);
	}

	/**
	 * Creates a perspective matrix.
	 *
	 * @param fovy The angle of the field of view in the y direction (in degrees)
	 * @param aspect The aspect ratio that determines the angle of the field of view in the x direction.
	 *               The ratio of x (width) to y (height).
	 * @param zNear The z coordinate of the near projection plane (must be positive)
	 * @param zFar The z coordinate of the far projection plane (must be positive)
	 * @return The projection matrix
	 */
	public static MatrixF gluPerspective(float fovy, float aspect, float zNear, float zFar) {
		// fovy * PI / 360 is half the field of view in radians. Example: fovy 90 and zNear 1 give
		// top = tan(45°) = 1, and with aspect 2 the frustum spans x in [-2, 2]. Returns null
		// whenever glFrustum does.
		float top = (float) (zNear * Math.tan(fovy * Math.PI / 360.0f));
		float bottom = -top;
		float left = bottom * aspect;
		float right = top * aspect;

		return MatrixF.glFrustum(left, right, bottom, top, zNear, zFar);
	}

	/**
	 * Creates a view matrix.
	 *
	 * @param eye The position of the eye point.
	 * @param lookingAt The position of the reference point.
	 * @param up The direction of the up vector.
	 * @return The view matrix
	 */
	public static MatrixF gluLookAt(Vec3F eye, Vec3F lookingAt, Vec3F up) {
		// f points from lookingAt back to eye, so the camera looks along -f, which becomes the
		// third row.
		Vec3F f = new Vec3F(eye).sub(lookingAt).normalize();
		f.normalize();

		Vec3F s = new Vec3F(up);
		Vec3F u = new Vec3F(s);

		// cross is used for its effect on the receiver: s becomes perpendicular to up and f, then
		// u perpendicular to f and s. The inputs are neither unit length nor orthogonal, which is
		// why both are normalized afterwards.
		s.cross(f);
		u.set(f).cross(s);

		s.normalize();
		u.normalize();

		MatrixF result = new MatrixF(s.x,  s.y,  s.z,  0,
				u.x,  u.y,  u.z,  0,
				f.x,  f.y,  f.z,  0,
				0,    0,    0,    1);
		// s is reused as -eye: the eye is first moved to the origin, then the rotation is applied.
		s.set(eye).mul(-1);
		return MatrixF.mul(result, MatrixF.getTranslateInstance(s));
	}

	public void applyTransVector(Vec3F result, Vec3F v) {
		// Multiplies by the transpose of the upper-left 3x3 block and ignores translation; for a
		// pure rotation that undoes it. All three values come from v before x and y are stored, so
		// result may be v.
		float vx = this.m00 * v.x + this.m10 * v.y + this.m20 * v.z;
		float vy = this.m01 * v.x + this.m11 * v.y + this.m21 * v.z;
		result.z = m02 * v.x + m12 * v.y + this.m22 * v.z;
		result.x = vx;
		result.y = vy;
	}

	public void applyVectorXY(Vec3F result, Vec3F v) {
		// Uses only the first two rows without translation and leaves result.z unchanged; vx is
		// held back so result may be v.
		float vx = this.m00 * v.x + this.m01 * v.y + this.m02 * v.z;
		result.y = m10 * v.x + m11 * v.y + this.m12 * v.z;
		result.x = vx;
	}

	public double getZRoll() {
		// Angles here are in radians, unlike the degree arguments of the rotation factories.
		return Math.atan2(m01, m00);
	}


	public double getYPitch() {
		// Math.asin returns NaN when m02 lies outside [-1, 1], which a scaled matrix can produce.
		return -Math.asin(m02);
	}

	public double getXYaw() {
		return Math.atan2(m12, m22);
	}
}
