package de.talrolix.editor.user;

import de.talrolix.data.entities.WeebArticle;
import de.talrolix.editor.Editor;
import de.talrolix.mesh.material.TexOverlay;
import de.talrolix.seife.bean.Bean;
import de.talrolix.seife.bean.IBean;
import de.talrolix.seife.bean.SeifeException;
import de.talrolix.seife.bean.XmlWriter;
import de.talrolix.seife.bfw.util.Vec2;
import de.talrolix.seife.bfw.xml.RootHandler;
import de.talrolix.util.ColorAccessor;
import de.talrolix.util.ColoredMaterial;
import de.talrolix.xml.designer.modifiables.XModifiable;
import de.talrolix.xml.designer.modifiables.XObjGroup;
import de.talrolix.xml.designer.modifiables.XShapePath;

import java.awt.Color;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.PathIterator;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.ListIterator;

import app.ui.DoubleArrayProperties;
import app.ui.App;
import app.ui.BoundedElement;
import app.ui.ChildListHolder;
import app.ui.ColorProperties;
import app.ui.Log;
import app.ui.LabeledElement;
import app.ui.PolygonProperties;
import app.ui.ShapeMarker;
import app.ui.SizedElement;
import app.ui.StyleProperties;
import app.ui.XmlReader;

/**
 * factory methods for creating, copying, grouping and ungrouping modifiables
 **/

public class ModifiableFactory
{
	/*==============================================================================================
	 * CONSTRUCTORS
	 *============================================================================================*/

	/**
	 * creates the editor item wrapping the given model
	 * @param editor editor the item belongs to
	 * @param derived model to be wrapped
	 * @return item created, <code>null</code> if no item type matches the model
	 */
	public static BaseModifiable createModifiable(Editor editor, BoundedElement derived)
	{
		BaseModifiable result;

		result = null;
		// The first matching interface wins, so a model implementing several is wrapped by the
		// earliest branch. A null model matches nothing and yields null.
		if (derived instanceof LabeledElement) result = new TextLabel(editor, (LabeledElement) derived);
		else if (derived instanceof ShapeMarker) result = new StarModifiable(editor, (ShapeMarker) derived);
		else if (derived instanceof DoubleArrayProperties) result = new CurveEditor(editor, (DoubleArrayProperties) derived);
		else if (derived instanceof ColorProperties) result = new TextureEditor(editor, (ColorProperties) derived);
		else if (derived instanceof StyleProperties) result = new UserFont(editor, (StyleProperties) derived);
		else if (derived instanceof PolygonProperties) result = new BezierShape(editor, (PolygonProperties) derived);
		else if (derived instanceof ChildListHolder) result = new GroupModifiable(editor, (ChildListHolder) derived);
		if (result != null) result.refresh();
		else new StringBuilder().append(ModifiableFactory.class.getName()).append(".getModifiable(..): no UserModifiable implemented for ").append(derived);

		return result;
	}

