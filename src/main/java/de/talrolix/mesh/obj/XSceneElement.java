/*
 * Holds one mesh scene node (transform matrix, name, flags, transform vectors, vertex, colour and
 * texture arrays, triangle and quad index arrays, a material and child nodes) and bridges it
 * between XML and the MeshObject accessors. Reading goes through the IBean callbacks: parseTag
 * fills scalar fields, arrayInit sizes an array before arrayParse fills it slot by slot, and
 * addBean attaches the material or a child. Writing goes the other way through xmlContent, which
 * uses the same tag names, so a field read from a tag is written back under that tag. The
 * overridden accessors return the stored fields directly, and the two setters call notifyChanged
 * after storing.
 */
package de.talrolix.mesh.obj;

import de.talrolix.mesh.MeshObject;
import de.talrolix.mesh.material.Material;
import de.talrolix.seife.bean.Bean;
import de.talrolix.seife.bean.IBean;
import de.talrolix.seife.bean.SeifeException;
import de.talrolix.seife.bean.XmlWriter;
import de.talrolix.seife.bfw.util.MatrixF;
import de.talrolix.seife.bfw.util.Vec2F;
import de.talrolix.seife.bfw.util.Vec3F;

import java.util.ArrayList;

/**
 * Gespeichertes, erbenbares Objekt
 * 
 */
public class XSceneElement extends MeshObject implements IBean {
	/**
	 * Helper bean built in the constructor with this object as owner; the parse calls below reach
	 * it only through getBean(), so a subclass that overrides getBean sends them to its own bean
	 * instead.
	 */
	private final Bean bean;

	public Bean getBean() {
		return this.bean;
	}

	public XSceneElement() {
		this.bean = new Bean(this);
	}

	/**
	 * Local transform; read and written under mtx and replaced by applyTransform.
	 */
	private MatrixF matrix;
	private String name;
	private boolean marked;
	private boolean invisible;
	/**
	 * Read from the subsurf tag and handed out unchanged as the render mode.
	 */
	private int subsurf;
	private Vec3F translate;
	private Vec3F scale;
	private Vec3F rotation;
	private Vec3F[] vertices;
	private Vec3F[] colors;
	private Vec3F pos;
	private Vec2F[] textures;
	private int[] faceIndices;
	private int[] texIndices;
	private int[] faceIndices4;
	private int[] texIndices4;

	private Material material;
	/**
	 * Child beans that arrive under the subs path, kept in arrival order; written back with
	 * writeBeanList and returned by getChildren.
	 */
	private ArrayList subs = new ArrayList();

	/**
	 * A null from a parse helper means the element had no v attribute and the bean is now waiting
	 * for its text, so the field keeps its old value on this call. The value is stored on the
	 * second call, when the trimmed text arrives through Bean.characters. For example, a pos
	 * element without v first yields null and then its text is decoded and stored. Unknown tags
	 * are ignored.
	 */
	public void parseTag(String tag, String chars) throws SeifeException {
		if ("mtx".equals(tag)) {
			MatrixF matrix = this.getBean().parseMatrixF(tag, chars);
			if (matrix != null) {
				this.matrix = matrix;
			}
		} else if ("name".equals(tag)) {
			String name = this.getBean().parseString(tag, chars);
			if (name != null) {
				this.name = name;
			}
		} else if ("marked".equals(tag)) {
			Boolean marked = this.getBean().parseBoolean(tag, chars);
			if (marked != null) {
				this.marked = marked.booleanValue();
			}
		} else if ("invisible".equals(tag)) {
			Boolean invisible = this.getBean().parseBoolean(tag, chars);
			if (invisible != null) {
				this.invisible = invisible.booleanValue();
			}
		} else if ("subsurf".equals(tag)) {
			Integer subsurf = this.getBean().parseInt(tag, chars);
			if (subsurf != null) {
				this.subsurf = subsurf.intValue();
			}
		} else if ("translate".equals(tag)) {
			Vec3F translate = this.getBean().parseVec3F(tag, chars);
			if (translate != null) {
				this.translate = translate;
			}
		} else if ("scale".equals(tag)) {
			Vec3F scale = this.getBean().parseVec3F(tag, chars);
			if (scale != null) {
				this.scale = scale;
			}
		} else if ("rotation".equals(tag)) {
			Vec3F rotation = this.getBean().parseVec3F(tag, chars);
			if (rotation != null) {
				this.rotation = rotation;
			}
		} else if ("pos".equals(tag)) {
			Vec3F pos = this.getBean().parseVec3F(tag, chars);
			if (pos != null) {
				this.pos = pos;
			}
		}
	}

	/**
	 * Allocates the array for the tag with the length taken from the element's l attribute and
	 * discards any earlier contents; unknown tags are ignored. This must run before arrayParse for
	 * the same tag, because the arrays start out null.
	 */
	public void arrayInit(String tag, int length) {
		if ("vertex".equals(tag)) {
			this.vertices = new Vec3F[length];
		} else if ("colors".equals(tag)) {
			this.colors = new Vec3F[length];
		} else if ("texture".equals(tag)) {
			this.textures = new Vec2F[length];
		} else if ("faceIdx".equals(tag)) {
			this.faceIndices = new int[length];
		} else if ("texIdx".equals(tag)) {
			this.texIndices = new int[length];
		} else if ("faceIdx4".equals(tag)) {
			this.faceIndices4 = new int[length];
		} else if ("texIdx4".equals(tag)) {
			this.texIndices4 = new int[length];
		}
	}

