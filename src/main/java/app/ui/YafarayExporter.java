/*
 * Writes a World and its Camera as a YafaRay scene XML file, plus one PNG file per image texture,
 * into the directory given to export. export flattens the object tree breadth-first into one list
 * and walks it twice: first for materials with their texture, layer and mapper nodes, then for
 * meshes and smooth elements. Fixed integrator and background blocks, the lights, a template
 * resource, the camera and the render settings follow. Elements refer to each other only by name,
 * so the names built from object names, the tex_ and map_ prefixes and fixed strings must match
 * across sections. The light and texture counters are instance state and are not reset between
 * exports.
 */
package app.ui;

import de.talrolix.mesh.Camera;
import de.talrolix.mesh.Obj3d;
import de.talrolix.mesh.World;
import de.talrolix.mesh.light.BaseLight;
import de.talrolix.mesh.light.DirectionalLight;
import de.talrolix.mesh.light.Light;
import de.talrolix.mesh.light.SpotLight;
import de.talrolix.mesh.material.Material;
import de.talrolix.mesh.material.Texture;
import de.talrolix.mesh.material.TextureImage;
import de.talrolix.resource.EmptyResource;
import de.talrolix.seife.bfw.util.MatrixF;
import de.talrolix.seife.bfw.util.Vec2F;
import de.talrolix.seife.bfw.util.Vec3;
import de.talrolix.seife.bfw.util.Vec3F;

import java.awt.Color;
import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;

import javax.imageio.ImageIO;

public final class YafarayExporter
{
	/**
	 * Used both for the camera resx/resy and for the render width/height, so the two always agree.
	 */
	private final int		width;
	private final int		height;
	private final String	textureDirectory;

	// counters used for naming
	private int				lightCounter	= 0;
	/**
	 * Both counters only grow; a second export on the same instance continues the numbering (for
	 * example light2 or texture_3.png) instead of restarting at zero.
	 */
	private int				textureCounter	= 0;


	/**
	 * Creates an exporter; non-positive sizes fall back to 640 x 400.
	 */
	public YafarayExporter(final int width, final int height, final String texDir)
	{
		// Example: new YafarayExporter(0, -5, dir) renders at 640 x 400, while (800, 600, dir)
		// keeps 800 x 600.
		this.width = width > 0 ? width : 640;
		this.height = height > 0 ? height : 400;
		this.textureDirectory = texDir;
	}


