package de.talrolix.mesh;

import de.talrolix.seife.bfw.util.Vec3F;

import java.util.Iterator;
import java.util.LinkedList;

/**
 * holds information about a specific vertex in a model, and also additional
 * information about new normals that affect that vertex.
 */
public final class VertexNormal {

	private final LinkedList faces = new LinkedList();

	private final LinkedList normals = new LinkedList();

	/**
	 * computes the vertex normal for the underlying vertex. The normal is
	 * computed based upon the normals of the adjacent faces.
	 * 
	 * @return Returns the normal for the associated vertex.
	 */
	public final Vec3F computeNormal(Vec3F result) {
		Vec3F norm = result;

		// With no faces or no result, returns null and leaves result untouched.
		if (faces.size() == 0 || norm == null) {
			norm = null;
		} else {
			norm.set(0, 0, 0);
			final Vec3F v = new Vec3F();
			for (final Iterator itr = faces.iterator(); itr.hasNext();) {
				final Triangle f = (Triangle) itr.next();

				// Face normals are normalized first so each face weighs equally: (0,0,2) and
				// (0,1,0) give (0,0.707,0.707).
				v.set(f.getNormal());
				v.normalize();
				norm.add(v);
			}
			norm.mul(1f / faces.size());
			norm.normalize();
		}
		return norm;
	}

	public final LinkedList getFaces() {
		return faces;
	}

	public final void addFace(final Triangle face) {
		if (face == null) {
			return;
		}
		faces.add(face);
	}

	public final void addNormal(final Vec3F normal) {
		if (normal == null) {
			return;
		}
		// contains compares by equals, so equal vectors are stored only once.
		if (!normals.contains(normal)) {
			normals.add(normal);
		}
	}

}
