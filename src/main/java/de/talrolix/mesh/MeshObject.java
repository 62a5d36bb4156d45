/*
 * Abstract base for a mesh node in a model tree. Subclasses supply the vertices, the index lists,
 * colors, material and placement values. The node builds one face object per triangle or quad and
 * drives the render steps for itself and, by recursion, its children. buildFaces must run before
 * prepare, because initVertexData walks the faces list in order and pairs each face with the next
 * entries of the triangle or quad index arrays, triangles first. prepare bakes the placement into
 * the geometry through applyTransform and keeps the inverse matrix in transform. Each frame then
 * calls updateTransforms, then draw, and applyLighting rewrites the vertex colors in place.
 */
package de.talrolix.mesh;

import de.talrolix.mesh.light.BaseLight;
import de.talrolix.mesh.material.Material;
import de.talrolix.seife.bfw.util.MatrixF;
import de.talrolix.seife.bfw.util.Vec2F;
import de.talrolix.seife.bfw.util.Vec3F;

import app.ui.HierarchicalModel;
import app.ui.Log;
import app.ui.Messages;
import app.ui.PostProcessor;
import app.ui.RenderModePostProcessor;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;

public abstract class MeshObject extends HierarchicalModel.HierarchicalModelBase implements HierarchicalModel {

	public abstract String getObjectName();

	public abstract MatrixF getLocalTransform();

	public final MatrixF getTransform() {
		return transform;
	}

	/**
	 * The text shown for this node is the localized message looked up with getObjectName() as its
	 * key.
	 */
	@Override
public  final String toString(){
	return Messages.getMessage(this.getObjectName());
}

	
	
	public abstract void applyTransform(MatrixF transformation);

	public abstract boolean isHidden();

	public abstract int getRenderMode();

	public abstract Vec3F[] getVertices();

	public abstract Vec2F[] getTexCoords();

	public abstract int[] getTriangleIndices();

	public abstract int[] getTriangleTexIndices();

	public abstract int[] getQuadIndices();

	public abstract int[] getQuadTexIndices();

	public abstract Vec3F[] getColors();
	
	public abstract void setColors(final Vec3F[] colors);

	public abstract Vec3F getTranslation();

	public abstract Vec3F getRotation();

	public abstract Vec3F getScale();

	public abstract ArrayList getChildren();
	
	public final ArrayList getFaces() {
		return faces;
	}

	public abstract Material getMaterial();

	/**
	 * Pairs a face with a position on it. Being an inner class, its owner is always the MeshObject
	 * instance it was created through.
	 */
	public final class FaceAnchor {

		private final Vec3F position;

		private final Triangle face;

		private final MeshObject owner;

		public FaceAnchor(final Triangle face, final Vec3F anchorPosition) {
			this.position = anchorPosition;
			this.face = face;
			this.owner = MeshObject.this;
		}

		public final Vec3F getPosition() {
			return position;
		}

		public final Triangle getFace() {
			return face;
		}

		/**
		 * @return Returns the owner.
		 */
		public final MeshObject getOwner() {
			return owner;
		}
	}

	/**
	 * Holds triangles first, then quads, in index-array order; initVertexData and
	 * computeVertexNormals rely on that order to find each face's indices.
	 */
	private final ArrayList faces = new ArrayList();

	/**
	 * Reused by updateTransforms on every frame and handed to the children as their tmp argument.
	 */
	private final MatrixF cachedTransform = new MatrixF();
	/**
	 * Set by prepare to the inverse of the baked placement; used by updateTransforms and as each
	 * level's step in computeLighting.
	 */
	private MatrixF transform = new MatrixF();
	/**
	 * One normal per vertex, allocated by initVertexData. It is null before prepare, so
	 * applyLighting needs prepare to have run first.
	 */
	private Vec3F[] normals;
	/**
	 * Per-vertex accumulators that exist only during prepare; they are dropped once prepare is
	 * done.
	 */
	private VertexNormal[] vertexNormals;
	/**
	 * Lives only for the duration of one prepare call.
	 */
	private LinkedList postProcessors;
	/**
	 * transformed copy of the underlying vertices, filled by
	 * updateTransforms().
	 */
	private Vec3F[] transformedVertices = new Vec3F[0];
	private Vec3F[] tangents = new Vec3F[0];
	/**
	 * Allocated once per prepare. Faces keep references to these very elements, and draw passes
	 * the array to the canvas projection.
	 */
	private Vec3F[] screenVertices = new Vec3F[0];

