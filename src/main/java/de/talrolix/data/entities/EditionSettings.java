/*
 * Carries the editor's feature switches, object limits and window settings, read from and written
 * to XML through the bean framework. parseTag sets one field per recognised child tag, and
 * xmlContent writes every field back in declaration order. The getters overriding EditorFeatures
 * expose the values to code that works with that type. Several tags use short names that differ
 * from the field names, so the tag-to-field mapping must stay identical in parseTag and
 * xmlContent.
 */
package de.talrolix.data.entities;

import de.talrolix.seife.bean.Bean;
import de.talrolix.seife.bean.IBean;
import de.talrolix.seife.bean.SeifeException;
import de.talrolix.seife.bean.XmlWriter;
import de.talrolix.xml.designer.EditorFeatures;

public class EditionSettings extends EditorFeatures implements IBean {

  /**
   * Bean helper bound to this object, used by parseTag to turn tag text into booleans, ints and
   * strings.
   */
  private final Bean bean = new Bean(this);

  /**
   * Feature switches, each false until its tag parses as a boolean.
   */
  private boolean have3DView;
  private boolean haveUndoRedo;
  private boolean haveMultiSelect;
  private boolean haveImageUpload;
  private boolean haveFontUpload;
  private boolean haveImageCrop;
  private boolean haveContactForm;
  private boolean haveSubmitOrderForm;

  /**
   * Color space switches, read and written under the short tags cSpaceCMYK, cSpaceHSV, cSpaceRGB
   * and cSpacePalette.
   */
  private boolean haveColorSpaceCMYK;
  private boolean haveColorSpaceHSV;
  private boolean haveColorSpaceRGB;
  private boolean haveColorSpacePalette;

  /**
   * Limits read from allowedObj, allowedPic, allowedFnt and allowedShp; an absent tag leaves 0.
   */
  private int maxAllowedObjects;
  private int maxAllowedPictures;
  private int maxAllowedFonts;
  private int maxAllowedShapes;
  /**
   * Read from the tag allowResize, not from a tag named after the field.
   */
  private boolean documentResizeAllowed;
  private boolean allowEmptyOrder;

  /**
   * Display and camera switches, read under tags equal to their field names.
   */
  private boolean pricingEnabled;
  private boolean haveMeasures;
  private boolean cameraRotZOnly;
  private boolean haveZZoomControl;
  private boolean haveTextOutlineOverlay;
  /**
   * String settings stay null until their tag parses.
   */
  private String pacColor;
  private String pacActiveColor;
  /**
   * Window size and layout values stay 0 until their tags are read.
   */
  private int windowWidth;
  private int windowHeight;
  private int windowLayout;
  private String windowTheme;
  private boolean windowLess;
  private boolean haveWizard;

  public Bean getBean() {
    return bean;
  }

  /**
   * Empty, so nested beans passed here are not kept.
   */
  public void addBean(String s, IBean iBean, String s1) {
  }

