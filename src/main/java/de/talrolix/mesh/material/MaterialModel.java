/*
 * MaterialModel keeps an ordered list of modifiable elements, supplied by subclasses through
 * getModifiables, and adds, removes, selects, reorders, aligns, rotates and preview-paints them.
 * Reads mostly go through modifiableIterator, which wraps the list's own iterator. Changes are
 * reported upward through onModelChangeAscendHierarchy with event names such as
 * "texoverlaychanged". Each add first passes edition-limit checks, which may show a dialog
 * throttled by one static timestamp shared by all instances. arrangeSelected changes list order,
 * and paintPreview draws elements in that order.
 */
package de.talrolix.mesh.material;

import de.talrolix.editor.AppletCoordinateMapper;
import de.talrolix.editor.CoordinateMapper;
import de.talrolix.editor.Editor;
import de.talrolix.editor.user.BaseModifiable;
import de.talrolix.editor.user.ModifiableFactory;
import de.talrolix.editor.user.UserFont;
import de.talrolix.xml.designer.EditorFeatures;
import de.talrolix.xml.designer.modifiables.XFont;
import de.talrolix.xml.designer.modifiables.XImage;
import de.talrolix.xml.designer.modifiables.XModifiable;
import de.talrolix.xml.designer.modifiables.XModifiableScalable;
import de.talrolix.xml.designer.modifiables.XShape;
import de.talrolix.xml.designer.modifiables.XText;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.HeadlessException;
import java.awt.RenderingHints;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.ListIterator;

import javax.swing.JOptionPane;

import app.ui.BoundedElement;
import app.ui.App;
import app.ui.HierarchicalModel.HierarchicalModelBase;
import app.ui.Messages;
import app.ui.StyleProperties;

public abstract class MaterialModel extends HierarchicalModelBase
{
	/**
	 * Every method here reads and mutates the returned list itself, so an add or remove takes
	 * effect only if this is the live backing list.
	 */
	public abstract ArrayList getModifiables();

	// == private helper methods ==

	private ArrayList   getModifiablesOfType(Class type)
	{
		// reject a null type explicitly
		
		if(type==null)
			throw new NullPointerException();
		
		ArrayList   list = new ArrayList(); 
		Iterator    i = modifiableIterator();
		
		while(i.hasNext())
		{
			Object  child = i.next();
			
			// isAssignableFrom also matches subclasses of type, so the limit counts below include
			// derived element classes.
			if(type.isAssignableFrom(child.getClass()))
			{
				list.add(child);
			}
		}
		
		return list;
	}
	
	public final ArrayList getSelectedModifiables()
	{
		ArrayList   list = new ArrayList();
		Iterator    i = modifiableIterator();
		
		while(i.hasNext())
		{
			XModifiable model;
			
			// Each element is cast to XModifiable, so a list entry of another type raises
			// ClassCastException here.
			if((model = (XModifiable) i.next()).isSelected())
			{
				list.add(model);
			}
		}
		
		return list;
	}
	
	public void  modelChanged2()
	{
		new StringBuilder().append(getClass().getName()).append(".modelChanged() not implemented.");
	}
	
	/**
	 * Static, so the warning throttle is shared by every model instance, not kept per model.
	 */
	private static long lastRestrictionWarningTime = 0;

	/**
	 * Returns true, if there are no edition settings in this build.
	 * Otherwise, returns true, if the given amount of elements would break the limit
	 */
    private boolean checkEditionRestrictions(XModifiable newModifiable)
	{
		EditorFeatures features = App.getInstance().getEditionSettings();
		boolean problemOccurred;
		
		if(features == null)
		{
			// Without edition settings every add is refused.
			problemOccurred = true;
		}
		else
		{
			// check material object-count restriction
			int objectCount = features.getMaxAllowedObjects();
			// This runs before the new element is in the list, so the sizes here do not include
			// it: a list already at the limit refuses. A negative limit turns a check off.
			problemOccurred = (objectCount <= getModifiables().size() && objectCount >= 0);

			// check type-specific restrictions
			if(newModifiable instanceof XFont)
			{
				// check font count restriction
				int count = features.getMaxAllowedFonts();
				// With a font limit of 3, a list already holding 3 fonts gives 3 <= 3, so the new
				// font is refused, while 2 fonts let it through.
				problemOccurred |= (count <= getModifiablesOfType(XFont.class).size() && count >= 0); 
			}
			else if(newModifiable instanceof XImage)
			{
				// check picture count restriction
				int count = features.getMaxAllowedPictures();
				problemOccurred |= (count <= getModifiablesOfType(XImage.class).size() && count >= 0); 
			}
			else if(newModifiable instanceof XShape)
			{
				// check shape-count restriction
				int count = features.getMaxAllowedShapes();
				problemOccurred |= (count <= getModifiablesOfType(XShape.class).size() && count >= 0); 
			}
		}
			
		// issue warning dialog if not done too recently
		if(problemOccurred && System.currentTimeMillis() - lastRestrictionWarningTime > 250) 
		{
			try {
				// In a headless environment the dialog is skipped, but the refusal is still
				// returned.
				JOptionPane.showMessageDialog(null, Messages.getMessage("EditionRestrictions"), Messages.getMessage("EditionRestrictionsCaption"), JOptionPane.INFORMATION_MESSAGE);
			} catch (HeadlessException e) {
				// < nothing here >
			}
		}
		
		lastRestrictionWarningTime = System.currentTimeMillis();

		return problemOccurred;
	}