	/**
	 * Reports this node as the source of an "obj3dchanged" event up through the model tree.
	 */
	public void notifyChanged() {
		this.onModelChangeAscendHierarchy(this, "obj3dchanged");
	}

	/**
	 * default constructor.
	 */
	public MeshObject() {
		new Ray();
	}

	/**
	 * creates one face object per triangle and quad of the index lists, also
	 * for all children.
	 */
	public final void buildFaces() {
		final ArrayList faces = this.faces;
		faces.clear();
		// The triangle count is length / 3 and any remainder is ignored. For example, 10 indices
		// give 3 triangles and the last index is unused.
		int[] faceIndices = this.getTriangleIndices();
		int fiLength;
		if (faceIndices != null) {

			if ((fiLength = faceIndices.length) % 3 != 0) {
				new StringBuilder().append( "FaceIndex.length%3!=0 for object " )
						.append(this.getObjectName());
			}
			int fiCount = fiLength / 3;

			new StringBuilder().append( "Creating " )
					.append(fiCount).append(" triangles.");

			// Faces are empty placeholders here; initVertexData later attaches their vertex data
			// by position in this list.
			for (int i = 0; i < fiCount; i++) {
				faces.add(new de.talrolix.mesh.MeshTriangle((byte) 0));
			}

		}
		faceIndices = this.getQuadIndices();
		if (faceIndices != null) {

			if ((fiLength = faceIndices.length) % 4 != 0) {
				new StringBuilder().append( "FaceIndex.length%3!=0 for object " )
						.append(this.getObjectName());
			}
			// Shifting right by 2 divides a non-negative length by 4. For example, 12 indices give
			// 3 quads.
			int fiCount = fiLength >> 2;


			new StringBuilder().append( "Creating " )
					.append(fiCount).append(" quads.");

			for (int i = 0; i < fiCount; i++) {
				faces.add(new de.talrolix.mesh.QuadFace());
			}

		}

		// Each child rebuilds its own faces list; getChildren() must not return null.
		final ArrayList children = this.getChildren();
		for (final Iterator itr = children.iterator(); itr.hasNext();) {
			final MeshObject child = (MeshObject) itr.next();

			child.buildFaces();
		}
	}

	/**
	 * Walks the faces in the same order as initVertexData, with separate triangle and quad
	 * counters. It hands each face references to its corners' slots in normals and tangents, then
	 * writes every averaged normal into those same slots. Because the faces hold references, they
	 * see the final values. A vertex used by no face keeps its zero vector, because computeNormal
	 * returns without writing when it has no faces.
	 */
	private void computeVertexNormals() {
		final ArrayList faces = this.faces;
		int i = 0;
		final int[] vi = new int[4];
		int tIdxAt = 0;
		int qIdxAt = 0;

		for (final Iterator itr = faces.iterator(); itr.hasNext();) {
			final Triangle face = (Triangle) itr.next();

			// QuadFace extends MeshTriangle, so it must be tested first, or quads would be read
			// from the triangle index array.
			if (face instanceof QuadFace) {
				vi[0] = this.getQuadIndices()[qIdxAt << 2];
				vi[1] = this.getQuadIndices()[(qIdxAt << 2) + 1];
				vi[2] = this.getQuadIndices()[(qIdxAt << 2) + 2];
				vi[3] = this.getQuadIndices()[(qIdxAt << 2) + 3];
				qIdxAt++;
			} else if (face instanceof MeshTriangle) {
				vi[0] = this.getTriangleIndices()[tIdxAt * 3];
				vi[1] = this.getTriangleIndices()[tIdxAt * 3 + 1];
				vi[2] = this.getTriangleIndices()[tIdxAt * 3 + 2];
				tIdxAt++;
			}

			face.setVertexNormals(vi, normals, tangents);
		}
		for (i = 0; i < normals.length; i++) {
			vertexNormals[i].computeNormal(normals[i]);
		}
	}

