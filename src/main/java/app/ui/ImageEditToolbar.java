/*
 * Builds a Swing toolbar whose buttons add shapes and text to the selected material's overlay,
 * delete or align that overlay's selected elements, change the editor zoom and switch to preview.
 * Buttons are created lazily by getters that register the toolbar as their action listener, and
 * buildToolbar decides from the edition settings and standalone mode which of them are shown.
 * Every click goes to actionPerformed, which picks the action by comparing the event source with
 * the button fields. Session events from the project and view models arrive in onSessionChanged.
 * That method enables the editing buttons only while an editor panel exists and ties delete and
 * align to the number of selected elements.
 */
package app.ui;

import de.talrolix.editor.AppletCoordinateMapper;
import de.talrolix.editor.Editor;
import de.talrolix.editor.fnt.Fnt;
import de.talrolix.editor.user.ModifiableFactory;
import de.talrolix.mesh.material.MaterialTexture;
import de.talrolix.mesh.material.TexOverlay;
import de.talrolix.xml.designer.modifiables.XCubic;
import de.talrolix.xml.designer.modifiables.XFont;
import de.talrolix.xml.designer.modifiables.XPolygon;
import de.talrolix.xml.designer.modifiables.XShape;
import de.talrolix.xml.designer.modifiables.XShapePath;
import de.talrolix.xml.designer.modifiables.XText;

import java.awt.Color;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;

/**
 * Toolbar to add and remove overlay elements, zoom the editor and align the selected elements.
 *
 */
public class ImageEditToolbar extends JToolBar implements ActionListener, SessionListener {

	private TexOverlay activeOverlay; //active selected OVERLAY (not material texture)
	/**
	 * Each button field stays null until its getter runs. The getter creates the button once, so
	 * later calls return the same instance and never add a second listener. The align getters are
	 * called only in standalone mode, so those fields stay null otherwise.
	 */
	private JButton removeButton = null;
	private JButton polygonButton = null;
	private JButton cubicButton = null;
	private JButton addTextButton = null;
	private JButton newTextButton = null;
	private JButton zoomInButton = null;
	private JButton zoomOutButton = null;
	private JButton zoomScreenButton = null;
	private JButton zoomResetButton = null;
	private JButton alignLeftButton = null;
	private JButton alignCenterButton = null;
	private JButton alignRightButton = null;
	private JButton alignTopButton = null;
	private JButton alignMiddleButton = null;
	private JButton alignBottomButton = null;
	private JButton previewButton = null;

	/**
	 * This is the default constructor
	 */
	public ImageEditToolbar() {
		super();
		buildToolbar();
		this.setFloatable(true);
		this.setRollover(true);
		this.setName(Messages.getMessage("ImageEditToolbar.Headline"));
		//register as listener on the project and its view controller
		App.getInstance().getProject().addModelChangeListener(this);
		App.getInstance().getProject().getViewModel().addModelChangeListener(this);
		// The overlay is read once here so activeOverlay is set before the first session event.
		// The following call hands this toolbar to EditorModel with a null event and no previous
		// overlay.
		activeOverlay = App.getInstance().getProject().getSelectionModel().getOverlay();
		EditorModel.updateOverlayListener(null, this, null);
	}