	/**
	 * index must be below the length given to arrayInit, or the store throws
	 * ArrayIndexOutOfBoundsException; unknown tags are ignored.
	 */
	public void arrayParse(String tag, int index, String chars)
			throws SeifeException {
		if ("vertex".equals(tag)) {
			vertices[index] = this.getBean().parseVec3F(tag, chars);
		} else if ("colors".equals(tag)) {
			colors[index] = this.getBean().parseVec3F(tag, chars);
		} else if ("texture".equals(tag)) {
			textures[index] = this.getBean().parseVec2F(tag, chars);
		} else if ("faceIdx".equals(tag)) {
			faceIndices[index] = this.getBean().parseInt(tag, chars).intValue();
		} else if ("texIdx".equals(tag)) {
			texIndices[index] = this.getBean().parseInt(tag, chars).intValue();
		} else if ("faceIdx4".equals(tag)) {
			faceIndices4[index] = this.getBean().parseInt(tag, chars)
					.intValue();
		} else if ("texIdx4".equals(tag)) {
			texIndices4[index] = this.getBean().parseInt(tag, chars).intValue();
		}
	}

	/**
	 * tag is the path of the enclosing wrapper element, taken from the parse stack. Under material
	 * only a Material is accepted, and anything else throws. Under subs the child is appended, and
	 * under any other path it is dropped.
	 */
	public void addBean(String name, IBean child, String tag)
			throws SeifeException {
		if ("material".equals(tag)) {
			if (child instanceof Material) {
				this.material = (Material) child;
			} else {
				throw new SeifeException(
						"not an instanceof Material:" + child);
			}
		} else if ("subs".equals(tag)) {
			this.subs.add(child);
		}
	}

	/**
	 * Returning null makes Bean.export write the runtime class name in the c attribute, which
	 * TagHandler.startElement reads back to instantiate the object.
	 */
	public String getClassName() {
		return null;
	}

	public String getTagName() {
		String name = "sceneElementWall";
		return name;
	}

	/**
	 * Passes every field to the writer, null ones included, each under the tag that parseTag,
	 * arrayInit or addBean reads it from.
	 */
	public void xmlContent(XmlWriter writer) {
		writer.writeMatrixF("mtx", this.matrix);
		writer.writeString("name", this.name);
		writer.writeBoolean("marked", this.marked);
		writer.writeBoolean("invisible", this.invisible);
		writer.writeInt("subsurf", this.subsurf);
		writer.writeVec3F("translate", this.translate);
		writer.writeVec3F("scale", this.scale);
		writer.writeVec3F("rotation", this.rotation);

		writer.writeVec3FArray("vertex", this.vertices);
		writer.writeVec3FArray("colors", this.colors);
		writer.writeVec3F("pos", this.pos);
		writer.writeVec2FArray("texture", this.textures);

		writer.writeIntArray("faceIdx", this.faceIndices);
		writer.writeIntArray("texIdx", this.texIndices);
		writer.writeIntArray("faceIdx4", this.faceIndices4);
		writer.writeIntArray("texIdx4", this.texIndices4);

		writer.writeBean("material", this.material);
		writer.writeBeanList("subs", this.subs);
	}

	@Override
	public final String getObjectName() {
		return this.name;
	}

	@Override
	public final MatrixF getLocalTransform() {
		return this.matrix;
	}

	/**
	 * Replaces the matrix that getLocalTransform returns, then calls notifyChanged.
	 */
	@Override
	public final void applyTransform(MatrixF transform) {
		this.matrix = transform;
		notifyChanged();
	}

	@Override
	public final boolean isHidden() {
		return this.invisible;
	}

	@Override
	public final int getRenderMode() {
		return this.subsurf;
	}

	@Override
	public final Vec3F getTranslation() {
		return this.translate;
	}

	@Override
	public final Vec3F getScale() {
		return this.scale;
	}

	@Override
	public final Vec3F getRotation() {
		return this.rotation;
	}

	/**
	 * Like the other array getters, this returns the stored array itself, so edits made through it
	 * change this object without a notifyChanged call.
	 */
	@Override
	public final Vec3F[] getVertices() {
		return this.vertices;
	}

	@Override
	public final Vec3F[] getColors() {
		return this.colors;
	}

	@Override
	public final void setColors(Vec3F[] colors) {
		this.colors = colors;
		notifyChanged();
	}

	@Override
	public final Vec2F[] getTexCoords() {
		return this.textures;
	}

	@Override
	public final int[] getTriangleIndices() {
		return this.faceIndices;
	}

	@Override
	public final int[] getTriangleTexIndices() {
		return this.texIndices;
	}

	@Override
	public final int[] getQuadIndices() {
		return this.faceIndices4;
	}

	@Override
	public final int[] getQuadTexIndices() {
		return this.texIndices4;
	}

	@Override
	public final Material getMaterial() {
		return this.material;
	}

	@Override
	public final ArrayList getChildren() {
		return this.subs;
	}

	/**
	 * Only wraps the superclass's notifyChanged in this object's monitor.
	 */
	@Override
	public final synchronized void notifyChanged() {
		super.notifyChanged();
	}
}