	/**
	 * call this method to prepare the object for rendering.
	 * 
	 */
	public final void prepare(final RenderSettings rs) {

		new StringBuilder().append( "Gamma = " ).append(rs.getGamma());

		// A fresh list per call. It holds a RenderModePostProcessor only when the render mode is
		// non-zero, and initVertexData applies it.
		this.postProcessors = new LinkedList();

		RenderModePostProcessor pp;
		if (this.getRenderMode() != 0
				&& (pp = "cmc".equals("cmc") ? new RenderModePostProcessor() : null) != null) {
			this.postProcessors.add(pp);
		}

		// Vertex arrays and face links must exist before the transform is applied and before the
		// children are prepared.
		this.initVertexData();
		// A missing translation counts as the zero vector.
		Vec3F trans = this.getTranslation() != null ? new Vec3F(this
				.getTranslation()) : new Vec3F();
		Vec3F rot, scale;

		// The full rotate-and-scale matrix is built only when both values are present; otherwise
		// only the translation is baked.
		if (this.getRotation() != null && this.getScale() != null) {
			rot = new Vec3F(this.getRotation());
			scale = new Vec3F(this.getScale());
			// An all-zero scale is treated as unit scale, which also keeps the reciprocal below
			// from dividing by zero in that case.
			if (scale.lengthSq() == 0) {
				scale.set(1.0f, 1.0f, 1.0f);
			}
			// Forward placement in the order translate, rotate X, Y, Z, then scale, applied to the
			// geometry through applyTransform.
			final MatrixF t = new MatrixF();
			t.mul(MatrixF.getTranslateInstance(trans));
			t.mul(MatrixF.getRotXInstance(rot.x));
			t.mul(MatrixF.getRotYInstance(rot.y));
			t.mul(MatrixF.getRotZInstance(rot.z));
			t.mul(MatrixF.getScaleInstance(scale));
			this.applyTransform(t);
			// The inverse is built by negating the translation and angles, taking reciprocal
			// scales and multiplying in reverse order. For example, a scale of (2, 4, 1) becomes
			// (0.5, 0.25, 1).
			trans.mul(-1.0f);
			rot.mul(-1.0f);
			scale.set(1.0f / scale.x, 1.0f / scale.y, 1.0f / scale.z);
			final MatrixF ti = new MatrixF();
			ti.mul(MatrixF.getScaleInstance(scale));
			ti.mul(MatrixF.getRotZInstance(rot.z));
			ti.mul(MatrixF.getRotYInstance(rot.y));
			ti.mul(MatrixF.getRotXInstance(rot.x));
			ti.mul(MatrixF.getTranslateInstance(trans));
			this.transform = ti;
		} else {
			// Translation only. Its inverse is the negated offset; for example, (1, 2, 3) gives a
			// translation by (-1, -2, -3).
			this.applyTransform(MatrixF.getTranslateInstance(trans));
			trans.mul(-1.0f);
			this.transform = MatrixF.getTranslateInstance(trans);
		}

		// The children are prepared after this node's own data, each with the same settings.
		final ArrayList children = this.getChildren();
		for (final Iterator itr = children.iterator(); itr.hasNext();) {
			final MeshObject child = (MeshObject) itr.next();
			child.prepare(rs);
		}

		// clean up
		this.vertexNormals =null;
		
		// The accumulators, the post-processor list and each face's Centroid render data are
		// released after the children are prepared. normals and tangents stay, because lighting
		// still reads them.
		this.postProcessors = null;
		for (final Iterator itr = this.faces.iterator(); itr.hasNext();) {
			((Triangle) itr.next()).setRenderData(null);
		}

	}