	/**
	 * Writes the scene to dir/name. Texture PNGs go into dir as well, under names built from
	 * textureCounter.
	 */
	public final void export(final World world, final Camera camera, final File dir, final String name)
			throws IOException
	{
		final Obj3d root = world.getRoot();
		// With no root the method logs and returns normally: no file is created and the caller
		// gets no exception.
		if (root == null)
		{
			Log.error("could not export, rootObj is null");
			return;
		}

		FileOutputStream fos;
		final File meshFile = new File(dir, name);
		try
		{
			fos = new FileOutputStream(meshFile);
		}
		catch (final FileNotFoundException e)
		{
			// A file that cannot be opened is also only logged; export returns without throwing,
			// so callers cannot tell this case from success by the return.
			e.printStackTrace();
			Log.error("could not export, exception: " + e.getMessage());
			return;
		}

		// The finally closes fos even when writing throws, for example on a failed PNG write;
		// xml.close() is reached only on success and runs before fos is closed.
		try
		{
		final XmlWriter xml = new XmlWriter(fos);
		xml.beginDocument();

		xml.beginRoot();

		xml.write("<?xml version=\"1.0\"?>\n");

		xml.startElement("scene", createElement("type", "triangle"));
		xml.writeComment("Created with Designer Pro - http://www.designer.example");

		// ===================================================
		//  WRITE MATERIALS
		// ===================================================

		xml.startElement("material", createElement("name", "defaultMat"));
		xml.writeElement("type", createElement("sval", "shinydiffusemat"));
		xml.endElement("material");

		// cache is a FIFO queue, so objs ends up in breadth-first order. For root R with children
		// A and B, where A has child C, the order is R, A, B, C. Both later passes use this same
		// order.
		final LinkedList objs = new LinkedList();
		final LinkedList cache = new LinkedList();
		cache.add(root);

		while (!cache.isEmpty())
		{
			final Obj3d obj = (Obj3d) cache.removeFirst();
			objs.add(obj);
			cache.addAll(obj.getChildren());
		}

		// write materials
		Iterator iter = objs.iterator();
		while (iter.hasNext())
		{
			final Obj3d obj = (Obj3d) iter.next();
			final Material mat = obj.getMaterial();
			if (mat != null)
			{
				final boolean hasTexture = (mat.getTexture() != null);
				// The same sanitized object name is used by set_material in the mesh pass, which
				// is what ties each mesh to the material written here.
				final String matName = sanitizeName(obj.getObjectName());
				// texName links three elements: the texture element's name, the mapper node's
				// texture field, and, through the map_ prefix, the layer node's input.
				final String texName = "tex_" + matName;

				if ( hasTexture )
				{
					// write texture file
					final Texture texture = mat.getTexture();
					if (texture != null)
					{
						String fileName = null;
						if (texture instanceof TextureImage)
						{
							final TextureImage texImg = (TextureImage) texture;

							// The counter is advanced before the write, so file names follow the
							// order of textured objects across the whole instance: texture_0.png,
							// texture_1.png, and so on.
							fileName = "texture_" + textureCounter++ + ".png";
							// ImageIO.write returns false when no writer for the format is found;
							// turning that into an IOException aborts the export, and the finally
							// still closes the scene file.
							if (!ImageIO.write(texImg.getImage(),	"PNG", new File(dir, fileName)))
							{
								throw new IOException("Could not write PNG file format");
							}
						}

						// Only TextureImage textures get a file name, so other texture types
						// produce no texture element here.
						if (fileName != null)
						{
							final String cliping = "repeat";

							xml.startElement("texture", createElement("name", texName));
							xml.writeElement("calc_alpha", boolElement(false));
							xml.writeElement("clipping", createElement("sval", cliping));
							xml.writeElement("cropmax_x", floatElement(1));
							xml.writeElement("cropmax_y", floatElement(1));
							xml.writeElement("cropmin_x", floatElement(0));
							xml.writeElement("cropmin_y", floatElement(0));
							xml.writeElement("filename", createElement("sval", fileName));
							xml.writeElement("gamma", floatElement(1.8f));
							xml.writeElement("normalmap", boolElement(false));
							xml.writeElement("type", createElement("sval", "image"));
							xml.writeElement("use_alpha", boolElement(true));
							xml.writeElement("xrepeat", intElement(1));
							xml.writeElement("yrepeat", intElement(1));
							xml.endElement("texture");
						}
					}
				}

				// write material
				xml.startElement("material", createElement("name", matName));
				xml.writeElement("anisotropic", boolElement(true));
				xml.writeElement("as_diffuse", boolElement(true));
				Color color;
				// The ambient colour becomes color and the diffuse colour becomes diffuse_color;
				// each element is left out when its colour is null.
				if ((color = mat.getAmbient()) != null)
				{
					xml.writeElement("color", colorElement(color));
				}
				if (mat.getDiffuse() != null)
				{
					xml.writeElement("diffuse_color", colorElement(mat.getDiffuse()));
				}
				xml.writeElement("diffuse_reflect", floatElement(1));
				// diff_layer0 names the layer shader node written in the first list_element below.
				if (hasTexture)
				{
					xml.writeElement("diffuse_shader", createElement("sval", "diff_layer0"));
				}
				xml.writeElement("exp_u", floatElement(50));
				xml.writeElement("exp_v", floatElement(50));
				xml.writeElement("exponent", floatElement(500));
				xml.writeElement("glossy_reflect", floatElement(0));
				xml.writeElement("type", createElement("sval", "glossy"));

				// additional fields to color-texture mesh
				if (hasTexture)
				{
					// Layer node: it reads its colour from the mapper node named map_ plus texName
					// and uses it as the diffuse colour, with full colour factor.
					xml.startElement("list_element");
					xml.writeElement("colfac", floatElement(1));
					xml.writeElement("color_input", boolElement(true));
					xml.writeElement("def_col", colorElement(Color.MAGENTA));
					xml.writeElement("def_val", floatElement(1));
					xml.writeElement("do_color", boolElement(true));
					xml.writeElement("do_scalar", boolElement(false));
					xml.writeElement("element", createElement("sval", "shader_node"));
					xml.writeElement("input", createElement("sval", "map_" + texName));
					xml.writeElement("mode", intElement(0));
					xml.writeElement("name", createElement("sval", "diff_layer0"));
					xml.writeElement("negative", boolElement(false));
					xml.writeElement("noRGB", boolElement(false));
					xml.writeElement("stencil", boolElement(false));
					xml.writeElement("type", createElement("sval", "layer"));
					xml.writeElement("upper_color", colorElement(Color.WHITE));
					xml.writeElement("upper_value", floatElement(0));
					xml.writeElement("use_alpha", boolElement(true));
					xml.writeElement("valfac", floatElement(1));
					xml.endElement("list_element");

					// Mapper node: it samples the texture named texName using the object's uv
					// coordinates, with zero offset and unit scale.
					xml.startElement("list_element");
					xml.writeElement("mapping", createElement("sval", "plain"));
					xml.writeElement("name", createElement("sval", "map_" + texName));
					xml.writeElement("offset", vec3Element(new Vec3()));
					xml.writeElement("proj_x", intElement(1));
					xml.writeElement("proj_y", intElement(2));
					xml.writeElement("proj_z", intElement(3));
					xml.writeElement("scale", vec3Element(new Vec3(1, 1, 1)));
					xml.writeElement("texco", createElement("sval", "uv"));
					xml.writeElement("texture", createElement("sval", texName));
					xml.writeElement("type", createElement("sval", "texture_mapper"));
					xml.endElement("list_element");
				}

				xml.endElement("material");
			}
		}

		xml.write('\n');

		// ============================
		//  WRITE MESHES
		// ============================
		int idCounter = 0;
		// Second pass over the same breadth-first list, so meshes come out in the same order as
		// the materials.
		iter = objs.iterator();
		while (iter.hasNext())
		{
			Element2 meshElement;
			final Obj3d obj = (Obj3d) iter.next();
			// An object without vertices gets no mesh element, but the smooth element below is
			// still written for it, so smooth IDs count every object in the list.
			if (obj.getVertices().length == 0)
			{
				final StringBuilder builder = new StringBuilder();

				builder.append("object '").append(obj.getObjectName()).append("' does not have any mesh defined");
			}
			else
			{
				// write mesh
				meshElement = new Element2();
				new StringBuilder().append("exporting mesh of object: '").append(obj.getObjectName()).append("'");

				// The vertex count is the length of the vertex array that writeVertices emits as p
				// elements.
				meshElement.addAttribute(new Element2.Attribute("vertices", Integer
						.toString(obj.getVertices().length)));

				meshElement.addAttribute(new Element2.Attribute("faces", Integer.toString(obj.getFaces().size())));
				// has_orco is always false. has_uv is true when either the triangle or the quad
				// texture-index array is non-null and has at least one entry.
				meshElement.addAttribute(new Element2.Attribute("has_orco", "false"));

				// uv or not
				meshElement.addAttribute(new Element2.Attribute("has_uv",
						Boolean.toString(obj.getTriangleTexIndices() != null
								&& obj.getTriangleTexIndices().length > 0 ||
								obj.getQuadTexIndices() != null && obj.getQuadTexIndices().length > 0)));
				meshElement.addAttribute(new Element2.Attribute("type", "0"));

				// Inside a mesh the order is: points, then uv coordinates, then the material
				// reference, then faces.
				xml.startElement("mesh", meshElement);

				writeVertices(xml, obj);
				writeUvs(xml, obj);
				xml.writeElement("set_material", createElement("sval", sanitizeName(obj.getObjectName())));
				writeFaces(xml, obj);

				xml.endElement("mesh");
			}

			// write smooth
			meshElement = createElement("ID", Integer.toString(idCounter++));
			meshElement.addAttribute(new Element2.Attribute("angle", Float.toString(50.0f)));
			xml.writeElement("smooth", meshElement);
		}

		final Obj3d rootNode = world.getRoot();
		writeObjectVertices(xml, rootNode, new MatrixF());

		// The names default and volintegr are the ones the render block refers to through
		// integrator_name and volintegrator_name.
		xml.startElement("integrator", createElement("name", "default"));
		xml.writeElement("caustic_depth", intElement(10));
		xml.writeElement("caustic_mix", intElement(100));
		xml.writeElement("caustic_radius", floatElement(0.25f));
		xml.writeElement("caustics", boolElement(false));
		xml.writeElement("photons", intElement(500000));
		xml.writeElement("raydepth", intElement(2));
		xml.writeElement("shadowDepth", intElement(2));
		xml.writeElement("tranpShad", boolElement(false));
		xml.writeElement("type", createElement("sval", "directlighting"));
		xml.endElement("integrator");

		xml.startElement("integrator", createElement("name", "volintegr"));
		xml.writeElement("adaptive", boolElement(true));
		xml.writeElement("optimize", boolElement(true));
		xml.writeElement("stepSize", floatElement(1.0f));
		xml.writeElement("type", createElement("sval", "SingleScatterIntegrator"));
		xml.endElement("integrator");

		final String bgName = "world_background";

		// bgName is repeated as background_name in the render block, so both must stay equal.
		xml.startElement("background", createElement("name", bgName));
		// Float colours are stored as 0–255 ints and colorElement divides by 255 again, so values
		// come out in steps of 1/255; 0.28710 is stored as 73 and written back as 0.28627….
		xml.writeElement("horizon_color", colorElement(new Color(1, 1, 0.28710f, 1)));
		xml.writeElement("horizon_ground_color", colorElement(new Color(0.460515f, 0.398724f, 0.237565f, 1)));
		xml.writeElement("zenith_color", colorElement(new Color(0.36f, 0.46f, 1, 1)));
		xml.writeElement("zenith_ground_color", colorElement(new Color(0.1f, 0.088f, 0.05f, 1)));
		xml.writeElement("type", createElement("sval", "gradientback"));
		xml.writeElement("power", floatElement(1));
		xml.endElement("background");

		// write lights
		final ArrayList l = world.getLights();
		final Iterator lightIterator = l.iterator();
		while (lightIterator.hasNext())
		{
			final BaseLight curLight = (BaseLight) lightIterator.next();

			// A null entry is skipped before lightCounter is advanced, so light names stay
			// consecutive.
			if (curLight == null)
			{
				continue;
			}

			Color color;
			if ((color = curLight.getColor()) == null)
			{
				color = Color.WHITE;
			}

			// intensity
			float intensity;
			// An intensity of exactly zero after the float cast is written as power 1, so a light
			// whose intensity is unset still lights the scene.
			if ((intensity = (float) curLight.getIntensity()) == 0)
			{
				intensity = 1;
			}

			// The name comes from the instance counter: light0, light1, and so on.
			xml.startElement("light", createElement("name", "light" + lightCounter++));
			xml.writeElement("color", colorElement(color));
			xml.writeElement("from", vec3FElement(curLight.getPosition()));
			xml.writeElement("power", floatElement(intensity));

			// type
			if (curLight instanceof Light)
			{
				// The instanceof checks run in the order Light, DirectionalLight, SpotLight, and
				// the first match wins. A light of none of these types is written with no type
				// element.
				xml.writeElement("type", createElement("sval", "pointlight"));
			}
			else
			if (curLight instanceof DirectionalLight)
			{
				final DirectionalLight dl = (DirectionalLight)curLight;
				xml.writeElement("direction", vec3FElement(dl.getDirection()));
				xml.writeElement("type", createElement("sval", "directional"));
			}
			else
			if (curLight instanceof SpotLight)
			{
				final SpotLight sl = (SpotLight)curLight;
				xml.writeElement("to", vec3FElement(sl.getTarget()));
				xml.writeElement("blend", floatElement(0.5f));
				// phi is in radians and the cone angle is written in degrees; phi = π/6 gives
				// 30.0.
				xml.writeElement("cone_angle", floatElement((float)(180.0 * sl.getPhi() / Math.PI)));
				xml.writeElement("type", createElement("sval", "spotlight"));
			}

			xml.endElement("light");
		}

		// The template is pasted verbatim between the lights and the camera, so it must already be
		// valid XML for this position in the scene element.
		writeSceneTemplate(xml);


		// write camera
		xml.startElement("camera", createElement("name", "cam"));
		xml.writeElement("aperture", floatElement(0));
		xml.writeElement("bokeh_rotation", floatElement(0));
		xml.writeElement("bokeh_type", createElement("sval", "disk1"));
		xml.writeElement("dof_distance", floatElement(0));
		xml.writeElement("focal", floatElement(1.09375f));
		xml.writeElement("from", vec3FElement(camera.getTarget()));
		xml.writeElement("to", vec3FElement(camera.getEye()));
		xml.writeElement("up", vec3FElement(camera.getUp()));
		// These are the sizes from the constructor, after the 640 x 400 fallback.
		xml.writeElement("resx", intElement(width));
		xml.writeElement("resy", intElement(height));

		xml.writeElement("type", createElement("sval", "perspective"));

		xml.endElement("camera");

		// write render settings
		final String camName = "cam";

		xml.startElement("render");
		xml.writeElement("width", intElement(width));
		xml.writeElement("height", intElement(height));

		// anti aliasing settings
		final AntiAliasing aa = new AntiAliasing();
		// The anti-aliasing elements go directly into the render element, between height and
		// background_name.
		aa.writeSettings(xml);

		xml.writeElement("background_name", createElement("sval", bgName));
		// camName must equal the name given to the camera element above.
		xml.writeElement("camera_name", createElement("sval", camName));
		xml.writeElement("clamp_rgb", boolElement(false));
		xml.writeElement("filter_type", createElement("sval", "box"));
		xml.writeElement("gamma", floatElement(1.8f));
		xml.writeElement("integrator_name", createElement("sval", "default"));
		xml.writeElement("volintegrator_name", createElement("sval", "volintegr"));

		xml.writeElement("xstart", intElement(0));
		xml.writeElement("ystart", intElement(0));
		xml.writeElement("zchannel", boolElement(true));

		xml.endElement("render");

		xml.endElement("scene");

		xml.close();
		}
		finally
		{
			fos.close();
		}
	}


