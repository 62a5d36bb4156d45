/*
 * Provides a menu whose text serves as a status line: setting text shows a loader icon, and a
 * timer task run 2.5 seconds later removes icon and text again. scheduleClear keeps at most one
 * pending clear, so a fresh status postpones the clearing. The inner ShapeImporter posts status
 * texts to the menu. It also converts Batik graphics node trees into editor modifiables, turning
 * composite nodes into groups and shape nodes into paths coloured from their fill.
 */
package app.ui;

import de.talrolix.editor.user.ModifiableFactory;
import de.talrolix.resource.Resource;
import de.talrolix.util.ColorAccessor;
import de.talrolix.xml.designer.modifiables.XModifiable;
import de.talrolix.xml.designer.modifiables.XObjGroup;
import de.talrolix.xml.designer.modifiables.XShapePath;

import java.awt.Color;
import java.awt.Paint;
import java.awt.geom.AffineTransform;
import java.net.URL;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import javax.swing.ImageIcon;
import javax.swing.JMenu;

import org.apache.batik.gvt.CompositeGraphicsNode;
import org.apache.batik.gvt.CompositeShapePainter;
import org.apache.batik.gvt.FillShapePainter;
import org.apache.batik.gvt.GraphicsNode;
import org.apache.batik.gvt.RootGraphicsNode;
import org.apache.batik.gvt.ShapeNode;
import org.apache.batik.gvt.ShapePainter;

/**
 * A JMenu that shows a loader icon together with a status text.
 */
public final class LoadingMenu extends JMenu {

	
	/**
	 * The clear task currently scheduled, or null before the first scheduleClear; it is replaced
	 * on each call.
	 */
	private TimerTask pendingClear;
	
	private ImageIcon loaderIcon;

	public final void showLoader()
	{
		LoadingMenu.this.setIcon(loaderIcon);		
	}
	
	/**
	 * schedules a clear task and 
	 * cancels the current one if running
	 * @param task
	 */
	public final void scheduleClear(TimerTask task) {
		//cancel a old clear
		if (pendingClear != null)
		{
			// Cancelling the old task lets only the newest one run: statuses at 0 ms and 2000 ms
			// clear the menu at 4500 ms, not at 2500 ms.
			pendingClear.cancel();
		}
		this.pendingClear = task;
		// The scheduler field initializer runs before the constructor body even though it is
		// declared further down, so scheduler is set here. The task runs on the Timer's own
		// background thread.
		scheduler.schedule(pendingClear, 2500L); //schedule a new clear
	}
	
	public LoadingMenu()
	{
		super();
		this.setOpaque(false);
		URL checkImg = Resource.load("ico/loader.gif");
		loaderIcon = new ImageIcon(checkImg);
	}

	/**
	 * this timer is used to clear the menu after a short time 
	 */
	private Timer scheduler = new Timer();
	
	/**
	 * Goes through super.setText so that clearing the text does not show the loader icon again, as
	 * the overridden setText would.
	 */
	public final void clearText() 
	{
		super.setText("");
	}
	
	@Override
	public final void setText(String text) 
	{
		// Every status text also brings back the loader icon, undoing the icon removal of an
		// earlier clear.
		super.setText(text);
		showLoader();
	}	

	/**
	 * Clears the icon and text of the menu
	 *
	 */
	final class ClearLoaderTask extends TimerTask 
	{
		@Override
		public final void run() 
		{
			LoadingMenu.this.setIcon(null);
			LoadingMenu.this.clearText();
		}		
	}		
	
	
	public final class ShapeImporter
	{
		private LoadingMenu menu;
		
		public ShapeImporter(LoadingMenu menu)
		{
			this.menu = menu;
		}
		
		public final void applyStatus(PathHolder status)
		{
			// A new ClearLoaderTask is made for each status because a TimerTask instance can be
			// scheduled only once. The clear is scheduled before setText shows the loader.
			menu.scheduleClear(menu.new ClearLoaderTask());
			menu.setText(status.getPath());
		}
		
		public ShapeImporter()
		{
		}
		
		/**
		 * Recursively converts a Batik node into a modifiable, passing the accumulated transform,
		 * parentTrans concatenated with the node's own transform, down the tree.
		 */
		public static XModifiable convertNode(GraphicsNode node, AffineTransform parentTrans, ArrayList modifiables)
		{
			XShapePath newPath = null;
			ShapePainter shapePainter = null;
			AffineTransform nodeTrans = node.getTransform();
			AffineTransform newTrans = new AffineTransform(parentTrans);
			if (nodeTrans != null)
			{
				newTrans.concatenate(nodeTrans);
			}
			//special case when root has content
			if ((node instanceof CompositeGraphicsNode) && (node instanceof RootGraphicsNode)) {
				// A root node is replaced by its first child, so the root itself never becomes a
				// group.
				node = (GraphicsNode)((CompositeGraphicsNode) node).getChildren().get(0);
				
			}
			if (node instanceof CompositeGraphicsNode)
			{
				CompositeGraphicsNode compNode = (CompositeGraphicsNode) node;
				// The group takes scale and translation from the accumulated transform. Each child
				// is converted with that same transform, and its result is appended to the group.
				XObjGroup xobjGroup = new XObjGroup();
				xobjGroup.setScaleX(newTrans.getScaleX());
				xobjGroup.setScaleY(newTrans.getScaleY());
				xobjGroup.setLeft(newTrans.getTranslateX());
				xobjGroup.setTop(newTrans.getTranslateY());
				for (Object child : compNode.getChildren()) 
				{
					//children that are no graphics nodes are skipped
					if (child instanceof GraphicsNode)
					{						
						XModifiable xmodifiable = convertNode((GraphicsNode)child, newTrans, modifiables);
						xobjGroup.getChildren().add(xmodifiable);
					}
				}
				return xobjGroup;
			}
			
			if (node instanceof ShapeNode) //node without children
			{
				ShapeNode shapeNode = (ShapeNode) node;
				// ModifiableFactory.toPath applies the accumulated transform to the shape
				// geometry; the painter is kept so a fill colour can be picked below.
				newPath = ModifiableFactory.toPath(shapeNode.getShape(), newTrans);
				shapePainter = shapeNode.getShapePainter();
			}
			//unsupported node types give no path
			if (newPath != null) {
				if (shapePainter != null)
				{
					if (shapePainter instanceof CompositeShapePainter) //FIXME only first painter checked here for now
					{
						CompositeShapePainter comp = (CompositeShapePainter) shapePainter;
						int c = 0;
						while ((c < comp.getShapePainterCount()) && !((shapePainter = comp.getShapePainter(0)) instanceof FillShapePainter)) {
							c++;
						}
					}
					// The path colour is set only when the painter is a FillShapePainter, its
					// paint is a plain Color and the path implements ColorAccessor; other paints
					// keep the default colour.
					if ((shapePainter instanceof FillShapePainter) && newPath instanceof ColorAccessor)
					{
						Paint p = ((FillShapePainter) shapePainter).getPaint();
						if (p instanceof Color) 
						{
							newPath.setColor((Color) p);
						}
					}
				}
			}
			// Any result, including null for node types other than shape or composite, is added to
			// the list when one is given; group nodes are returned but not listed themselves.
			if (modifiables != null) modifiables.add(newPath);
			return newPath;
		}
	}
}