  /**
   * Matches tag names exactly and case-sensitively, so an unknown or differently cased tag changes
   * nothing. A null result from the bean parser leaves the field at its earlier value.
   */
  public void parseTag(String tag, String value) throws SeifeException {

    if ("have3DView".equals(tag)) {
      Boolean v;
      // The null check comes before unboxing into the primitive field, which would otherwise throw
      // NullPointerException.
      if ((v = getBean().parseBoolean(tag, value)) != null) this.have3DView = v;
    } else if ("haveUndoRedo".equals(tag)) {
      Boolean v;
      if ((v = getBean().parseBoolean(tag, value)) != null) this.haveUndoRedo = v;
    } else if ("haveMultiSelect".equals(tag)) {
      Boolean v;
      if ((v = getBean().parseBoolean(tag, value)) != null) this.haveMultiSelect = v;
    } else if ("haveImageUpload".equals(tag)) {
      Boolean v;
      if ((v = getBean().parseBoolean(tag, value)) != null) this.haveImageUpload = v;
    } else if ("haveFontUpload".equals(tag)) {
      Boolean v;
      if ((v = getBean().parseBoolean(tag, value)) != null) this.haveFontUpload = v;
    } else if ("haveImageCrop".equals(tag)) {
      Boolean v;
      if ((v = getBean().parseBoolean(tag, value)) != null) this.haveImageCrop = v;
    } else if ("haveContactForm".equals(tag)) {
      Boolean v;
      if ((v = getBean().parseBoolean(tag, value)) != null) this.haveContactForm = v;
    } else if ("haveSubmitOrderForm".equals(tag)) {
      Boolean v;
      if ((v = getBean().parseBoolean(tag, value)) != null) this.haveSubmitOrderForm = v;
    } else if ("cSpaceCMYK".equals(tag)) {
      Boolean v;
      if ((v = getBean().parseBoolean(tag, value)) != null) this.haveColorSpaceCMYK = v;
    } else if ("cSpaceHSV".equals(tag)) {
      Boolean v;
      if ((v = getBean().parseBoolean(tag, value)) != null) this.haveColorSpaceHSV = v;
    } else if ("cSpaceRGB".equals(tag)) {
      Boolean v;
      if ((v = getBean().parseBoolean(tag, value)) != null) this.haveColorSpaceRGB = v;
    } else if ("cSpacePalette".equals(tag)) {
      Boolean v;
      if ((v = getBean().parseBoolean(tag, value)) != null) this.haveColorSpacePalette = v;
    } else if ("allowedObj".equals(tag)) {
      // allowedObj, allowedPic, allowedFnt and allowedShp fill the maxAllowed limits as integers.
      Integer v;
      if ((v = getBean().parseInt(tag, value)) != null) this.maxAllowedObjects = v;
    } else if ("allowedPic".equals(tag)) {
      Integer v;
      if ((v = getBean().parseInt(tag, value)) != null) this.maxAllowedPictures = v;
    } else if ("allowedFnt".equals(tag)) {
      Integer v;
      if ((v = getBean().parseInt(tag, value)) != null) this.maxAllowedFonts = v;
    } else if ("allowedShp".equals(tag)) {
      Integer v;
      if ((v = getBean().parseInt(tag, value)) != null) this.maxAllowedShapes = v;
    } else if ("allowResize".equals(tag)) {
      // allowResize sets documentResizeAllowed.
      Boolean v;
      if ((v = getBean().parseBoolean(tag, value)) != null) this.documentResizeAllowed = v;
    } else if ("allowEmptyOrder".equals(tag)) {
      Boolean v;
      if ((v = getBean().parseBoolean(tag, value)) != null) this.allowEmptyOrder = v;
    } else if ("pricingEnabled".equals(tag)) {
      Boolean v;
      if ((v = getBean().parseBoolean(tag, value)) != null) this.pricingEnabled = v;
    } else if ("haveMeasures".equals(tag)) {
      Boolean v;
      if ((v = getBean().parseBoolean(tag, value)) != null) this.haveMeasures = v;
    } else if ("cameraRotZOnly".equals(tag)) {
      Boolean v;
      if ((v = getBean().parseBoolean(tag, value)) != null) this.cameraRotZOnly = v;
    } else if ("haveZZoomControl".equals(tag)) {
      Boolean v;
      if ((v = getBean().parseBoolean(tag, value)) != null) this.haveZZoomControl = v;
    } else if ("haveTextOutlineOverlay".equals(tag)) {
      Boolean v;
      if ((v = getBean().parseBoolean(tag, value)) != null) this.haveTextOutlineOverlay = v;
    } else if ("pacColor".equals(tag)) {
      String v;
      if ((v = getBean().parseString(tag, value)) != null) this.pacColor = v;
    } else if ("pacActiveColor".equals(tag)) {
      String v;
      if ((v = getBean().parseString(tag, value)) != null) this.pacActiveColor = v;
    } else if ("windowWidth".equals(tag)) {
      Integer v;
      if ((v = getBean().parseInt(tag, value)) != null) this.windowWidth = v;
    } else if ("windowHeight".equals(tag)) {
      Integer v;
      if ((v = getBean().parseInt(tag, value)) != null) this.windowHeight = v;
    } else if ("windowLayout".equals(tag)) {
      Integer v;
      if ((v = getBean().parseInt(tag, value)) != null) this.windowLayout = v;
    } else if ("windowTheme".equals(tag)) {
      String v;
      if ((v = getBean().parseString(tag, value)) != null) this.windowTheme = v;
    } else if ("windowLess".equals(tag)) {
      Boolean v;
      if ((v = getBean().parseBoolean(tag, value)) != null) this.windowLess = v;
    } else if ("haveWizard".equals(tag)) {
      Boolean v;
      if ((v = getBean().parseBoolean(tag, value)) != null) this.haveWizard = v;
    }

  }

  public String getClassName() {
    return null;
  }

  /**
   * Element name under which these settings are read and written.
   */
  public String getTagName() {
    return "editionsettings";
  }

  /**
   * There are no array-valued settings, so both array callbacks do nothing.
   */
  public void arrayInit(String name, int index) {
  }

  public void arrayParse(String name, int index, String content) {
  }