	/**
	 * Writes the scene template resource with the texture directory filled in.
	 *
	 * @param xml Instance of {@link XmlWriter}
	 * @throws IOException
	 *             in case writing or reading data fails.
	 */
	private void writeSceneTemplate(final XmlWriter xml) throws IOException
	{
		// Reads the template resource, which is looked up next to EmptyResource, and writes it
		// into the scene.
		final StringBuilder stringBuilder = new StringBuilder();

		InputStream is = null;

		try
		{
			is = new BufferedInputStream(EmptyResource.class.getResourceAsStream("scene0.yafaray.xml"));

			int i;
			// Each byte is appended as one char without charset decoding, so byte values map to
			// chars 0–255 one to one.
			while ((i = is.read()) >= 0)
			{
				stringBuilder.append((char) i);
			}

			final String data = stringBuilder.toString();
			// String.replace swaps every occurrence of the placeholder, not just the first.
			final String replacedDir = data.replace("{TEXTURE_DIRECTORY}", textureDirectory);

			xml.write(replacedDir);

		}
		finally
		{
			if (is != null)
			{
				is.close();
			}
		}
	}


	// -------------------------------------------------------------
	// Helper functions
	// -------------------------------------------------------------

	/**
	 * Creates a {@link Element2} with {@code stringValue} as only attribute.
	 *
	 * @param attributeName name of the attribute
	 * @param stringValue value of the attribute
	 * @return the created element
	 */
	private static Element2 createElement(final String attributeName, final String stringValue)
	{
		// Most scalar elements hold one attribute built this way, for example sval="glossy".
		final Element2 e = new Element2();
		e.addAttribute(new Element2.Attribute(attributeName, stringValue));
		return e;
	}