	/**
	 * Works in up to three steps. First, an overlay switch that EditorModel reports ends the call
	 * after storing the new overlay. Second, registration and view changes enable the editing
	 * buttons according to whether an editor panel exists. Third, those events and selection
	 * changes recompute delete and align enablement on the Swing event thread.
	 */
	public final void onSessionChanged(SessionChangeEvent e) 
	{
		//the active overlay has changed
		if (EditorModel.updateOverlayListener(e, this, activeOverlay))
		{
			activeOverlay = App.getInstance().getProject().getSelectionModel().getOverlay();
			return;
		}
		else if (("onRegisterListener".equals(e.getType()))
				|| ("viewchange".equals(e.getType()))) 
		{	
			// These getters create the buttons if needed, so enabling them never meets a null.
			boolean viewExists = App.getInstance().getProject().getViewModel().getModifiablePanel() != null;
			// Without a modifiable panel there is nothing to edit, so these six buttons are
			// disabled; the zoom and align buttons are left as they are.
			getAddTextButton().setEnabled(viewExists);
			getAddPolygonButton().setEnabled(viewExists);
			getRemoveButton().setEnabled(viewExists);
			getAddCubicButton().setEnabled(viewExists);
			getNewTextButton().setEnabled(viewExists);
			getPreviewButton().setEnabled(viewExists);
		}
		if ("onRegisterListener".equals(e.getType()) 
				|| "viewchange".equals(e.getType())
				|| "xmodelselectionchanged".equals(e.getType())
				|| "xmodelselectionremoved".equals(e.getType())) {
			// The enablement is queued with invokeLater, so it runs after the current event
			// handling returns and reads the selection as it is at that time.
			SwingUtilities.invokeLater(new Runnable() {

					public final void run() {
					TexOverlay to = App.getInstance().getProject().getSelectionModel().getOverlay();
					if (to != null) {
						// Delete needs at least one selected element and alignment at least two.
						// With sel = 1, delete is enabled and every align button is disabled; with
						// sel = 0, all are disabled. With no overlay selected, nothing changes.
						int sel = to.getSelectedModifiables().size();
						removeButton.setEnabled(sel > 0);
						// The align buttons are only created in standalone mode, so their fields
						// are touched only under the same check.
						if (App.getInstance().isStandaloneMode())
						{
							alignLeftButton.setEnabled(sel > 1);
							alignRightButton.setEnabled(sel > 1);
							alignTopButton.setEnabled(sel > 1);
							alignBottomButton.setEnabled(sel > 1);
							alignCenterButton.setEnabled(sel > 1);
							alignMiddleButton.setEnabled(sel > 1);
						}
					}
				}
				});
		}
	}

