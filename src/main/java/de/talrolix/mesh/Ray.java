package de.talrolix.mesh;

import de.talrolix.seife.bfw.util.Vec3F;

/**
 * setOrigin and setDirection keep the given references, while getOrigin returns a copy.
 */
public final class Ray {

	private Vec3F origin = new Vec3F();
	private Vec3F direction = new Vec3F();

	public final void setOrigin(final Vec3F origin) {
		this.origin = origin;
	}

	public final void setDirection(final Vec3F direction) {
		this.direction = direction;
	}

	public final Vec3F getOrigin() {
		return new Vec3F(origin);
	}

	/**
	 * intersects the ray with the given face: its first three vertices, and for a QuadFace also
	 * its second triangle 0,2,D.
	 * 
	 * @param face -
	 *            the triangle to test.
	 * @return - the intersection point, or null if the ray misses the
	 *         triangle.
	 */
	public final Vec3F intersectFace(final Triangle face) {
		final Vec3F result = intersectFace(face.getVertex(0), face.getVertex(1), face.getVertex(2));
		return result != null || !(face instanceof QuadFace) ? result
				: intersectFace(face.getVertex(0), face.getVertex(2), face.getVertex(3));
	}

	private Vec3F intersectFace(final Vec3F pVec0, final Vec3F pVec1, final Vec3F pVec2) {
		Vec3F result = null;

		final Vec3F edge1 = new Vec3F(pVec1);
		final Vec3F edge2 = new Vec3F(pVec2);
		final Vec3F pVec = new Vec3F(direction);
		final Vec3F tVec = new Vec3F(origin);
		edge1.sub(pVec0);
		edge2.sub(pVec0);

		pVec.cross(edge2);
		final double det;
		// A near-zero determinant means the ray is parallel to the face plane.
		if ((det = edge1.dot(pVec)) > -0.00001 && det < 0.00001) {
			return null;
		}
		final double inv_det = 1.0f / det;

		tVec.sub(pVec0);
		double u = inv_det * tVec.dot(pVec);
		// u and v are barycentric: u 0.2 with v 0.3 lies inside, while u+v of 1.1 lies outside.
		if (u < 0.0 || u > 1.0) {
			return null;
		}

		final Vec3F qVec = new Vec3F(tVec).cross(edge1);

		double v = inv_det * direction.dot(qVec);
		if (v < 0.0 || u + v > 1.0) {
			return null;
		}

		final double t;

		// Hits behind the origin, or within 0.0001 of it, are rejected.
		if ((t = inv_det * edge2.dot(qVec)) > 0.0001) {
			result = new Vec3F(direction);
			result.mul((float) t);
			result.add(origin);

			return result;
		}
		return null;
	}
}