	/**
	 * Creates an element for {@link Vec3}. The returned element contains the
	 * attributes "x", "y" and "z" with values from {@code vec}.
	 *
	 * @param vec
	 *            A Vec3 to serialized as element
	 * @return the converted instance of {@link Element2}
	 */
	private static Element2 vec3Element(final Vec3 vec)
	{
		// Values are written with Double.toString; Vec3(1, 1, 1) gives x="1.0" y="1.0" z="1.0".
		final Element2 e = new Element2();
		e.addAttribute(new Element2.Attribute("x", Double.toString(vec.x)));
		e.addAttribute(new Element2.Attribute("y", Double.toString(vec.y)));
		e.addAttribute(new Element2.Attribute("z", Double.toString(vec.z)));
		return e;
	}

	private static Element2 vec3FElement(final Vec3F vec)
	{
		final Element2 e = new Element2();
		e.addAttribute(new Element2.Attribute("x", Float.toString(vec.x)));
		e.addAttribute(new Element2.Attribute("y", Float.toString(vec.y)));
		e.addAttribute(new Element2.Attribute("z", Float.toString(vec.z)));
		return e;
	}


	private static Element2 colorElement(final Color color)
	{
		final Element2 e = new Element2();
		// Channels are scaled from 0–255 to 0–1: 255 becomes 1.0, and 128 becomes
		// 0.5019607843137255. Alpha is always written.
		e.addAttribute(new Element2.Attribute("r", Double.toString(color.getRed() / 255.0)));
		e.addAttribute(new Element2.Attribute("g", Double.toString(color.getGreen() / 255.0)));
		e.addAttribute(new Element2.Attribute("b", Double.toString(color.getBlue() / 255.0)));
		e.addAttribute(new Element2.Attribute("a", Double.toString(color.getAlpha() / 255.0)));
		return e;
	}