	/**
	 * prepares and initializes data structures that hold information about this
	 * object's geometry.
	 * 
	 */
	private void initVertexData() {
		// Every per-vertex array is sized to the current vertex count and refilled, so a repeated
		// prepare starts from fresh data.
		final Vec3F[] vertices = this.getVertices();

		normals = new Vec3F[vertices.length];

		vertexNormals = new VertexNormal[vertices.length];
		tangents = new Vec3F[vertices.length];

		transformedVertices = new Vec3F[vertices.length];
		screenVertices = new Vec3F[vertices.length];

		Vec3F[] colors = this.getColors();

		// Missing or empty colors are replaced with one zero vector per vertex, so every face and
		// the lighting step have a color slot for each vertex.
		if (this.getColors() == null || this.getColors().length == 0) {
			this.setColors(new Vec3F[vertices.length]);
			colors = this.getColors();
			for (int i = 0; i < vertices.length; i++) {
				colors[i] = new Vec3F();
			}
		}

		final Vec2F[] textures = this.getTexCoords();
		VertexNormal vn;
		Triangle tri;
		int[] vi = null;

		new StringBuilder().append( "Handling " ).append(vertices.length).append(
				" vertices...");

		for (int i = 0; i < vertices.length; i++) {
			transformedVertices[i] = new Vec3F();
			screenVertices[i] = new Vec3F();
			normals[i] = new Vec3F();
			tangents[i] = new Vec3F();
			vertexNormals[i] = new VertexNormal();
		}

		int tIdxAt = 0;
		int qIdxAt = 0;
		// face flag bits: 2 = Gouraud colors, 4 = texture
		int flags;
		// A textured material gives faces the texture bit 4 together with the Gouraud bit 2 (6);
		// otherwise faces get only bit 2.
		if (this.getMaterial() != null && this.getMaterial().getTexture() != null) {
			flags = 6;
		} else {
			flags = 2;
		}
		if (colors.length > 0) {
			flags |= 2;
		}

		// Vertex indices come first, then texture indices. Quads use slots 0-3 and 4-7; triangles
		// use slots 0-2 and 3-5.
		vi = new int[8];
		for (final Iterator itr = faces.iterator(); itr.hasNext();) {
			tri = ((Triangle) itr.next());
			tri.setFlags(flags);

			int[] tiPtr2 = null;
			// The QuadFace test precedes MeshTriangle for the same subclass reason as in
			// computeVertexNormals.
			if (tri instanceof QuadFace) {
				vi[0] = this.getQuadIndices()[qIdxAt << 2];
				vi[1] = this.getQuadIndices()[(qIdxAt << 2) + 1];
				vi[2] = this.getQuadIndices()[(qIdxAt << 2) + 2];
				vi[3] = this.getQuadIndices()[(qIdxAt << 2) + 3];
				if ((tiPtr2 = this.getQuadTexIndices()) != null) {
					vi[4] = tiPtr2[qIdxAt << 2];
					vi[5] = tiPtr2[(qIdxAt << 2) + 1];
					vi[6] = tiPtr2[(qIdxAt << 2) + 2];
					vi[7] = tiPtr2[(qIdxAt << 2) + 3];
				}
				qIdxAt++;
			} else if (tri instanceof MeshTriangle) {
				vi[0] = this.getTriangleIndices()[tIdxAt * 3];
				vi[1] = this.getTriangleIndices()[tIdxAt * 3 + 1];
				vi[2] = this.getTriangleIndices()[tIdxAt * 3 + 2];
				if ((tiPtr2 = this.getTriangleTexIndices()) != null) {
					vi[3] = tiPtr2[tIdxAt * 3];
					vi[4] = tiPtr2[tIdxAt * 3 + 1];
					vi[5] = tiPtr2[tIdxAt * 3 + 2];
				}
				tIdxAt++;
			}

			// Texture coordinates are linked only when the matching texture index array exists.
			if (tiPtr2 != null) {
				tri.setData(vi, vertices, screenVertices, textures, colors);
			} else {
				tri.setVertices(vi, vertices, screenVertices, colors);
			}

			// Each face's Centroid gets the corner accumulators as listeners in the loop below.
			final Centroid renderData = new Centroid(tri);
			tri.setRenderData(renderData);

			// For each corner, the face is registered with that vertex's accumulator, and the
			// other corners' positions are offered to it; addNormal skips any already held. For a
			// triangle A, B, C, vertex A receives B and C.
			final Vec3F[] triangleVertices = tri.getVertices();
			for (int i = 0; i < triangleVertices.length; i++) {
				vertexNormals[vi[i]].addFace(tri);
				vn = vertexNormals[vi[i]];
				renderData.addListener(vn);
				for (int j = 0; j < triangleVertices.length; j++) {
					if (i == j) {
						continue;
					}
					vn.addNormal(triangleVertices[j]);
				}
			}
		}

		// Post-processors run on the fully linked faces before the normals are averaged.
		if (this.postProcessors != null) {
			for (final Iterator i = this.postProcessors.iterator(); i
					.hasNext();) {
				((PostProcessor) i.next()).apply(this);
			}
		}
		// Runs last, because it needs every face linked and every post-processor applied.
		this.computeVertexNormals();

	}

