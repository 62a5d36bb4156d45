/*
 * Turns mouse input on the 3D view into view actions: the wheel and middle-drag zoom, left-drag
 * rotates the camera, clicks pick objects and feed overlays, and plain moves feed overlays. A
 * press records the view's selection and a camera snapshot that drags work from. The release asks
 * the whole hierarchy for a high-quality render.
 */
package app.ui;

import de.talrolix.mesh.MeshObject;
import de.talrolix.util.CursorLoader;

import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;

final class ModelViewMouseHandler extends MouseDragHandler
{
	private final ModelViewPanel view;
	public ModelViewMouseHandler(ModelViewPanel view)
	{
		this.view = view;
	}
	
	@Override
	public final void mouseWheelMoved(MouseWheelEvent e)
	{
		super.mouseWheelMoved(e);
		// One notch down gives a factor of 1.075, one notch up 0.925.
		view.zoom(1+0.075f*e.getWheelRotation());
	}

	// Mouse handler
	private MeshObject pressedCont;

	@Override
	public final void mousePressed(MouseEvent e)
	{
		super.mousePressed(e);
		pressedCont = this.view.selected;
		view.captureCamera();
	}

	@Override
	public final void mouseReleased(MouseEvent e)
	{
		super.mouseReleased(e);
		// Climbs to the top of the pressed object's hierarchy so the event reaches every node from
		// the root.
		HierarchicalModel root = this.pressedCont;
		if (null!=root) {
			while (null!=root.getParent()) {
				root = root.getParent();
			}
			root.onModelChangeDescendHierarchy(new SessionChangeEvent(this, "RenderHighQuality"));
		}
		view.setCursor(CursorLoader.getHandCursor());
	}

	// Click handler
	@Override
	public final void mouseClicked(MouseEvent e)
	{
		super.mouseClicked(e);
		
		view.pickObject(e.getX(),e.getY());
		
		if (e.isConsumed())
			return;
		if (null != this.view.getPainter().handleMouse(this.view, e, e.getX(), e.getY()))
			e.consume();
	}

	// Pointer movement handler: used to allow overlays to register mouse-over events
	@Override
	public final void mouseMoved(MouseEvent e)
	{
		this.view.getPainter().handleMouse(this.view, e, e.getX(), e.getY());
	}

	@Override
	public final void mouseDragged(MouseEvent e)
	{
		super.mouseDragged(e);
		
		// Drags only act after a press found a selected object.
		if (null==pressedCont)
			return;
		
		if (isOnlyButtonDown(e,MouseEvent.BUTTON1)) {
			float dz = dragOffset.x * -0.8f;
			float dx = dragOffset.y * 0.8f;
			view.rotateCamera(dx,dz);
		}
		else if (isOnlyButtonDown(e,MouseEvent.BUTTON2)) {
			double z;
			// Divides the larger drag component by the larger view side. Dragging 60 px right in a
			// 600x400 view gives 0.1, a zoom factor of 1.1.
			z = (Math.abs(dragOffset.x)>Math.abs(dragOffset.y)) ? dragOffset.x : dragOffset.y;
			z /= (view.getWidth()>view.getHeight()) ? view.getWidth() : view.getHeight();
			this.view.zoom((float)(1+z));
		}
	}
}