	public final void addModifiable(XModifiable model)
	{
		addModifiableNotifying(model, true, true);
	}
	
	/**
	 * A null model is ignored. When select is true, removeEmptyTexts first deselects the existing
	 * elements, so the new element ends up as the only selection.
	 */
	public final void addModifiableNotifying(XModifiable model, boolean notify, boolean select)
	{
		if(model == null)
			return;
		
		if(checkEditionRestrictions(model))
			return;
		
		if((model instanceof XText))
			new StringBuilder().append("adding text modifiable: '").append(((XText) model).getLabel()).append("'");

		if(select)
			removeEmptyTexts();
		
		getModifiables().add(model);
		// The list entry and the sub-model registration go together. removeModifiable and
		// removeSelected undo both.
		addSubModel(model);
		
		if(notify)
			onModelChangeAscendHierarchy(this, "texoverlaychanged");
		
		if(select)
			model.setSelected(true);
	}
	
	public final void removeModifiable(XModifiable model)
	{
		// A null model throws here. The selection event is sent with the removed model as its
		// source, and only when it was selected.
		boolean wasSelected = model.isSelected();
		
		getModifiables().remove(model);
		removeSubModel(model);
		
		if(wasSelected)
			onModelChangeAscendHierarchy(model, "xmodelselectionchanged");

		onModelChangeAscendHierarchy(this, "texoverlaychanged");
	}
	
	public final ListIterator modifiableIterator()
	{
		return new ModifiableListIterator(this, getModifiables().listIterator());
	}

	/**
	 * Visits every element through modifiableIterator, deselecting each one. It removes
	 * StyleProperties elements whose subtitle holds only spaces, and a null subtitle ends the scan
	 * at that element.
	 */
	public final void removeEmptyTexts()
	{
		Iterator    i = modifiableIterator();
		
		while(i.hasNext())
		{
			BoundedElement  child = (BoundedElement) i.next();
			child.setSelected(false);
			
			if((child instanceof StyleProperties))
			{
				String content = ((StyleProperties) child).getSubtitle();
				
				if(content == null)
				{
					break;
				}
				else
				{
					boolean empty = true;

					String[] lines = UserFont.getContentLines(content);

					for(int j = 0; j < lines.length; j++)
					{
						// Only spaces are stripped, so "  " and "" both count as empty but a line
						// holding a tab does not. If getContentLines returns no lines, empty stays
						// true and the element is removed.
						empty &= lines[j].replace(" ", "").length() == 0;
					}
					
					if(empty)
					{
						i.remove();
					}
				}
			}
		}
		
		onModelChangeAscendHierarchy(this, "xmodelselectionremoved");
	}
	
	public final void removeSelected()
	{
		// no need for a ListIterator here
		Iterator    i = getModifiables().iterator();
		// Uses the raw list iterator, so removeSubModel is called here directly. The two events
		// fire only when at least one element was removed.
		boolean     modelChanged = false;
		
		while(i.hasNext())
		{
			XModifiable mod;
			
			if((mod = (XModifiable) i.next()).isSelected())
			{
				i.remove();
				removeSubModel(mod);
				
				modelChanged = true;
			}
		}
		
		if(modelChanged)
		{
			onModelChangeAscendHierarchy(this, "xmodelselectionremoved");
			onModelChangeAscendHierarchy(this, "texoverlaychanged");
		}
	}
	
	public final void notifyOverlayChanged()
	{
		onModelChangeAscendHierarchy(this, "texoverlaychanged");
	}
	