	/**
	 * transforms the vertices of this object and its children. Call this
	 * method first for each frame to render.
	 * 
	 * @param baseTransform
	 *            - the transform of the parent object.
	 * @param tmp
	 *            - the matrix combined with the inverse object transform.
	 */
	public final void updateTransforms(final MatrixF baseTransform,
			final MatrixF tmp) {
		// A hidden node skips its whole subtree, and its transformedVertices keep their last
		// values.
		if (isHidden()) {
			return;
		}

		final MatrixF tm = this.cachedTransform;
		// The world matrix for this level; the children receive it as their baseTransform, so the
		// matrices accumulate down the tree.
		final MatrixF t = MatrixF.mul(baseTransform, this.getLocalTransform());

		// The three-argument mul involves cachedTransform, transform and tmp. cachedTransform is
		// then passed to the children as their tmp.
		MatrixF.mul(tm, transform, tmp);
		// The stored vertices are mapped through t into transformedVertices, and the source array
		// is left as it was.
		t.transform(transformedVertices, this.getVertices());
		for (final Iterator i = this.getChildren().iterator(); i.hasNext();) {
			((MeshObject) i.next()).updateTransforms(t, tm);
		}
	}

	/**
	 * projects the transformed vertices of this object onto the screen.
	 * 
	 * @param g -
	 *            the canvas to project with.
	 * @param drawChildren -
	 *            true to do the same for all children.
	 */
	public final void draw(final IMemImageCanvas g, final boolean drawChildren) {
		// Hidden nodes project nothing, and neither do their children.
		if (this.isHidden()) {
			return;
		}
		g.projectVector3(screenVertices, transformedVertices);

		if (drawChildren) {
			for (final Iterator i = this.getChildren().iterator(); i.hasNext();) {
				((MeshObject) i.next()).draw(g, drawChildren);
			}
		}
	}

	/**
	 * applies the lighting model to all vertices of the current object, using
	 * the lights of the given world.
	 * 
	 * @param baseTransform
	 * @param world
	 * @param cam
	 */
	public final void applyLighting(final MatrixF baseTransform,
			final World world, final Viewable cam) {
		final BaseLight[] lights;

		// With no lights, the colors are left untouched for this node and its whole subtree.
		if ((lights = (BaseLight[]) world.getLights().toArray(new BaseLight[0])).length == 0) {
			new StringBuilder().append( "no lights to calculate for " )
					.append(this.getObjectName());
			return;
		}

		// Each light's contribution is weighted equally. For example, 4 lights give 0.25, so the
		// sum becomes an average.
		final float lightCoeff = 1.0f / lights.length;
		// Passing null makes AWT allocate a new component array.
		final float[] ac = world.getAmbientColor().getColorComponents(null);
		final Vec3F ambColor = new Vec3F(ac[0], ac[1], ac[2]);
		computeLighting(baseTransform, cam, lights, lightCoeff, ambColor,
				world.getGamma());
	}