	/* (non-Javadoc)
	 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
	 */
	public void actionPerformed(java.awt.event.ActionEvent e) {
		TexOverlay activeOverlay = getSelectedOverlay();
		XShape newObj = null;
		// Each editing branch gets the overlay through getSelectedOverlay, which creates one on
		// the selected material if it has none, and does nothing when no material is selected.
		if (e.getSource() == getRemoveButton()) {
			TexOverlay overlay = getSelectedOverlay();
			if (overlay != null)
				overlay.removeSelected();
		} else if (e.getSource() == polygonButton) {
			TexOverlay overlay = getSelectedOverlay();
			if (overlay != null) {
				// The new polygon comes from ModifiableFactory with its default geometry; the
				// cubic branch below creates its element the same way.
				overlay.addModifiable(ModifiableFactory.instantiate(XPolygon.class));
			}
		} else if (e.getSource() == cubicButton) {			
			TexOverlay overlay = getSelectedOverlay();
			if (overlay != null) 
			{
				overlay.addModifiable(ModifiableFactory.instantiate(XCubic.class));	
			}
		}
		else if (e.getSource() == null)
		{
			XPolygon polygon = (XPolygon) ModifiableFactory.instantiate(XPolygon.class);
			double [] points = new double [] {
					0.2, -0.05,
					0.2, 0.05,
					-0.2, 0.05,
					-0.2, -0.05};
			polygon.setStops(points);
			newObj = polygon;
		}
		else if (e.getSource() == null) 
		{
			XShapePath path = (XShapePath) ModifiableFactory.instantiate(XShapePath.class);
			//the sample shape is scaled down to a quarter
			double [] cPoints = new double [] { 
					0.0,0.0, 
					0.18532147206691618,0.17973784855275343,
					-0.2027497241067545,0.29166666666666663, 
					-0.31467852793308376,-0.09640451521942012, 
					0.07339265395300298, -0.20833333333333331, 
					0.0,0.0
			};
			double [] cNormals = new double [] { 
					0.0,0.0, 
					0.07339265395300298,0.29166666666666663,
					-0.31467852793308376, 0.17973784855275343, 
					-0.2027497241067545,-0.20833333333333331, 
					0.18532147206691618, -0.09640451521942012, 
					0.0,0.0
			};
			double [] cTxPoints = new double [] { 
					0.18532147206691618,0.041666666666666685,
					-0.06467852793308376,	0.29166666666666663, 
					-0.31467852793308376,0.041666666666666685,
					-0.06467852793308376,	-0.20833333333333331, 
					0.18532147206691618, 0.041666666666666685,
					0.0,0.0
			};
			int[] indices = new int[] {0,3,3,3,3,4};
			for (int i=0; i<cPoints.length; i++) 
			{
				cPoints[i] *= 0.25;
				cNormals[i] *= 0.25;
				cTxPoints[i] *= 0.25;
			}
			path.setPoints(cPoints);
			path.setNormals(cNormals);
			path.setStops(cTxPoints);
			path.setIndices(indices);
			newObj = path;
		}
		else if (e.getSource() == addTextButton) 
		{
			TexOverlay overlay = getSelectedOverlay();
			if (overlay != null) {
				// The font element starts with a sample message text at size 20 in black. It
				// switches to white when Editor reports black as near the background, so the new
				// text stays visible.
				XFont font = (XFont) ModifiableFactory.instantiate(XFont.class);
				font.setSubtitle(Messages.getMessage("ImageEditToolbar.StdFontText"));
				font.setFontSize(20.0);
				Color c = Color.BLACK;
				c = (Editor.isColorNearBackground(c)) ? Color.WHITE : c;
				font.setColor(c);
				// When the font cache offers primary fonts, the first one's name becomes the
				// title; with a null or empty array, the title stays at the factory default.
				Fnt[] fonts =	App.getInstance().getProject().getResourceModel().getFontCache().getPrimaryFonts();
				if ((fonts != null) && (fonts.length > 0))
				{
					Fnt fntDescriptor  = fonts[0];
					font.setTitle(fntDescriptor.getFontName());
				}
				overlay.addModifiable(font);
			}
		} else if (e.getSource() == newTextButton) {
			TexOverlay overlay = getSelectedOverlay();
			if (overlay != null) {
				// A plain text element gets only a label from the message bundle.
				XText obj2 = (XText) ModifiableFactory.instantiate(XText.class);
				obj2.setLabel(Messages.getMessage("ImageEditToolbar.StdDescriptionText"));
				overlay.addModifiable(obj2);
			}
		} else if (e.getSource() == alignLeftButton) {
			// Each align button passes its own mode code, 11 to 16, unchanged to alignSelected,
			// which forwards it to the overlay.
			alignSelected(11);
		} else if (e.getSource() == alignRightButton) {
			alignSelected(12);
		} else if (e.getSource() == alignCenterButton) {
			alignSelected(13);
		} else if (e.getSource() == alignTopButton) {
			alignSelected(14);
		} else if (e.getSource() == alignBottomButton) {
			alignSelected(15);
		} else if (e.getSource() == alignMiddleButton) {
			alignSelected(16);
		}
		else if (e.getSource() == zoomInButton) {
			// Zoom in and out step the current zoom by 0.1 per click. zoomBy treats 0 and NaN as
			// sentinels for fit-to-screen and for a reset to 1.0.
			zoomBy(0.1f);
		} else if (e.getSource() == zoomOutButton) {
			zoomBy(-0.1f);
		}
		else if (e.getSource() == zoomScreenButton) {
			zoomBy(0.0f);
		}		
		else if (e.getSource() == zoomResetButton) {
			zoomBy(Float.NaN);
		}
		else if (e.getSource() == previewButton) {
			// Preview switches the view model's view mode to 1; the toolbar changes none of its
			// own state here.
			App.getInstance().getProject().getViewModel().setViewMode(1);
		}		
		else if (e.getSource() == null) {
			
		}
		if (newObj != null)
		{
			if (activeOverlay != null)
			{
				activeOverlay.addModifiable(newObj);
			}
		}
	}	

	/**
	 * Aligns the selected elements of the current overlay within the editor panel, and returns
	 * without effect when no material is selected.
	 */
	private void alignSelected(int alignMode)
	{
		TexOverlay overlay = getSelectedOverlay();
		if (overlay == null)
			return;
		Editor comp = App.getInstance().getProject().getViewModel().getModifiablePanel();
		overlay.alignSelected(comp, alignMode); //id is alignment mode
	}
	