	/**
	 * instantiates {@link XModifiable}s by calling defaultConstructor
	 * @param clazz class of object to be instantiated
	 * @return new instance of requested modifiable
	 */
	public static XModifiable instantiate(final Class clazz)
	{
		XModifiable result;

		result = null;
		try
		{
			Constructor constructor;

			/*
			 * 1. get default constructor and instantiate result
			 */

			constructor = clazz.getConstructor();
			result = (XModifiable) constructor.newInstance();

			/*
			 * 2. initialize location
			 */

			Vec2 path;
			Editor editor;

			editor = App.getInstance().getProject().getViewModel().getModifiablePanel();
			// Without an editor the item is placed at the origin.
			if (editor != null) path = editor.getViewCenter();
			else path = new Vec2();

			result.setLeft(path.x);
			result.setTop(path.y);

			/*
			 * 3. initialize size
			 */

			if (result instanceof SizedElement && editor != null)
			{
				double factor;
				SizedElement element;

				// The size is the inverse of the zoom so the new item looks the same on screen at
				// any zoom. Example: zoom 2 gives 0.5.
				factor = 1.0 / editor.getMapper().getZoomFactor();
				element = (SizedElement) result;
				element.setScaleX(factor);
				element.setScaleY(factor);
			}

			/*
			 * 4. initialize textures
			 */

			if (result instanceof ColorAccessor)
			{
				TexOverlay overlay;
				ColorAccessor accessor;

				accessor = (ColorAccessor) result;

				/*
				 * search for modifiables with color material in texture currently selected
				 */

				Color color;
				// The default is orange unless the current overlay already holds a ColorAccessor,
				// in which case the first one's color is reused.
				color = Color.ORANGE;
				overlay = App.getInstance().getProject().getSelectionModel().getOverlay();
				if (overlay != null)
				{
					Iterator iterator;

					iterator = overlay.getModifiables().iterator();
					while (iterator.hasNext())
					{
						Object next;

						next = iterator.next();
						if (next instanceof ColorAccessor)
						{
							ColorAccessor other;

							other = (ColorAccessor) next;
							color = other.getColor();
							break;
						}
					}
				}
				accessor.setColor(color);
			}
		}
		catch (final NoSuchMethodException ex)
		{
			Log.error("No default constructor for class " + clazz);
			Log.fatal(ex);
		}
		catch (final InvocationTargetException ex)
		{
			result = null;
			Log.fatal(ex);
		}
		catch (final IllegalAccessException ex)
		{
			result = null;
			Log.fatal(ex);
		}
		catch (final InstantiationException ex)
		{
			result = null;
			Log.fatal(ex);
		}
		return result;
	}

	/**
	 * creates a path element from a shape, keeping the control points of quadratic and cubic segments
	 * @param shape source shape
	 * @param transform applied transform
	 * @return new shape being created, holding segment types, vertices and control points
	 */
	public static XShapePath toPath(final Shape shape, final AffineTransform transform)
	{
		XShapePath result;
		PathIterator iterator;

		/*
		 * 1. allocate shape and buffer
		 */

		result = new XShapePath();
		iterator = shape.getPathIterator(transform);
		double minX, minY, maxX, maxY;
		Vec2 midPoint, delta;
		int count;
		// The first pass averages the first coordinate pair of each segment. For quadratic and
		// cubic segments that pair is a control point, not the end point.
		minX = minY = Integer.MAX_VALUE;
		maxX = maxY = Integer.MIN_VALUE;
		count = 0;
		midPoint = new Vec2();
		double coords[];
		coords = new double[6];
		while (!iterator.isDone())
		{
			iterator.currentSegment(coords);
			if (minX > coords[0]) minX = coords[0];
			if (maxX < coords[0]) maxX = coords[0];
			if (minY > coords[1]) minY = coords[1];
			if (maxY < coords[1]) maxY = coords[1];
			midPoint.add(coords[0], coords[1]);
			count ++;
			iterator.next();
		}
		if (count > 0) midPoint.mul(1.0 / count);
		delta = new Vec2(maxX - minX, maxY - minY);
		// This changes the caller's transform. The second pass then yields coordinates relative to
		// the midpoint, which becomes left and top.
		transform.preConcatenate(AffineTransform.getTranslateInstance(-midPoint.x, -midPoint.y));
		result.setLeft(midPoint.x);
		result.setTop(midPoint.y);

		/*
		 * 2. allocate buffer
		 */

		int size;
		int idx;
		int[] indices;
		double[] vertices, points, normals;
		int segment;

		// There is one type entry per segment and two doubles per segment in each array. Example:
		// 3 segments give 6. Slots a segment does not use stay 0.
		indices = new int[count];
		size = count << 1;
		vertices = new double[size];
		points = new double[size];
		normals = new double[size];

		/*
		 * 2. fill buffers
		 */

		idx = 0;
		count = 0;
		iterator = shape.getPathIterator(transform);
		while (!iterator.isDone())
		{
			segment = iterator.currentSegment(coords);			
			indices[idx] = segment;
			switch (segment)
			{
				case PathIterator.SEG_LINETO:
					
					/*
					 * set 1st point (end point)
					 */

					vertices[count] = coords[0];
					vertices[count + 1] = coords[1];

					break;
				case PathIterator.SEG_MOVETO:
					vertices[count] = coords[0];
					vertices[count + 1] = coords[1];
					break;
				case PathIterator.SEG_QUADTO:
					// points holds the first control point and normals the second (cubic only).
					// vertices always holds the end point.
					points[count] = coords[0];
					points[count + 1] = coords[1];
					vertices[count] = coords[2];
					vertices[count + 1] = coords[3];
					break;
				case PathIterator.SEG_CUBICTO:
					points[count] = coords[0];
					points[count + 1] = coords[1];
					normals[count] = coords[2];
					normals[count + 1] = coords[3];
					vertices[count] = coords[4];
					vertices[count + 1] = coords[5];
					break;
			}
			idx ++;
			count += 2;
			iterator.next();
		}

		/*
		 * 3. generate new shape
		 */

		try
		{
			result.suspend();
			result.setIndices(indices);
			result.setStops(vertices);
			result.setPoints(points);
			result.setNormals(normals);
		}
		catch (final InterruptedException ex) { /* not used */ }
		finally
		{
			// This is in finally so resume runs even when suspend is interrupted.
			result.resume();
		}

		return result;
	}