	private void computeLighting(final MatrixF baseTransform,
			final Viewable cam, final BaseLight[] lights, final float coeff,
			final Vec3F ambColor, final double gamma) {

		// A new matrix, so the caller's stays as it was; the children receive this one.
		final MatrixF t = MatrixF.mul(baseTransform, this.transform);
		// A fixed light color of 0.9 on every channel scales the diffuse and specular terms.
		final Vec3F lc = new Vec3F(0.9f, 0.9f, 0.9f);

		// The camera target mapped by this level's matrix serves as the eye point.
		final Vec3F cOrigin = t.transform(new Vec3F(), cam.getTarget());
		// A length mismatch logs an error and returns before the children are visited.
		if (this.normals.length != this.getColors().length) {
			Log.error( "normals=" + this.normals.length + " != colors="
					+ this.getColors().length);
			return;
		}
		final Vec3F[] vertices = this.getVertices();
		Vec3F[] n;
		Vec3F[] colors;
		final Vec3F l = new Vec3F();
		Vec3F r = new Vec3F();

		final Vec3F e = new Vec3F();
		Color ma, md, ms;
		ma = md = ms = null;
		// Without a material, the shininess is 0.5 and the three material colors below stay at 1.
		double mat_shininess = 0.5f;
		Material m;
		if((m = getMaterial())!=null){
			ma = m.getAmbient();
			md = m.getDiffuse();
			ms = m.getSpecular();
			mat_shininess = m.getShininess();
		}
		n = this.normals;
		final float[] c = new float[3];
		final Vec3F ia = new Vec3F(1f, 1f, 1f);
		final Vec3F id = new Vec3F(1f, 1f, 1f);
		final Vec3F is = new Vec3F(1f, 1f, 1f);

		if (ma != null) {
			ma.getColorComponents(c);
			ia.x = c[0];
			ia.y = c[1];
			ia.z = c[2];
		}
		if (md != null) {
			md.getColorComponents(c);
			id.x = c[0];
			id.y = c[1];
			id.z = c[2];
		}
		if (ms != null) {
			ms.getColorComponents(c);
			is.x = c[0];
			is.y = c[1];
			is.z = c[2];
		}
		// A negative shininess leaves this node's colors as they are, but the children below are
		// still lit.
		if (!(mat_shininess < 0)) {

			colors = this.getColors();
			for (int i = 0; i < n.length; i++) {
				final Vec3F p = vertices[i];
				final Vec3F o;// o=out-color
				(o = colors[i]).set(0, 0, 0);

				// The unit direction from the eye point to the vertex.
				e.set(p);
				e.sub(cOrigin);
				e.normalize();

				for (int j = 0; j < lights.length; j++) {
					final BaseLight phong = lights[j];
					// Each light starts from the vertex normal.
					r.set(n[i]);
					// light position in mesh coordinates
					final Vec3F lPos = t.transform(new Vec3F(),
							phong.getPosition());
					final double ai = phong.getAmbientIntensity();
					final double si = mat_shininess; // specular intensity

					// The unit direction from the light to the vertex.
					l.set(p);
					l.sub(lPos);
					l.normalize();

					final double dp = r.dot(l);

					// r becomes 2·dp·n − l, the reflection of l about the normal.
					r.x *= dp * 2.0;
					r.x -= l.x;
					r.y *= dp * 2.0;
					r.y -= l.y;
					r.z *= dp * 2.0;
					r.z -= l.z;
					// lambert coeff, ie intensity based on angle between
					// surface normal and the direction of light
					final double lc1 = dp * dp;

					// determine cosine of the angle between the reflected ray
					// and the eye coordinate
					final double dpVE = r.dot(e);
					final double pc = dpVE * dpVE;
					// The diffuse term uses the squared cosine, so the same angle on either side
					// of the surface gives the same value. Each channel takes its own component of
					// the diffuse material color.
					final double aCoeff = 0.6 * id.x * lc1;
					final double dCoeff = 0.6 * id.y * lc1;
					final double eCoeff = 0.6 * id.z * lc1;

					// Each light adds its ambient share plus the light-colored diffuse and
					// specular terms, the specular term being weighted by the squared
					// reflection-eye cosine.
					o.x += ai * ia.x + lc.x
							* (aCoeff + is.x * si * pc);
					o.y += ai * ia.y + lc.y
							* (dCoeff + is.y * si * pc);
					o.z += ai * ia.z + lc.z
							* (eCoeff + is.z * si * pc);
				}

				// The sum is averaged over the lights, the world ambient color is added, gamma is
				// applied and the result is clamped to 0..1. For example, a red sum of 1.2 over 2
				// lights gives 0.6; adding an ambient 0.1 gives 0.7, and gamma 2 gives 0.49.
				o.mul(coeff);
				o.add(ambColor);
				o.x = (float) Math.pow(o.x, gamma);
				o.y = (float) Math.pow(o.y, gamma);
				o.z = (float) Math.pow(o.z, gamma);
				if (o.x < 0) {
					o.x = 0;
				}
				if (o.x > 1) {
					o.x = 1;
				}
				if (o.y < 0) {
					o.y = 0;
				}
				if (o.y > 1) {
					o.y = 1;
				}
				if (o.z < 0) {
					o.z = 0;
				}
				if (o.z > 1) {
					o.z = 1;
				}
			}
		}

		// The children receive t, so their matrices build on this level's.
		for (final Iterator itr = this.getChildren().iterator(); itr.hasNext();) {
			final MeshObject o = ((MeshObject) itr.next());

			o.computeLighting(t, cam, lights, coeff, ambColor,
					gamma);
		}
	}

	/**
	 * A pre-order visit: the handler sees this node before any child.
	 */
	public final void accept(final Handler handler) {
		handler.handle(this);
		for (final Iterator itr = this.getChildren().iterator(); itr.hasNext();) {
			((Obj3d) itr.next()).accept(handler);
		}
	}

	/**
	 * Adds this node's material, if any, as a sub-model. When deep is true, the same happens for
	 * the whole subtree.
	 */
	public final void attachMaterials(final boolean deep) {
		final Material m =
			this.getMaterial();

		if(m !=null){
			this.addSubModel(m);
		}
		if (deep) {
			for (final Iterator itr = this.getChildren().iterator(); itr
					.hasNext();) {
				((Obj3d) itr.next())
						.attachMaterials(deep);
			}
		}
	}

}