	/**
	 * Returns the selected material's overlay, creating it on the material when none exists yet,
	 * or null when no material is selected, so callers only need a null check.
	 */
	private TexOverlay getSelectedOverlay()
	{
		MaterialTexture selected = App.getInstance().getProject().getSelectionModel().getSelectedMaterial();
		if (selected != null) 
		{
			return selected.getOrCreateOverlay();
		}
		else
		{
			return null;
		}		
	}
	
	/**
	 * Zoom the editor view directly. if x is NaN it is set to 1, if x is 0 it fits the screen
	 * @param x - zoom factor
	 */
	private static void zoomBy(float x) {
		// Does nothing while no editor panel exists. Example: at zoom 1.0, a zoom-in click sets
		// 1.0 + 0.1f, about 1.1, since the float widens to roughly 0.10000000149; a zoom-out click
		// from there gives back about 1.0.
		if (App.getInstance().getProject().getViewModel().getModifiablePanel() != null) {
			Editor iCanvas = App.getInstance().getProject().getViewModel().getModifiablePanel();
			if (Float.isNaN(x)) {
				iCanvas.setZoom(1.0);
			} else {
				// This test comes after the NaN test because NaN == 0 is false; only an exact 0
				// means fit to screen.
				if (x == 0) 
				{
					iCanvas.zoomToFit();
				}
				else
				{
					iCanvas.setZoom(iCanvas.getZoom() + x);
				}
			}
		}
	}

	/**
	 * This method initializes this
	 *
	 */
	protected void buildToolbar() {
		// The order of the add calls is the on-screen order: delete, text and shape creators,
		// zoom, then the optional align and preview groups, each after a separator.
		this.setOpaque(false);
		// The delete button is shown here only when the edition has no separate user object
		// interaction toolbar; it is still created later through getRemoveButton in
		// onSessionChanged or actionPerformed.
		if (!App.getInstance().getEditionSettings().haveUserObjectInteractionToolbar())
		{
			this.add(getRemoveButton());
		}
		this.addSeparator();
		this.add(getAddTextButton());
		this.add(getNewTextButton());
		this.add(getAddPolygonButton());
		this.add(getAddCubicButton());
		this.addSeparator();
		this.add(getZoomInButton());
		this.add(getZoomOutButton());
		this.add(getZoomScreenButton());
		this.add(getZoomResetButton());
		// Align buttons exist only in standalone mode, which onSessionChanged checks before
		// touching their fields.
		if (App.getInstance().isStandaloneMode()) {
			this.addSeparator();
			this.add(getAlignLeftButton());
			this.add(getAlignCenterButton());
			this.add(getAlignRightButton());
			this.add(getAlignTopButton());
			this.add(getAlignMiddleButton());
			this.add(getAlignBottomButton());
		}
		if (App.getInstance().getEditionSettings().havePreviewButton())
		{
			this.addSeparator();			
			this.add(getPreviewButton());
		}
	}


	/**
	 * This method initializes polygonButton
	 *
	 * @return javax.swing.JButton
	 */
	private JButton getAddPolygonButton() {
		// Created once. As in every getter here, the icon comes from an ico resource path and the
		// tooltip from the message bundle.
		if (polygonButton == null) {
			polygonButton = new JButton();
			polygonButton.addActionListener(this);
			AppletCoordinateMapper.MatrixEntry.setButtonIcon(polygonButton, "ico/star22.png"); //$NON-NLS-1$
			polygonButton.setToolTipText(Messages.getMessage("ImageEditToolbar.NewPoly")); //$NON-NLS-1$
		}
		return polygonButton;
	}
	private JButton getAddCubicButton() {
		if (cubicButton == null) {
			cubicButton = new JButton();
			cubicButton.addActionListener(this);
			AppletCoordinateMapper.MatrixEntry.setButtonIcon(cubicButton, "ico/cubic.png"); //$NON-NLS-1$
			cubicButton.setToolTipText(Messages.getMessage("ImageEditToolbar.NewCubic")); //$NON-NLS-1$
		}
		return cubicButton;
	}