	private static Element2 intElement(final int value)
	{
		// ival, fval and bval are the attribute names used for int, float and boolean values, as
		// sval is for strings.
		return createElement("ival", Integer.toString(value));
	}


	private static Element2 floatElement(final float value)
	{
		return createElement("fval", Float.toString(value));
	}


	private static Element2 boolElement(final boolean value)
	{
		return createElement("bval", Boolean.toString(value));
	}


	/**
	 * verts holds three or four vertex indices. When uvs is non-null it must hold the same count
	 * of uv indices, matched by position.
	 */
	private static void writeFace(final XmlWriter xml, final int[] verts, final int[] uvs) throws IOException
	{
		Element2 element;

		// a face of four vertex indices is written as two triangles
		element = new Element2();
		element.addAttribute(new Element2.Attribute("a", Integer.toString(verts[0])));
		element.addAttribute(new Element2.Attribute("b", Integer.toString(verts[1])));
		element.addAttribute(new Element2.Attribute("c", Integer.toString(verts[2])));
		if (uvs != null)
		{
			element.addAttribute(new Element2.Attribute("uv_a", Integer.toString(uvs[0])));
			element.addAttribute(new Element2.Attribute("uv_b", Integer.toString(uvs[1])));
			element.addAttribute(new Element2.Attribute("uv_c", Integer.toString(uvs[2])));
		}

		xml.writeElement("f", element);
		// A triangle writes one f element. A quad writes a second one that reuses corners 0 and 2.
		if (verts.length == 3)
		{
			// nothing more to do
			return;
		}

		// For quad [4, 5, 6, 7] the two faces are (4, 5, 6) and (4, 7, 6), both keeping the corner
		// order of the quad.
		element = new Element2();
		element.addAttribute(new Element2.Attribute("a", Integer.toString(verts[0])));
		element.addAttribute(new Element2.Attribute("b", Integer.toString(verts[3])));
		element.addAttribute(new Element2.Attribute("c", Integer.toString(verts[2])));
		if (uvs != null)
		{
			element.addAttribute(new Element2.Attribute("uv_a", Integer.toString(uvs[0])));
			element.addAttribute(new Element2.Attribute("uv_b", Integer.toString(uvs[3])));
			element.addAttribute(new Element2.Attribute("uv_c", Integer.toString(uvs[2])));
		}

		xml.writeElement("f", element);
	}


