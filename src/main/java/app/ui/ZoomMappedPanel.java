/*
 * Extends the editor canvas so that a RuledScrollPanel's rulers follow the selected texture's
 * resolution and the current zoom. The rulers are refreshed on texture selection, listener
 * registration, zoom changes and document property changes.
 */
package app.ui;

import de.talrolix.editor.Editor;
import de.talrolix.mesh.material.MaterialTexture;

import java.awt.Graphics;

public final class ZoomMappedPanel extends Editor implements ViewportTarget 
{

	private RuledScrollPanel viewMapper;

	@Override
	public final void selectionChanged(SessionChangeEvent sce) 
	{
		super.selectionChanged(sce);
		String type = sce.getType();
		if (type.equals("textureselect") || type.equals("onRegisterListener") )
		{
			refreshMapping();
			updateView();
		}
	}	
	
	@Override
	public final void updateZoom() 
	{
		super.updateZoom();
		refreshMapping();
	}	
	
	@Override
	public final void viewChanged(SessionChangeEvent sce) 
	{
		super.viewChanged(sce);
		if ("DocumentPropertiesChanged".equals(sce.getType()))
		{
			refreshMapping();
		}
	}

	/**
	 * Sets the mapping dimensions of the view mapper
	 */
	private void refreshMapping() 
	{
		MaterialTexture selectedTex = getSelectedTexture();
		if (selectedTex != null) 
		{
			
			// Each ruler scale is the texture's dots per cm times the zoom factor, so 40 dots per
			// cm at zoom 1.5 passes 60. With no texture selected, the rulers keep their last
			// range.
			double zoom = getMapper().getZoomFactor();
			getViewMapper().setRulerRange(getOriginX(), 
					getOriginY(), 
					selectedTex.getDotsPerCmHorizontal() * zoom, 
					selectedTex.getDotsPerCmVertical() * zoom);
		}
	}

	@Override
	public final void modelChanged(SessionChangeEvent sce) 
	{
		super.modelChanged(sce);
		if ("DocumentPropertiesChanged".equals(sce.getType()))
		{
			refreshMapping();
		}
	}

	public final RuledScrollPanel getViewMapper() 
	{
		// Created on first use and pointed back at this panel, so later calls return the same
		// scroll panel.
		if (viewMapper == null) 
		{
			viewMapper = new RuledScrollPanel();
			viewMapper.setRuledComponent(this);
		}
		return viewMapper;
	}

	public final EmptyHolder getOverlay() 
	{
		// Returns a new EmptyHolder on every call; nothing is stored.
		return new EmptyHolder();
	}
	
	@Override
	public final void paintComponent(Graphics g)
	{
		super.paintComponent(g);
	}	
}
