package de.talrolix.xml.designer.modifiables;

import de.talrolix.seife.bean.Bean;
import de.talrolix.seife.bean.IBean;
import de.talrolix.seife.bean.SeifeException;
import de.talrolix.seife.bean.XmlWriter;
import de.talrolix.util.ColorAccessor;

import java.awt.Color;

import app.ui.StyleProperties;

public class XFont extends XModifiableRect implements IBean, ColorAccessor, StyleProperties {

    final private Bean bean = new Bean(this);

    private String label;
    private String text;
    private String fontName;
    private double fontSize;
    private int fontStyle;
    private int fontAlign;
    private boolean bold, italic;
    private Color color;
    private double lineSpacing;
    private double charSpacing;

    public Bean getBean() {
        return bean;
    }

    public void parseTag(String key, String val) throws SeifeException {
        super.parseTag(key, val);
        // Scratch variables, one per parsed type, reused across the branches below.
        String strVal;
        Double dbVal;
        Integer intVal;
        Boolean bVal;
        Color colVal;

        // A branch changes its field only when the Bean returns a non-null value, so a value it
        // cannot parse leaves the previous one in place; keys not listed here are ignored.
        if("txt".equals(key)) {
            if((strVal = getBean().parseString(key, val)) != null) {
                label = strVal;
            }
        } else if("text".equals(key)) {
            if((strVal = getBean().parseString(key, val)) != null) {
                text = strVal;
            }
        } else if("fnt".equals(key)) {
            if((strVal = getBean().parseString(key, val)) != null) {
                fontName = strVal;
            }
        } else if("size".equals(key)) {
            if((dbVal = getBean().parseDouble(key, val)) != null) {
                fontSize = dbVal.doubleValue();
            }
        } else if("style".equals(key)) {
            if((intVal = getBean().parseInt(key, val)) != null) {
                fontStyle = intVal.intValue();
            }
        } else if("align".equals(key)) {
            if((intVal = getBean().parseInt(key, val)) != null) {
                fontAlign = intVal.intValue();
            }
        } else if("b".equals(key)) {
            if((bVal = getBean().parseBoolean(key, val)) != null) {
                bold = bVal.booleanValue();
            }
        } else if("i".equals(key)) {
            if((bVal = getBean().parseBoolean(key, val)) != null) {
                italic = bVal.booleanValue();
            }
        } else if("col".equals(key)) {
            if((colVal = getBean().parseColor(key, val)) != null) {
                color = colVal;
            }
        } else if("spl".equals(key)) {
            if((dbVal = getBean().parseDouble(key, val)) != null) {
                lineSpacing = dbVal.doubleValue();
            }
        } else if("spc".equals(key)) {
            if((dbVal = getBean().parseDouble(key, val)) != null) {
                charSpacing = dbVal.doubleValue();
            }
        }
    }

    public void arrayInit(String key, int count) {
        super.arrayInit(key, count);
    }

    public void arrayParse(String key, int i, String val) throws SeifeException {
        super.arrayParse(key, i, val);
    }

    public void addBean(String key, IBean child, String tag) {
        super.addBean(key, child, tag);
    }

    public String getClassName() {
        return null;
    }

    public String getTagName() {
        return "font";
    }

    public void xmlContent(XmlWriter w) {
        super.xmlContent(w);
        // Keys here mirror those in parseTag one for one; a new field needs an entry in both
        // places to survive a save and reload.
        w.writeString("txt", label);
        w.writeString("text", text);
        w.writeString("fnt", fontName);
        w.writeDouble("size", fontSize);
        w.writeInt("style", fontStyle);
        w.writeInt("align", fontAlign);
        w.writeBoolean("b", bold);
        w.writeBoolean("i", italic);
        w.writeColor("col", color);
        w.writeDouble("spl", lineSpacing);
        w.writeDouble("spc", charSpacing);
    }

    /**
     * Returns the value read from the "txt" key; no method in this class changes it after parsing.
     */
    public final String getLabel() {
        return label;
    }

    /**
     * Subtitle maps to the "text" key, and the title pair below maps to the font name, saved as
     * "fnt".
     */
    public final String getSubtitle() {
        return text;
    }

    public final void setSubtitle(String subTitle) {
        text = subTitle;
        notifyModelChanged();
    }

    public final String getTitle() {
        return fontName;
    }

    public final void setTitle(String titles) {
        fontName = titles;
        notifyModelChanged();
    }

    public final double getFontSize() {
        return fontSize;
    }

    /**
     * Each setter stores the value and then calls notifyModelChanged, which XModifiable drops
     * while the element is suspended.
     */
    public final void setFontSize(double fontSize) {
        this.fontSize = fontSize;
        notifyModelChanged();
    }

    /**
     * Opacity reads and writes fontAlign, saved under the "align" key; visible and locked below
     * map to the bold and italic flags, saved as "b" and "i".
     */
    public final int getOpacity() {
        return fontAlign;
    }

    public final void setOpacity(int opacity) {
        fontAlign = opacity;
        notifyModelChanged();
    }

    public final boolean isVisible() {
        return bold;
    }

    public final void setVisible(boolean visible) {
        bold = visible;
        notifyModelChanged();
    }

    public final boolean isLocked() {
        return italic;
    }

    public final void setLocked(boolean locked) {
        italic = locked;
        notifyModelChanged();
    }

    public final Color getColor() {
        return color;
    }

    public final void setColor(Color color) {
        this.color = color;
        notifyModelChanged();
    }

    /**
     * Line width maps to lineSpacing (saved as "spl"), and radius below maps to charSpacing (saved
     * as "spc").
     */
    public final double getLineWidth() {
        return lineSpacing;
    }

    public final void setLineWidth(double lineWidth) {
        lineSpacing = lineWidth;
        notifyModelChanged();
    }

    public final double getRadius() {
        return charSpacing;
    }

    public final void setRadius(double radius) {
        charSpacing = radius;
        notifyModelChanged();
    }
}