	/**
	 * This method initializes removeButton
	 *
	 * @return javax.swing.JButton
	 */
	private JButton getRemoveButton() {
		if (removeButton == null) {
			removeButton = new JButton();
			removeButton.addActionListener(this);
			AppletCoordinateMapper.MatrixEntry.setButtonIcon(removeButton, "ico/trashcan_full.png"); //$NON-NLS-1$
			removeButton.setToolTipText(Messages.getMessage("ImageEditToolbar.RemoveElement")); //$NON-NLS-1$
		}
		return removeButton;
	}

	/**
	 * This method initializes addTextButton
	 *
	 * @return javax.swing.JButton
	 */
	private JButton getAddTextButton() {
		if (addTextButton == null) {
			// This is the only button with a text caption, so it also sets a plain 12 point sans
			// serif font; the others show only an icon.
			addTextButton = new JButton(Messages.getMessage("ImageEditToolbar.AddText")); //$NON-NLS-1$
			addTextButton.addActionListener(this);
			addTextButton.setFont(new Font("Sans Serif", Font.PLAIN, 12));
			AppletCoordinateMapper.MatrixEntry.setButtonIcon(addTextButton, "ico/a.png"); //$NON-NLS-1$
			addTextButton.setToolTipText(Messages.getMessage("ImageEditToolbar.NewFont")); //$NON-NLS-1$
		}
		return addTextButton;
	}

	/**
	 * This method initializes newTextButton
	 *
	 * @return javax.swing.JButton
	 */
	private JButton getNewTextButton() {
		if (newTextButton == null) {
			newTextButton = new JButton();
			newTextButton.addActionListener(this);
			AppletCoordinateMapper.MatrixEntry.setButtonIcon(newTextButton, "ico/comment_edit22.png"); //$NON-NLS-1$
			newTextButton.setToolTipText(Messages.getMessage("ImageEditToolbar.NewText")); //$NON-NLS-1$
		}
		return newTextButton;
	}

	/**
	 * This method initializes previewButton
	 *
	 * @return javax.swing.JButton
	 */
	private JButton getPreviewButton() {
		if (previewButton == null) {
			// The first getPreviewButton call can come from onSessionChanged, so the button exists
			// even when buildToolbar did not add it to the toolbar.
			previewButton = new JButton();
			previewButton.addActionListener(this);
			AppletCoordinateMapper.MatrixEntry.setButtonIcon(previewButton, "ico/lupe.png");
			previewButton.setToolTipText(Messages.getMessage("Menu.View.Preview")); //$NON-NLS-1$
		}
		return previewButton;
	}

	/**
	 * This method initializes zoomInButton
	 *
	 * @return javax.swing.JButton
	 */
	private JButton getZoomInButton() {
		if (zoomInButton == null) {
			zoomInButton = new JButton();
			zoomInButton.addActionListener(this);
			AppletCoordinateMapper.MatrixEntry.setButtonIcon(zoomInButton, "ico/zoom_in.png"); //$NON-NLS-1$
			zoomInButton.setToolTipText(Messages.getMessage("ImageEditToolbar.ZoomIn")); //$NON-NLS-1$
		}
		return zoomInButton;
	}