  /**
   * Writes every field under the same short tag names parseTag accepts, so writing and then
   * parsing restores the same values.
   */
  public void xmlContent(XmlWriter writer) {

    writer.writeBoolean("have3DView", have3DView);
    writer.writeBoolean("haveUndoRedo", haveUndoRedo);
    writer.writeBoolean("haveMultiSelect", haveMultiSelect);
    writer.writeBoolean("haveImageUpload", haveImageUpload);
    writer.writeBoolean("haveFontUpload", haveFontUpload);
    writer.writeBoolean("haveImageCrop", haveImageCrop);
    writer.writeBoolean("haveContactForm", haveContactForm);
    writer.writeBoolean("haveSubmitOrderForm", haveSubmitOrderForm);
    // These short tag names must stay identical to the ones in parseTag; otherwise the value is
    // ignored when read back, because unknown tags change nothing.
    writer.writeBoolean("cSpaceCMYK", haveColorSpaceCMYK);
    writer.writeBoolean("cSpaceHSV", haveColorSpaceHSV);
    writer.writeBoolean("cSpaceRGB", haveColorSpaceRGB);
    writer.writeBoolean("cSpacePalette", haveColorSpacePalette);
    writer.writeInt("allowedObj", maxAllowedObjects);
    writer.writeInt("allowedPic", maxAllowedPictures);
    writer.writeInt("allowedFnt", maxAllowedFonts);
    writer.writeInt("allowedShp", maxAllowedShapes);
    writer.writeBoolean("allowResize", documentResizeAllowed);
    writer.writeBoolean("allowEmptyOrder", allowEmptyOrder);
    writer.writeBoolean("pricingEnabled", pricingEnabled);
    writer.writeBoolean("haveMeasures", haveMeasures);
    writer.writeBoolean("cameraRotZOnly", cameraRotZOnly);
    writer.writeBoolean("haveZZoomControl", haveZZoomControl);
    writer.writeBoolean("haveTextOutlineOverlay", haveTextOutlineOverlay);
    writer.writeString("pacColor", pacColor);
    writer.writeString("pacActiveColor", pacActiveColor);
    writer.writeInt("windowWidth", windowWidth);
    writer.writeInt("windowHeight", windowHeight);
    writer.writeInt("windowLayout", windowLayout);
    writer.writeString("windowTheme", windowTheme);
    writer.writeBoolean("windowLess", windowLess);
    writer.writeBoolean("haveWizard", haveWizard);

  }

  /**
   * Each getter returns the last value parsed, or the field default of false, 0 or null when its
   * tag never appeared.
   */
  @Override
  public boolean getHave3DView() {
    return have3DView;
  }

  @Override
  public boolean getHaveUndoRedo() {
    return haveUndoRedo;
  }

  @Override
  public boolean getHaveMultiSelect() {
    return haveMultiSelect;
  }

  @Override
  public boolean getHaveImageUpload() {
    return haveImageUpload;
  }

  @Override
  public boolean getHaveImageCrop() {
    return haveImageCrop;
  }

  @Override
  public boolean getHaveContactForm() {
    return haveContactForm;
  }

  @Override
  public boolean getHaveSubmitOrderForm() {
    return haveSubmitOrderForm;
  }

  @Override
  public boolean getHaveColorSpaceCMYK() {
    return haveColorSpaceCMYK;
  }

  @Override
  public boolean getHaveColorSpaceHSV() {
    return haveColorSpaceHSV;
  }

  @Override
  public boolean getHaveColorSpacePalette() {
    return haveColorSpacePalette;
  }

  /**
   * Limit getters return 0 when their allowed tag never appeared.
   */
  @Override
  public int getMaxAllowedObjects() {
    return maxAllowedObjects;
  }

  @Override
  public int getMaxAllowedPictures() {
    return maxAllowedPictures;
  }

  @Override
  public int getMaxAllowedFonts() {
    return maxAllowedFonts;
  }

  @Override
  public int getMaxAllowedShapes() {
    return maxAllowedShapes;
  }

  @Override
  public boolean getDocumentResizeAllowed() {
    return documentResizeAllowed;
  }

  @Override
  public boolean getPricingEnabled() {
    return pricingEnabled;
  }

  @Override
  public boolean getHaveMeasures() {
    return haveMeasures;
  }

  @Override
  public boolean getCameraRotZOnly() {
    return cameraRotZOnly;
  }

  @Override
  public boolean getHaveTextOutlineOverlay() {
    return haveTextOutlineOverlay;
  }

  /**
   * Color strings are returned as read, with no parsing or checking here.
   */
  @Override
  public String getPacColor() {
    return pacColor;
  }

  @Override
  public String getPacActiveColor() {
    return pacActiveColor;
  }

  /**
   * Window values come straight from the windowWidth, windowHeight and windowLayout tags.
   */
  @Override
  public int getWindowWidth() {
    return windowWidth;
  }

  @Override
  public int getWindowHeight() {
    return windowHeight;
  }

  @Override
  public int getWindowLayout() {
    return windowLayout;
  }

  @Override
  public String getWindowTheme() {
    return windowTheme;
  }

  @Override
  public boolean getWindowLess() {
    return windowLess;
  }

  @Override
  public boolean getHaveWizard() {
    return haveWizard;
  }
}