	/**
	 * copies {@link XModifiable} objects
	 * @param source modifiable to be copied
	 * @return a clone of the instance created from source
	 */
	public static XModifiable copy(final XModifiable source)
	{
		// The copy is a deep copy made by an XML round trip. It is null when export or parsing
		// fails.
		return (XModifiable) cloneBean(source.getBean());
	}

	/**
	 * copies {@link TexOverlay} objects
	 * @param source texture to be copied
	 * @return a clone of the instance created from source
	 */
	public static TexOverlay copy(final TexOverlay source)
	{
		return (TexOverlay) cloneBean(source.getBean());
	}

	/**
	 * copies {@link ColoredMaterial} objects
	 * @param source material to be copied
	 * @return a clone of the instance created from source
	 */
	public static ColoredMaterial copy(final ColoredMaterial source)
	{
		if (source instanceof IBean) return (ColoredMaterial) cloneBean(((IBean) source).getBean());
		else throw new IllegalArgumentException("source must implement IBean");
	}

	/**
	 * copies {@link WeebArticle} objects
	 * @param source article to be copied
	 * @return a clone of the instance created from source
	 */
	public static WeebArticle copy(final WeebArticle source)
	{
		if (source instanceof IBean) return (WeebArticle) cloneBean(source.getBean());
		else throw new IllegalArgumentException("source must implement IBean");
	}

	/**
	 * clones a bean object
	 * @param bean source bean to be cloned
	 * @return a clone of the instance created from source
	 */
	private static IBean cloneBean(final Bean bean)
	{
		IBean result;

		result = null;
		try
		{
			ByteArrayOutputStream stream;
			XmlWriter writer;
			byte[] array;
			InputStream inputStream;
			RootHandler handler;
			IBean rootBean;
			InputStreamReader inputStreamReader;
			
			// A null bean throws a NullPointerException, which none of the catches below handles.
			if (bean == null) throw new NullPointerException();
			
			/*
			 * 1. export bean to byte array
			 */

			stream = new ByteArrayOutputStream();
			// UTF-8 is used for both writing and reading, each falling back to the platform
			// default, so both sides pick an encoding the same way.
			try { writer = new XmlWriter(stream, "UTF-8"); }
			catch (final UnsupportedEncodingException ex) { writer = new XmlWriter(stream); }
			bean.export(writer);
			writer.close();
			array = stream.toByteArray();

			/*
			 * 2. parse bean from that array
			 */

			inputStream = new ByteArrayInputStream(array);
			try { inputStreamReader = new InputStreamReader(inputStream, "UTF-8"); }
			catch (final UnsupportedEncodingException ex) { inputStreamReader = new InputStreamReader(inputStream); }
			XmlReader.parse(handler = new RootHandler(), inputStreamReader);
			rootBean = handler.getRootBean();
			// A missing root is logged and the method returns null.
			if (rootBean == null) throw new SeifeException("could not find root");
			result = rootBean;
		}
		catch (final SeifeException ex) { Log.error(ex.getMessage());  }
		catch (final UnsupportedEncodingException ex) { Log.error(ex); }
		catch (final IOException ex) { Log.error(ex); }
		return result;
	}

