/*
 * Shows the designer's 3D world, redraws it on session and model events, and paints overlays on
 * top of the rendered scene. A second listener takes the world from the application config and
 * subscribes the panel to every node of the world's hierarchy. Mouse input comes through
 * ModelViewMouseHandler, which calls pickObject, captureCamera, rotateCamera and zoom.
 * rotateCamera works from the camera snapshot taken at the press, so a drag rotates relative to
 * where it started.
 */
package app.ui;

import de.talrolix.mesh.Camera;
import de.talrolix.mesh.MeshObject;
import de.talrolix.mesh.MeshView;
import de.talrolix.mesh.Obj3d;
import de.talrolix.mesh.Ray;
import de.talrolix.mesh.Triangle;
import de.talrolix.mesh.World;
import de.talrolix.seife.bfw.util.MatrixF;
import de.talrolix.seife.bfw.util.Vec3F;
import de.talrolix.util.CursorLoader;
import de.talrolix.xml.designer.DesignerConfig;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.Timer;
import java.util.TimerTask;

public final class ModelViewPanel extends MeshView implements ViewportTarget, SessionListener
{
	private final OverlayHost painter = new OverlayHost.OverlayList();
	private RuledScrollPanel cameraController;

	private EmptyHolder overlay;
	private World world;
	/**
	 * Current selection: reset to the world root when a config loads and replaced by pickObject.
	 * The mouse handler and rotateCamera read it.
	 */
	MeshObject selected;
	/**
	 * Non-null only while a delayed redraw is pending.
	 */
	private Timer refreshTimer = null;

	private SessionListener modelListener;

	public final OverlayHost getPainter(){
		return this.painter;
	}

	public final void onSessionChanged(SessionChangeEvent event)
	{
		// Expects the event source to be the selection model and to hold a selected 3D object.
		if ("3dselect".equals(event.getType()))
		{
			EditorModel.SelectionModel sm = (EditorModel.SelectionModel) event.getSource();
			Obj3d obj = sm.getSelected3d();
			MeshObject mo = obj;
			new StringBuilder("EditPanel.hierarchicalModelChanged...").append(mo.getObjectName()); //$NON-NLS-1$
		}
		
		if ("onRegisterListener".equals(event.getType())
			|| "xmodelselectionchanged".equals(event.getType())
			|| "xmodelselectionremoved".equals(event.getType())
			)
		{
			// selection events need no redraw here
		}
		else if ("xmodelchanged".equals(event.getType())
				|| "DocumentPropertiesChanged".equals(event.getType())
				)
		{
			// coalesce model changes into one delayed redraw
			if(refreshTimer == null) {
				// The first change starts a 200 ms timer. Further changes before it fires find
				// refreshTimer set and are dropped, so a burst of edits costs one redraw.
				refreshTimer = new Timer();
				refreshTimer.schedule(new TimerTask(){
		            @Override
		            public final void run() {
		            	// Runs on the Timer's own thread. Clearing the field first lets the next
		            	// change schedule a new redraw.
		            	refreshTimer = null;
		    			refreshScene(true,true);
		            }
		        }, 200L);
			}
		}
		else if ("cameraadjust".equals(event.getType()))
		{
			this.refreshScene(true,true);
		}
		else
		{
			// Any other type, including the null type sent by the constructor, ends up here; only
			// RenderHighQuality events set the first flag to true.
			refreshScene("RenderHighQuality".equals(event.getType()),true);
		}
	}
	
