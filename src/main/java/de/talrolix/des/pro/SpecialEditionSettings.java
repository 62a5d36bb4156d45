/*
 * Edition settings that override feature flags, limits and window values of EditorFeatures with
 * fixed constants. When these are the application's edition settings, several of them steer the
 * code here. DesignerLoader uses them to register palettes and choose the wizard path, ProMenuBar
 * adds its preview menu for a non-null company name, and PreviewMenuListener shows the special
 * info text.
 */
package de.talrolix.des.pro;

import de.talrolix.seife.bfw.util.Vec2;
import de.talrolix.xml.designer.EditorFeatures;

public class SpecialEditionSettings extends EditorFeatures {

    @Override
    public String getCompanyName() {
        return "Example Boxworks";
    }

    @Override
    public String getSpecialInfo() {
        // JOptionPane renders the line breaks, so the info dialog shows this text on three lines.
        return "This version is a technology preview intended\n" +
                "for testing purposes and internal use only.\n" +
                "Copying and redistribution to unauthorized parties is not permitted.";
    }

    @Override
    public double getCameraMaxDistance() {
        return 7.0;
    }

    @Override
    public Vec2 getCopyPasteDelta() {
        // Both components of the vector returned by the superclass are set to -0.01 and that same
        // object is returned. Whatever the base value was, the result is therefore (-0.01, -0.01).
        Vec2 superDelta = super.getCopyPasteDelta();
        superDelta.set(-0.01, -0.01);
        return superDelta;
    }

    @Override
    public boolean haveUserObjectInteractionToolbar() {
        return false;
    }

    @Override
    public boolean haveFloatableToolbars() {
        return false;
    }

    @Override
    public String haveExplicitLaF() {
        return "";
    }

    @Override
    public boolean havePreviewButton() {
        return true;
    }

    @Override
    public boolean getDocumentResizeAllowed() {
        return true;
    }

    @Override
    public boolean getHave3DView() {
        return true;
    }

    @Override
    public boolean getHaveColorSpaceCMYK() {
        return true;
    }

    @Override
    public boolean getHaveColorSpaceHSV() {
        return false;
    }

    @Override
    public boolean getHaveColorSpacePalette() {
        // True here makes DesignerLoader call registerPalettes during startup.
        return true;
    }

    @Override
    public boolean getHaveContactForm() {
        return false;
    }

    @Override
    public boolean getHaveImageCrop() {
        return true;
    }

    @Override
    public boolean getHaveImageUpload() {
        return false;
    }

    @Override
    public boolean getHaveMultiSelect() {
        return true;
    }

    @Override
    public boolean getHaveSubmitOrderForm() {
        return false;
    }

    @Override
    public boolean getHaveUndoRedo() {
        return false;
    }

    @Override
    public int getMaxAllowedFonts() {
        return -1;
    }

    @Override
    public int getMaxAllowedObjects() {
        return -1;
    }

    @Override
    public int getMaxAllowedPictures() {
        return -1;
    }

    @Override
    public int getMaxAllowedShapes() {
        return -1;
    }

    @Override
    public boolean getHaveTextOutlineOverlay() {
        return true;
    }

    @Override
    public boolean getHaveMeasures() {
        return false;
    }

    @Override
    public boolean getCameraRotZOnly() {
        return true;
    }

    @Override
    public boolean getPricingEnabled() {
        return false;
    }

    @Override
    public String getPacColor() {
        return "#ffffff";
    }

    @Override
    public String getPacActiveColor() {
        return "#ffffff";
    }

    @Override
    public int getWindowWidth() {
        return 1024;
    }

    @Override
    public int getWindowHeight() {
        return 768;
    }

    @Override
    public int getWindowLayout() {
        return 6;
    }

    @Override
    public String getWindowTheme() {
        return null;
    }

    @Override
    public boolean getWindowLess() {
        return false;
    }

    @Override
    public boolean getHaveWizard() {
        // False here makes DesignerLoader run its display code directly instead of through a
        // ToolbarContainer.
        return false;
    }
}