	/**
	 * creates new group from given collection of modifiables, setting child's position to relative offset
	 * @param objects array of groupable objects
	 * @return group created, <code>null</code> if array is empty
	 */
	public static XObjGroup group(final XModifiable objects[])
	{
		/*
		 * 1. number of objects is zero
		 */

		if (objects.length == 0) return null;

		/*
		 * 2. create group, adding children
		 */

		XObjGroup group;
		double m_x, m_y;

		m_x = 0;
		m_y = 0;
		group = new XObjGroup();
		for (int i = 0; i < objects.length; i++)
		{
			XModifiable modifiable;

			modifiable = objects[i];
			group.getChildren().add(modifiable);
			m_x += modifiable.getLeft();
			m_y += modifiable.getTop();
		}
		// The group sits at the mean of the child positions. Example: children at (0,0) and (10,4)
		// give a group at (5,2).
		m_x /= objects.length;
		m_y /= objects.length;
		group.setLeft(m_x);
		group.setTop(m_y);

		/*
		 * 3. shift items
		 */

		for (int i = 0; i < objects.length; i++)
		{
			XModifiable modifiable;

			modifiable = objects[i];
			// Children are changed in place to offsets from the group, giving (-5,-2) and (5,2) in
			// the example above.
			modifiable.setLeft(modifiable.getLeft() - m_x);
			modifiable.setTop(modifiable.getTop() - m_y);
		}

		/*
		 * 4. return new group
		 */

		return group;
	}

	/**
	 * creates all sub elements being contained in selected groups within given iterator,
	 * removing all selected groups found 
	 * @param iterator iterator positioned on the list to be processed
	 * @return list of modifiables created
	 */
	public static ArrayList ungroup(ListIterator iterator)
	{
		ArrayList modifiables;

		modifiables = new ArrayList();
		while (iterator.hasNext())
		{
			Object object
			= iterator.next();
			// Non-groups and unselected groups stay where they are.
			if (!(object instanceof XObjGroup)) continue;
			XObjGroup group;
			group = (XObjGroup) object;

			/*
			 * 2. process children
			 */

			if (!group.isSelected()) continue;

			/*
			 * remove old entry
			 */
			
			iterator.remove();
			// The group's place and turn, as BaseModifiable.updateTransforms gives them to a member.
			AffineTransform toOuter;
			toOuter = AffineTransform.getTranslateInstance(group.getLeft(), group.getTop());
			toOuter.rotate(group.getRotation());
			Iterator childIterator;
			childIterator = group.getChildren().iterator();

			/*
			 * process children
			 */

			while (childIterator.hasNext())
			{
				XModifiable child;

				child = (XModifiable) childIterator.next();
				try
				{
					child.suspend();
					
					/*
					 * don't forget to select the new element 
					 */
					
					child.setSelected(true);
					// Turning by the group and adding its position back restores absolute
					// coordinates and turn, the inverse of group() for an unturned group.
					double[] at = { child.getLeft(), child.getTop() };
					toOuter.transform(at, 0, at, 0, 1);
					child.setLeft(at[0]);
					child.setTop(at[1]);
					child.setRotation(child.getRotation() + group.getRotation());
				}
				catch (final InterruptedException ex)
				{
					/* not used */
				}
				finally
				{
					child.resume();
				}
				// Children are inserted in order where the group was. The cursor moves past them,
				// so nested groups are not ungrouped in this pass.
				iterator.add(child);
				modifiables.add(child);
			}
		}
		return modifiables;
	}
}