	/**
	 * The modes, as handled in moveModifiable, are: 0 one step toward the end, 1 one step toward
	 * the start, 3 to the end, 2 to the start. reselectCount tells modes 2 and 3 how many selected
	 * elements are already stacked. Walking opposite to the movement means a moved element is
	 * never visited twice.
	 */
	public final void arrangeSelected(int sendMode)
	{
		ArrayList   list = getModifiables();
		int         reselectCount = 0;

		// modes 0 and 3 move elements towards the end, so walk backwards
		if(sendMode == 0 || sendMode == 3)
		{
			final int docSize = list.size();
			
			for(int i = docSize-1; i >= 0; i--)
			{
				XModifiable model;

				if((model = (XModifiable) list.get(i)).isSelected())
				{
					// For example, with mode 3 and [A,B*,C,D*], D is already last, so count
					// becomes 1. B is then removed, giving [A,C,D], and inserted at 3-1=2, giving
					// [A,C,B,D], which keeps the selected elements in their original order.
					moveModifiable(model, i, sendMode, reselectCount);
					reselectCount++;
				}
			}
		}
		else
		{
			for(int i = 0; i < list.size(); i++)
			{
				XModifiable model;
				
				if((model = (XModifiable) list.get(i)).isSelected())
				{
					moveModifiable(model, i, sendMode, reselectCount);
					reselectCount++;
				}
			}
		}
		
		onModelChangeAscendHierarchy(this, "texoverlayorderchanged");
	}
	
	/**
	 * Both corners are mapped in place and the size is taken as absolute differences, so it stays
	 * non-negative. Callers here use only its width and height.
	 */
	private static Rectangle2D mapRectangleToDocument(CoordinateMapper map, Rectangle2D rect)
	{
		Point2D p1 = new Point2D.Double(rect.getX(), rect.getY());
		Point2D p2 = new Point2D.Double(rect.getX() + rect.getWidth(), rect.getY() + rect.getHeight());

		map.invmapCoordinate(p1, p1);
		map.invmapCoordinate(p2, p2);
		
		return new Rectangle2D.Double(p1.getX(), p1.getY(), Math.abs(p2.getX()-p1.getX()), Math.abs(p2.getY()-p1.getY()));
	}
	
	public final void alignSelected(Editor editor, int alignMode)
	{
		ArrayList   elements = new ArrayList();
		Iterator    it = modifiableIterator();
		
		while(it.hasNext())
		{
			XModifiable selected;
			
			if((selected = (XModifiable) it.next()).isSelected())
				elements.add(editor.getUserModifiable(selected));
		}
		
		// Aligning needs at least two selected elements, otherwise nothing changes.
		if(elements.size() < 2)
		{
			return;
		}
		else
		{
			/*
			 * first construct measurements
			 * the measurements resemble the bounding-box that encloses all the selected elements
			 * and the average center of all selected elements
			 */
			
			double  left, rightEdge, top, botEdge, centerVertical, centerHorizontal;
			double  dx, dy, x, y;
			int     count;
			
			left = Double.MAX_VALUE;
			rightEdge = - Double.MAX_VALUE;
			top = Double.MAX_VALUE;
			botEdge = - Double.MAX_VALUE;
			
			dx = dy = x = y = count = 0;
			
			AppletCoordinateMapper map = editor.getMapper();
			
			for(Iterator it2 = elements.iterator(); it2.hasNext(); )
			{
				BaseModifiable      model = (BaseModifiable) it2.next();
				Rectangle2D         rect = model.getBounds();
				
				if(rect == null)
				{
					// Elements with no bounds are dropped here, so the second loop can map bounds
					// without a null check.
					it2.remove();
				}
				else
				{
					// convert bounds to texture coords
					
					rect = mapRectangleToDocument(map, rect);
					
					// getLeft and getTop are treated as the element's centre, and the mapped
					// half-size gives the edges. With centres 10 and 30 and widths 4 and 8, left =
					// min(10-2, 30-4) = 8.
					dx = 0.5d * rect.getWidth();
					dy = 0.5d * rect.getHeight();
					
					if(left > model.getLeft()-dx)
						left = model.getLeft()-dx;
					if(top > model.getTop()-dy)
						top = model.getTop()-dy;
					if(rightEdge < model.getLeft()+dx)
						rightEdge = model.getLeft()+dx;
					if(botEdge < model.getTop()+dy)
						botEdge = model.getTop()+dy;
					
					x += model.getLeft();
					y += model.getTop();
					
					count++;
				}
			}
			
			// This return is reached when every element lacked bounds, and it keeps x/count from
			// yielding NaN.
			if(count==0)
				return;
			
			centerHorizontal = x/count;
			centerVertical = y/count;
			
			for(Iterator it2 = elements.iterator(); it2.hasNext(); )
			{
				BaseModifiable      model = (BaseModifiable) it2.next();
				
				Rectangle2D         rect = model.getBounds();
				rect = mapRectangleToDocument(map, rect);
				dx = 0.5d * rect.getWidth();
				dy = 0.5d * rect.getHeight();
				
				switch(alignMode)
				{
				case 11:
					// Continuing the example, mode 11 sets the centres to 8+2=10 and 8+4=12, so
					// both left edges sit at 8.
					model.setLeft(left+dx);
					break;
				case 12:
					model.setLeft(rightEdge-dx);
					break;
				case 13:
					model.setLeft(centerHorizontal);
					break;
					
				case 14:
					model.setTop(top+dy);
					break;
				case 15:
					model.setTop(botEdge-dy);
					break;
				case 16:
					model.setTop(centerVertical);
					break;
				}
			}
		}
	}
	