	/**
	 * Materials are written and referenced under this sanitized name. For example, "my-cube"
	 * becomes "my_cube", and "a-b" and "a_b" end up with the same name.
	 */
	private static String sanitizeName(final String name)
	{
		// if name is null return an according string
		if (name == null)
		{
			return "unknown_null";
		}

		// otherwise replace '-' by '_'
		return name.replace('-', '_');
	}


	private void writeObjectVertices(final XmlWriter xml, final Obj3d obj, MatrixF transform)
	{
		if (obj == null)
		{
			final String str = "obj cannot be null";
			Log.fatal(str);
			throw new NullPointerException(str);
		}

		// multiply current transformation with transform-matrix of this object
		if (obj.getTransform() != null)
		{
			transform = MatrixF.mul(transform, obj.getTransform());
		}

		if (obj.getVertices().length <= 0)
		{
			final StringBuilder stringBuilder = new StringBuilder();
			stringBuilder.append("object '").append(sanitizeName(obj.getObjectName())).append(
					"' does not have mesh defined");
		}


		// recurse into all children of obj
		final ArrayList objChildren = obj.getChildren();
		final Iterator iterator = objChildren.iterator();
		while (iterator.hasNext())
		{
			final Obj3d child = (Obj3d)iterator.next();
			writeObjectVertices(xml, child, transform);
		}
	}