	/**
	 * The ray starts at the screen point (x,y,0) and runs along -z, into the scene (projected
	 * vertices keep their negative z). The nearest face by squared
	 * distance wins: hits at 3 and 4 compare as 9 and 16, same order, no square root.
	 */
	public final void pickObject(int x,int y) {
		
		Ray ray = new Ray();
		ray.setOrigin(new Vec3F(x,y,0));
		ray.setDirection(new Vec3F(0,0,-1));

		// Without a world nothing can be hit and the selection stays as it was.
		if (null==world) return;
		Obj3d root = world.getRoot();
		
		MeshObject container = null;
		Triangle intersectTriangle = null;
		Vec3F intersect = null;
		Ray r = ray;
		Obj3d node = root;
		// Starts at the largest double so the first face hit is always taken.
		double intersectDist = Double.MAX_VALUE;

		LinkedList<Obj3d> nlist = new LinkedList<Obj3d>();
		nlist.add(node);
		// breadth-first walk over the hierarchy, keeping the nearest hit face
		while (!nlist.isEmpty()) {
			// Taking from the front while children are appended at the back visits the tree level
			// by level; each node is cast to MeshObject.
			MeshObject mo = (MeshObject)nlist.remove(0);
			
			nlist.addAll(mo.getChildren());
			ArrayList<Triangle> faces;
			faces = mo.getFaces();

			for (Triangle fi:faces) {
				
				Vec3F hit;
				if (null != (hit=r.intersectFace(fi))) {
					Vec3F edge = r.getOrigin();
					edge.sub(hit);
					double distanceSq = edge.x * edge.x
							+ edge.y * edge.y
							+ edge.z * edge.z;
					if (distanceSq<intersectDist) {
						intersect = hit;
						container = mo;
						intersectTriangle = fi;
						intersectDist = distanceSq;
					}
				}
				
			}
		}

		MeshObject.FaceAnchor fa = null;
		// A miss leaves the selection unchanged and triggers no repaint.
		if (intersect!=null) {
			fa = container.new FaceAnchor(intersectTriangle,
					intersect);
		}
		
		if (null != fa) {
			StringBuilder b = new StringBuilder("found object:");
			b.append(fa.getOwner());
			b.append(" (face: ").append(fa.getFace());
			b.append(" intersect:").append(fa.getPosition()).append(")");
			
			selected = fa.getOwner();
			// Only Obj3d owners are passed to the project's selection model; the panel's own
			// selection is set either way.
			if (selected instanceof Obj3d)
				App.getInstance().getProject().getSelectionModel().setSelected3d((Obj3d) selected);
			repaint();
		}
	}

	@Override
	public final void setSize(Dimension d)
	{
		// Routes through setSize(int,int) so both overloads resync the camera.
		this.setSize(d.width, d.height);
	}

	@Override
	public final void setSize(int x, int y)
	{
		super.setSize(x, y);
		syncCamera();
	}

	@Override
	public final void setVisible(boolean visibility)
	{
		super.setVisible(visibility);
		if (visibility)
			this.refreshScene(true,true);
	}

	/**
	 * The first flag goes to buffer.paint unchanged. newPixels is only requested when doNewPixels
	 * is true; the paint paths pass false because the superclass draws the buffer right after.
	 */
	private void refreshScene(boolean p1,boolean doNewPixels) {
		if (null!=world) {
			this.buffer.clear();
			this.buffer.paint(world, world.getCamera(), p1);
			if (doNewPixels) this.buffer.newPixels();
		}
	}

	@Override
	public final void update(Graphics g)
	{
		// Scene first, then the superclass draws it, then overlays, so overlays always sit above
		// the mesh.
		this.refreshScene(true,false);
		super.update(g);
		painter.paint(this, (Graphics2D)g);
	}

	@Override
	public final void paint(Graphics g)
	{
		this.refreshScene(true,false);
		super.paint(g);
		painter.paint(this, (Graphics2D)g);
	}

	public final EmptyHolder getOverlay()
	{
		if (null == this.overlay)
			this.overlay = new EmptyHolder();
		return this.overlay;
	}

	public final void setVisibleRect(Rectangle r)
	{
	}

	private void syncCamera()
	{
		if (null == this.world)
			return;
		this.world.getCamera();
	}