	public final void rotateSelected(int type)
	{
		ArrayList   list = getModifiables();
		
		for(int i = 0; i < list.size(); i++)
		{
			XModifiable model;
			
			if((model = (XModifiable) list.get(i)).isSelected())
			{
				XModifiable obj = model;
				
				double  dRotation = 0;
				
				// 4, 5, 6 and 9 add a quarter, half, three-quarter and eighth turn. 7 and 8 negate
				// the x or y scale of scalable elements, and 10 sets the rotation value to zero.
				// Other types change nothing.
				switch(type)
				{
				case 4:
					dRotation = 0.5d * Math.PI;
					break;
				case 5:
					dRotation = Math.PI;
					break;
				case 6:
					dRotation = 1.5d * Math.PI;
					break;
					
				case 7:
					if(obj instanceof XModifiableScalable)
						((XModifiableScalable) obj).setScaleX(-1.0d*((XModifiableScalable) obj).getScaleX());
					break;
					
				case 8:
					if(obj instanceof XModifiableScalable)
						((XModifiableScalable) obj).setScaleY(-1.0d*((XModifiableScalable) obj).getScaleY());
					
					break;
				case 9:
					dRotation = 0.25d * Math.PI;
					break;
				case 10:
					obj.setRotation(0.0d);
					break;
				}
				
				if(dRotation!=0)
				{
					// add rotation to current rotation
					obj.setRotation(obj.getRotation()+dRotation);
				}
			}
		}
	}
	
	private void moveModifiable(XModifiable model, int fromIndex, int sendMode, int count)
	{
		ArrayList   list = getModifiables();
		
		switch(sendMode)
		{
		case 0:
			// A selected neighbour stays in front, so selected elements keep their order.
			if(fromIndex == list.size()-1 || ((XModifiable) list.get(fromIndex+1)).isSelected())
				return;
			list.remove(fromIndex);
			list.add(fromIndex+1, model);
			
			break;
		case 1:
			if(fromIndex == 0 || ((XModifiable) list.get(fromIndex-1)).isSelected())
				return;
			list.remove(fromIndex);
			list.add(fromIndex-1, model);
			
			break;
		case 3:
			if(fromIndex==list.size()-1)
				return;
			// remove(Object) removes the first equal entry, then the element is inserted count
			// places from the end, or, in mode 2 below, count places from the start.
			list.remove(model);
			list.add(list.size()-count, model);
			
			break;
		case 2:
			if(fromIndex == 0)
				return;
			list.remove(model);
			list.add(count, model);
			
			break;
			
		default:
			new StringBuilder().append(getClass()).append(".sendSelected(int): undefined sendmode");
			break;
		}
	}

	public final ArrayList toUserModifiables()
	{
		ArrayList   listUser = getModifiables();
		// Presized to the list size. Elements are converted in iteration order with a null first
		// argument to the factory.
		ArrayList   dest = new ArrayList(listUser.size());
		
		for(ListIterator it = modifiableIterator(); it.hasNext(); )
		{
			dest.add(ModifiableFactory.createModifiable(null, (XModifiable) it.next()));
		}
		
		return dest;
	}
	
	public final void  paintPreview(Graphics2D gr, int width, int height)
	{
		gr.setColor(Color.WHITE);
		// width and height size only this white background, not the drawing below.
		gr.fillRect(0,0,width,height);
		
		ListIterator    modifiableIterator;
		
		if(!(modifiableIterator = modifiableIterator()).hasNext())
		{
			return;
		}

		// A 1024-unit mapper combined with a 0.25 scale draws the document into a 256x256 pixel
		// area. The scale and the antialiasing hint stay set on gr after return.
		AppletCoordinateMapper  map = new AppletCoordinateMapper(0,0,1024,1024);
		gr.scale(0.25d, 0.25d);
		gr.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		
		GraphicsSurface destination = new GraphicsSurface(gr);

		while(modifiableIterator.hasNext())
		{
			Object  mo = modifiableIterator.next();
			BaseModifiable  m = ModifiableFactory.createModifiable(null, (XModifiable) mo);
			m.paintMesh(destination, map);
		}
	}
}