	private static void writeVertices(final XmlWriter xml, final Obj3d object) throws IOException
	{
		// Each vertex becomes one p element with float x, y and z attributes, in array order, so
		// face indices refer to these positions.
		final Vec3F[] vertices = object.getVertices();
		if (vertices == null)
			return;

		int counter = 0;

		for (int j = 0; j < vertices.length; j++)
		{
			xml.writeElement("p", vec3FElement(vertices[j]));

			// counter & 31 equals 31 at every 32nd point. With 70 vertices, a break is written
			// after the 32nd and the 64th.
			if ((counter++ & 31) == 31)
			{
				xml.write("\n\t");
			}
		}
	}


	private static void writeUvs(final XmlWriter xml, final Obj3d object) throws IOException
	{
		final Vec2F[] texCoords = object.getTexCoords();
		if (texCoords == null)
			return;

		// An empty array returns before the trailing newline, so a mesh without uv coordinates
		// adds no blank line.
		if (texCoords.length == 0)
			return;

		int counter = 0;

		for (int i = 0; i < texCoords.length; i++)
		{
			// the v coordinate is negated
			final Vec2F v = texCoords[i];
			// The v coordinate is negated; (0.25, 0.75) is written as u="0.25" v="-0.75".
			final Vec2F vNeg = new Vec2F(v.x, -v.y);

			final Element2 element = new Element2();
			element.addAttribute(new Element2.Attribute("u", Float.toString(vNeg.x)));
			element.addAttribute(new Element2.Attribute("v", Float.toString(vNeg.y)));
			xml.writeElement("uv", element);

			if ((counter++ & 31) == 31)
			{
				xml.write("\n\t");
			}
		}

		xml.append('\n');
	}