	public ModelViewPanel()
	{
		super();
		{
			if (null == cameraController)
			{
				// Ruler scroll panel wrapping this view, created once per panel.
				cameraController = new RuledScrollPanel(CursorLoader.loadHandHoldCursor(null));
				cameraController.setRuledComponent(this);
			}
		}
		this.setBackground(Color.WHITE);
		// world is still null here, so the camera sync in the overridden setSize returns at once.
		this.setSize(300,200);
		this.setCursor(CursorLoader.getHandCursor());
		
		int width = getWidth();
		int height = getHeight();
		
		syncCamera();

		// add listener
		App app = App.getInstance();
		if (null != app)
		{
			// Registers for project model changes; the anonymous listener below registers with the
			// app for config events.
			app.getProject().addModelChangeListener(this);
			//callback pattern...
			if (null == this.modelListener)
				this.modelListener = new SessionListener()
				{
					public final void onSessionChanged(SessionChangeEvent event)
					{
						if ("changedconfig".equals(event.getType()))
						{
							// On a config change the source is the old config, and the panel
							// leaves that hierarchy before the new world is attached.
							DesignerConfig src = null;
							Object o = event.getSource();
							if (o instanceof DesignerConfig)
								src = (DesignerConfig)o;
							if (null != src)
								detachListeners(src.getDesignerData().getWorld().getRoot(), ModelViewPanel.this);
						}
						if ("changedconfig".equals(event.getType()) || "onRegisterListener".equals(event.getType()))
						{
							// Both events reload the world from the current config, subscribe the
							// panel to every node and select the root.
							world = App.getInstance().getConfig().getDesignerData().getWorld();
							DesignerConfig conf = App.getInstance().getConfig();
							if (null != conf)
								attachListeners(conf.getDesignerData().getWorld().getRoot(), ModelViewPanel.this);
							selected = world.getRoot();
						}
						if ("changedconfig".equals(event.getType()))
						{
							// Only a real config change resets the camera to view preset 0.
							world.getCamera().applyViewPreset(0);
						}
					}
				};
			app.addModelChangeListener(this.modelListener);
		}
		// Sends a null-typed event, which takes the last branch of onSessionChanged and refreshes
		// only if a world is already loaded.
		this.onSessionChanged(new SessionChangeEvent(this,null));
		super.addMouseHandler(new ModelViewMouseHandler(this));
		this.addComponentListener(new ComponentListener(){
			public final void componentHidden(ComponentEvent arg0)
			{
			}
			public final void componentMoved(ComponentEvent e)
			{
			}
			public final void componentResized(ComponentEvent e)
			{
				// Keeps the camera in step with the panel size.
				ModelViewPanel.this.syncCamera();
			}
			public final void componentShown(ComponentEvent arg0)
			{
			}
		});
	}
	
	/**
	 * Walks the hierarchy depth-first; every child has to be an Obj3d.
	 */
	private void attachListeners(Obj3d m, SessionListener listener)
	{
		m.addModelChangeListener(listener);
		for (Object child: m.getChildren())
			this.attachListeners((Obj3d) child, listener);
	}
	private void detachListeners(Obj3d m, SessionListener listener)
	{
		m.removeModelChangeListener(listener);
		for (Object child: m.getChildren())
			this.detachListeners((Obj3d) child, listener);
	}
	
	/**
	 * Camera at the start of the current drag. Rotations are applied to copies of it, so they do
	 * not add up across mouse events.
	 */
	private Camera cameraState;
	
	public final void rotateCamera(float dz, float dx) {
		if (null==world) return;
		// Falls back to a snapshot of the current camera when no press captured one.
		if (null==cameraState)
			cameraState = Camera.copy(world.getCamera());
		Camera camera = Camera.copy(cameraState);
		// With rotation restricted to the up axis, the tilt about the local x axis is dropped.
		if (App.getInstance().getEditionSettings().getCameraRotZOnly()) dz = 0;
		
		camera.getTarget().sub(camera.getEye());
		
		Vec3F direction = new Vec3F(camera.getTarget()).mul(-1f);
		Vec3F newEye = new Vec3F();
		Vec3F newUp = new Vec3F();

		Vec3F a = new Vec3F(direction);
		Vec3F local_x = a.cross(camera.getUp());
		// local_x is the reversed view vector crossed with up. The rotation turns around up by dx
		// and around local_x by -dz.
		MatrixF m = MatrixF.mul(MatrixF.getRotateInstance(camera.getUp(),dx), MatrixF.getRotateInstance(local_x,-dz));
		m.transform(newEye, cameraState.getTarget());
		m.transform(newUp, cameraState.getUp());
		// The rotated point, offset by the eye, becomes the camera target, and the rotated up
		// becomes the new up.
		newEye.add(camera.getEye());

		try {
		world.getCamera().setTarget(newEye);
		world.getCamera().setUp(newUp);
		} finally {}
		// Needs a selection; the constructor's listener sets it to the world root.
		selected.applyTransform(selected.getLocalTransform());
	}

	public final void captureCamera() {
		if (null!=world)
			cameraState = Camera.copy(world.getCamera());
	}

	public final void zoom(float value) {
		// Zooms the config world's camera and redraws only when zoom reports a change.
		if (App.getInstance().getConfig().getDesignerData().getWorld().getCamera().zoom(value))
			refreshScene(true,true);
	}
}