	private JButton getZoomOutButton() {
		if (zoomOutButton == null) {
			zoomOutButton = new JButton();
			zoomOutButton.addActionListener(this);
			AppletCoordinateMapper.MatrixEntry.setButtonIcon(zoomOutButton, "ico/zoom_out.png"); //$NON-NLS-1$
			zoomOutButton.setToolTipText(Messages.getMessage("ImageEditToolbar.ZoomOut")); //$NON-NLS-1$
		}
		return zoomOutButton;
	}
	private JButton getZoomScreenButton() {
		if (zoomScreenButton == null) {
			zoomScreenButton = new JButton();
			zoomScreenButton.addActionListener(this);
			AppletCoordinateMapper.MatrixEntry.setButtonIcon(zoomScreenButton, "ico/zoom_screen.png"); //$NON-NLS-1$
			zoomScreenButton.setToolTipText(Messages.getMessage("ImageEditToolbar.ZoomScreen")); //$NON-NLS-1$
		}
		return zoomScreenButton;
	}
	private JButton getZoomResetButton() {
		if (zoomResetButton == null) {
			zoomResetButton = new JButton();
			zoomResetButton.addActionListener(this);
			AppletCoordinateMapper.MatrixEntry.setButtonIcon(zoomResetButton, "ico/zoom_100.png"); //$NON-NLS-1$
			zoomResetButton.setToolTipText(Messages.getMessage("ImageEditToolbar.ZoomRemove")); //$NON-NLS-1$
		}
		return zoomResetButton;
	}
	/**
	 * This method initializes alignLeftButton
	 *
	 * @return javax.swing.JButton
	 */
	private JButton getAlignLeftButton() {
		if (alignLeftButton == null) {
			alignLeftButton = new JButton();
			alignLeftButton.addActionListener(this);
			AppletCoordinateMapper.MatrixEntry.setButtonIcon(alignLeftButton, "ico/shape_align_left.png"); //$NON-NLS-1$
			alignLeftButton.setToolTipText(Messages.getMessage("Object.AlignLeft")); //$NON-NLS-1$
		}
		return alignLeftButton;
	}

	/**
	 * This method initializes alignCenterButton
	 *
	 * @return javax.swing.JButton
	 */
	private JButton getAlignCenterButton() {
		if (alignCenterButton == null) {
			alignCenterButton = new JButton();
			alignCenterButton.addActionListener(this);
			AppletCoordinateMapper.MatrixEntry.setButtonIcon(alignCenterButton, "ico/shape_align_center.png"); //$NON-NLS-1$
			alignCenterButton.setToolTipText(Messages.getMessage("Object.AlignHCenter")); //$NON-NLS-1$
		}
		return alignCenterButton;
	}

	/**
	 * This method initializes alignRightButton
	 *
	 * @return javax.swing.JButton
	 */
	private JButton getAlignRightButton() {
		if (alignRightButton == null) {
			alignRightButton = new JButton();
			alignRightButton.addActionListener(this);
			AppletCoordinateMapper.MatrixEntry.setButtonIcon(alignRightButton, "ico/shape_align_right.png"); //$NON-NLS-1$
			alignRightButton.setToolTipText(Messages.getMessage("Object.AlignRight")); //$NON-NLS-1$
		}
		return alignRightButton;
	}

	/**
	 * This method initializes alignTopButton
	 *
	 * @return javax.swing.JButton
	 */
	private JButton getAlignTopButton() {
		if (alignTopButton == null) {
			alignTopButton = new JButton();
			alignTopButton.addActionListener(this);
			AppletCoordinateMapper.MatrixEntry.setButtonIcon(alignTopButton, "ico/shape_align_top.png"); //$NON-NLS-1$
			alignTopButton.setToolTipText(Messages.getMessage("Object.AlignTop")); //$NON-NLS-1$
		}
		return alignTopButton;
	}

	/**
	 * This method initializes alignMiddleButton
	 *
	 * @return javax.swing.JButton
	 */
	private JButton getAlignMiddleButton() {
		if (alignMiddleButton == null) {
			alignMiddleButton = new JButton();
			alignMiddleButton.addActionListener(this);
			AppletCoordinateMapper.MatrixEntry.setButtonIcon(alignMiddleButton, "ico/shape_align_middle.png"); //$NON-NLS-1$
			alignMiddleButton.setToolTipText(Messages.getMessage("Object.AlignVCenter")); //$NON-NLS-1$
		}
		return alignMiddleButton;
	}

	/**
	 * This method initializes alignBottomButton
	 *
	 * @return javax.swing.JButton
	 */
	private JButton getAlignBottomButton() {
		if (alignBottomButton == null) {
			alignBottomButton = new JButton();
			alignBottomButton.addActionListener(this);
			AppletCoordinateMapper.MatrixEntry.setButtonIcon(alignBottomButton, "ico/shape_align_bottom.png"); //$NON-NLS-1$
			alignBottomButton.setToolTipText(Messages.getMessage("Object.AlignBottom")); //$NON-NLS-1$
		}
		return alignBottomButton;
	}

	
}
