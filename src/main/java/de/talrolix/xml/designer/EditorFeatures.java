package de.talrolix.xml.designer;

import de.talrolix.seife.bfw.util.Vec2;

import app.ui.App;

/** Designer/Editor features */
public abstract class EditorFeatures {

	/**
	 * @return true if this component have 3D view
	 */
    public abstract boolean getHave3DView();
    /** @return true if undo and redo are supported. */
    public abstract boolean getHaveUndoRedo();
    /** @return true if multi selection is supported. */
	public abstract boolean getHaveMultiSelect();
    /** @return true if image upload is supported. */
	public abstract boolean getHaveImageUpload();
	/** @return true if crop is avail. */
	public abstract boolean getHaveImageCrop();
	/** @return true if contact form is available. */
	public abstract boolean getHaveContactForm();
	/** @return true if order submit form is available. */
	public abstract boolean getHaveSubmitOrderForm();
	public abstract boolean getHaveColorSpaceCMYK();
	public abstract boolean getHaveColorSpaceHSV();
	public abstract boolean getHaveColorSpacePalette();
	public abstract int getMaxAllowedObjects();
	public abstract int getMaxAllowedPictures();
    public abstract int getMaxAllowedFonts();
	public abstract int getMaxAllowedShapes();

    public abstract boolean getDocumentResizeAllowed();
	/** @return true if measures are displayed. */
	public abstract boolean getHaveMeasures();
    /** @return true if pricing is enabled. */
	public abstract boolean getPricingEnabled();
	public abstract boolean getHaveTextOutlineOverlay();
	public abstract String getPacColor();
	/** @return color string for the active highlight button */
	public abstract String getPacActiveColor();
	public abstract int getWindowWidth();
	public abstract int getWindowHeight();
	public abstract int getWindowLayout();
	public abstract String getWindowTheme();
	public abstract boolean getWindowLess();
	public abstract boolean getHaveWizard();

    /**
     * The window layout is a bit set: 4 puts the properties on top, 1 places the editor left or
     * top, and 2 splits vertically. Layout 5, for example, sets the first two and not the split.
     */
    public boolean isLayoutPropertiesTop() {
    	if ((getWindowLayout()&4)
    			== 4) {
    		return true; }
    	return false;
    }
    public boolean isLayoutEditorLeftOrTop() {
    	if ((getWindowLayout()&1)
    			== 1) {
    		return true; }
    	return false;
    }
    public boolean isLayoutVerticalSplit() {
    	if ((getWindowLayout()&2)
    			== 2) {
    		return true; }
    	return false;
    }

    public String getCompanyName() { return null; }

    /**
     * Empty string rather than null, unlike the neighbouring defaults.
     */
    public String getSpecialInfo() { return ""; }
    public String getSpecialLookAndFeel() { return null; }

    /**
     * Default upper bound for camera distance, 3.0 unless a subclass overrides it.
     */
    public double getCameraMaxDistance() { return 3.0; }

    /** Delta x,y applied to pasted copies; zero by default. */
    public Vec2 getCopyPasteDelta() {
    	// A new Vec2 on each call, so callers may modify the result without affecting other calls.
    	return new Vec2();
    }

	public abstract boolean getCameraRotZOnly();

	/**
	 * True only when the engine does not run standalone; havePreviewButton follows the same rule.
	 */
	public boolean haveUserObjectInteractionToolbar() {
        if (!App.getInstance().isStandalone()) {
            return true;
        }
        return false;
    }

    public boolean haveFloatableToolbars() {
        return false;
    }

    public boolean havePreviewButton() {
        if (!App.getInstance().isStandalone()) {
            return true;
        }
        return false;
    }

    /** @return string describing LaF class name. */
    public String haveExplicitLaF() { return null; };

}
