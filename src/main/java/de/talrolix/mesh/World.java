package de.talrolix.mesh;

import de.talrolix.mesh.light.IPositioned;
import de.talrolix.mesh.material.Material;
import de.talrolix.mesh.material.MaterialTexture;
import de.talrolix.mesh.material.Texture;
import de.talrolix.seife.bean.Bean;
import de.talrolix.seife.bean.IBean;
import de.talrolix.seife.bean.SeifeException;
import de.talrolix.seife.bean.XmlWriter;
import de.talrolix.seife.bfw.util.MatrixF;

import java.awt.Color;
import java.awt.Component;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * The scene under the XML tag "world": the root object, the camera, the lights, the ambient colour,
 * gamma and a project info text. init() makes it ready to draw; it also serves as the draw lock.
 */
public class World implements IBean
{
	private final Bean bean = new Bean(this);

	private Obj3d root;
	private CameraData camera = new CameraData();
	private ArrayList lights = new ArrayList();
	private Color ambient = Color.BLACK;
	private double gamma = 1.0;
	private String info;

	/** the textures of all materials in the tree, collected by init */
	private final ArrayList<MaterialTexture> materials = new ArrayList<MaterialTexture>();
	private Component component;

	public Bean getBean()
	{
		return bean;
	}

	public void parseTag(String tagName, String tagContent) throws SeifeException
	{
		Object obj;
		if ("ambient".equals(tagName))
		{
			if ((obj = getBean().parseColor(tagName, tagContent)) != null)
				ambient = (Color)obj;
		}
		else if ("gamma".equals(tagName))
		{
			if ((obj = getBean().parseDouble(tagName, tagContent)) != null)
				gamma = ((Double)obj).doubleValue();
		}
		else if ("info".equals(tagName))
		{
			info = getBean().parseString(tagName, tagContent);
		}
	}

	public void arrayInit(String tagName, int length)
	{
	}

	public void arrayParse(String tagName, int index, String content)
	{
	}

	/**
	 * Children of another type or under another tag are ignored.
	 */
	public void addBean(String tagName, IBean child, String tag)
	{
		if ("root".equals(tag) && child instanceof Obj3d)
			root = (Obj3d)child;
		else if ("camera".equals(tag) && child instanceof CameraData)
			camera = (CameraData)child;
		else if ("lights".equals(tag) && child instanceof IPositioned)
			lights.add(child);
	}

	public String getClassName()
	{
		return null;
	}

	public String getTagName()
	{
		return "world";
	}

	public void xmlContent(XmlWriter writer)
	{
		writer.writeBean("root", root);
		writer.writeBean("camera", camera);
		writer.writeBeanList("lights", lights);
		writer.writeColor("ambient", ambient);
		writer.writeDouble("gamma", gamma);
		writer.writeString("info", info);
	}

	public final Obj3d getRoot()
	{
		return root;
	}

	public final MeshObject getMeshObject()
	{
		return root;
	}

	public final Camera getCamera()
	{
		return camera;
	}

	/**
	 * BaseLight elements.
	 */
	public final ArrayList getLights()
	{
		return lights;
	}

	public final void setLights(ArrayList lights)
	{
		this.lights = lights;
	}

	public final Color getAmbientColor()
	{
		return ambient;
	}

	public final double getGamma()
	{
		return gamma;
	}

	public final String getProjectInfo()
	{
		return info;
	}

	public final ArrayList<MaterialTexture> getMaterials()
	{
		return materials;
	}

	/**
	 * The first material in the tree with the given name, or null.
	 */
	public final Material getMaterial(String name)
	{
		for (Iterator it = collectMaterials().iterator(); it.hasNext();)
		{
			final Material m = (Material)it.next();
			if (name.equals(m.getName()))
				return m;
		}
		return null;
	}

	/**
	 * The owner handed to the textures when init loads their images.
	 */
	public final void setComponent(Component component)
	{
		this.component = component;
	}

	/**
	 * Loads the textures, hands the lights to the materials, builds the faces, attaches the
	 * materials and prepares the tree for drawing.
	 */
	public final void init()
	{
		materials.clear();
		for (Iterator it = collectMaterials().iterator(); it.hasNext();)
		{
			final Material m = (Material)it.next();
			for (Iterator l = lights.iterator(); l.hasNext();)
				m.addLight((IPositioned)l.next());
			final Texture t = m.getTexture();
			if (t != null)
			{
				t.loadImage(component);
				m.addSubModel(t);
				materials.add(t);
			}
			if (m.getNormalMap() != null)
				m.getNormalMap().loadImage(component);
		}
		root.buildFaces();
		root.attachMaterials(true);
		root.prepare(new RenderSettings(gamma));
	}

	/**
	 * Fills the faces of every visible object; the vertices must be projected already.
	 */
	public final void draw(WMemImageCanvas canvas, boolean highQuality, MatrixF view, MatrixF normalView)
	{
		draw(root, canvas, highQuality, view);
	}

	private static void draw(MeshObject o, WMemImageCanvas canvas, boolean highQuality, MatrixF view)
	{
		if (o.isHidden())
			return;
		final Material m = o.getMaterial();
		if (m != null)
		{
			m.setActive(highQuality);
			m.transformLights(view);
		}
		for (Iterator it = o.getFaces().iterator(); it.hasNext();)
			((Triangle)it.next()).draw(canvas, m);
		for (Iterator it = o.getChildren().iterator(); it.hasNext();)
			draw((MeshObject)it.next(), canvas, highQuality, view);
	}

	/**
	 * Disposes the textures.
	 */
	public final void release()
	{
		for (Iterator<MaterialTexture> it = materials.iterator(); it.hasNext();)
			it.next().dispose();
	}

	/**
	 * The distinct materials of the tree, parents first.
	 */
	private ArrayList collectMaterials()
	{
		final ArrayList found = new ArrayList();
		root.accept(new Handler()
		{
			public void handle(Object value)
			{
				final Material m = ((Obj3d)value).getMaterial();
				if (m != null && !found.contains(m))
					found.add(m);
			}
		});
		return found;
	}
}