	private static void writeFaces(final XmlWriter xml, final Obj3d obj) throws IOException
	{
		final int[] triangles = obj.getTriangleIndices();
		final int[] triTexcoordIndices = obj.getTriangleTexIndices();

		int i;
		// Integer division counts whole triangles only; with 10 indices, 3 triangles are written
		// and the 10th index is ignored.
		final int indexCount = triangles.length / 3;

		final int[] indices = new int[3];

		final boolean hasTexCoordIndices =
				triTexcoordIndices != null && triTexcoordIndices.length > 0;

		// The index and uv arrays are reused for every face; writeFace turns their values into
		// strings before the next iteration overwrites them.
		final int[] uvs = hasTexCoordIndices ? new int[3] : null;
		for (i = 0; i < indexCount; i++)
		{
			indices[0] = triangles[i * 3 + 0];
			indices[1] = triangles[i * 3 + 1];
			indices[2] = triangles[i * 3 + 2];

			// copy UV indices for a face
			if (hasTexCoordIndices)
			{
				// When present, the texture-index array must be at least as long as the triangle
				// array, since it is read at the same positions.
				uvs[0] = triTexcoordIndices[i * 3 + 0];
				uvs[1] = triTexcoordIndices[i * 3 + 1];
				uvs[2] = triTexcoordIndices[i * 3 + 2];
			}

			writeFace(xml, indices, uvs);
		}

		final int[] quadIndices = obj.getQuadIndices();
		final int[] quadTexcoordIndices = obj.getQuadTexIndices();
		final int[] quadIndices2 = new int[4];

		final boolean hasQuadTexCoordIndices =
				quadTexcoordIndices != null && quadTexcoordIndices.length > 0;

		final int[] quadUvs = hasQuadTexCoordIndices ? new int[4] : null;

		// Quads are optional. i << 2 equals i * 4, so quad i = 2 reads positions 8 to 11 of both
		// the quad array and its texture-index array.
		if (quadIndices != null)
		{
			final int quadCount = quadIndices.length / 4;
			for (i = 0; i < quadCount; i++)
			{
				quadIndices2[0] = quadIndices[i << 2];
				quadIndices2[1] = quadIndices[(i << 2) + 1];
				quadIndices2[2] = quadIndices[(i << 2) + 2];
				quadIndices2[3] = quadIndices[(i << 2) + 3];

				// copy UV indices for a face
				if (hasQuadTexCoordIndices)
				{
					quadUvs[0] = quadTexcoordIndices[i << 2];
					quadUvs[1] = quadTexcoordIndices[(i << 2) + 1];
					quadUvs[2] = quadTexcoordIndices[(i << 2) + 2];
					quadUvs[3] = quadTexcoordIndices[(i << 2) + 3];
				}

				writeFace(xml, quadIndices2, quadUvs);
			}
		}

		xml.write("\n");
	}


	// ========================================================================
	// inner class AntiAliasing
	// ========================================================================

	final class AntiAliasing
	{
		/**
		 * Fixed anti-aliasing settings; no member shown changes them after construction.
		 */
		private int aaSamples;
		private int aaMinSamples;
		private int aaPasses;
		private float aaPixelWidth;
		private float aaThreshold;


		public AntiAliasing()
		{
			aaSamples = 3;
			aaMinSamples = 2;
			aaPasses = 1;
			aaPixelWidth = 1.5f;
			aaThreshold = 0.1f;
		}


		/**
		 * Writes one element per field into the render block; the helpers come from the enclosing
		 * exporter.
		 */
		public final void writeSettings(final XmlWriter w) throws IOException
		{
			w.writeElement("AA_inc_samples", intElement(aaSamples));
			w.writeElement("AA_min_samples", intElement(aaMinSamples));
			w.writeElement("AA_passes", intElement(aaPasses));
			w.writeElement("AA_pixelwidth", floatElement(aaPixelWidth));
			w.writeElement("AA_threshold", floatElement(aaThreshold));
		}
	}
}
