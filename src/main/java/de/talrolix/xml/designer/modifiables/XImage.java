package de.talrolix.xml.designer.modifiables;

import de.talrolix.seife.bean.Bean;
import de.talrolix.seife.bean.IBean;
import de.talrolix.seife.bean.SeifeException;
import de.talrolix.seife.bean.XmlWriter;

import java.awt.Color;

import app.ui.ColorProperties;

public class XImage extends XShape implements IBean, ColorProperties {

    final private Bean bean = new Bean(this);

    private int fl;
    private double cropTh;
    private Color cropCl;
    private String fileName;
    private String thumbName;


    public Bean getBean() {
        return bean;
    }

    public void parseTag(String key, String val) throws SeifeException {
        super.parseTag(key, val);
        String strVal;
        Integer intVal;
        Double dbVal;
        Color colVal;

        // A branch assigns only when parsing gives a non-null result, so unparseable input keeps
        // the old value and unknown keys fall through untouched.
        if("fn".equals(key)) {
            if((strVal = getBean().parseString(key, val)) != null) {
                fileName = strVal;
            }
        } else if("tn".equals(key)) {
            if((strVal = getBean().parseString(key, val)) != null) {
                thumbName = strVal;
            }
        } else if("fl".equals(key)) {
            if((intVal = getBean().parseInt(key, val)) != null) {
                fl = intVal.intValue();
            }
        } else if("cropTh".equals(key)) {
            if((dbVal = getBean().parseDouble(key, val)) != null) {
                cropTh = dbVal.doubleValue();
            }
        } else if("cropCl".equals(key)) {
            if((colVal = getBean().parseColor(key, val)) != null) {
                cropCl = colVal;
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
        return "im";
    }

    public void xmlContent(XmlWriter w) {
        super.xmlContent(w);
        // Written after XShape's keys; the keys match parseTag, so a saved image reloads with the
        // same fields.
        w.writeString("fn", fileName);
        w.writeString("tn", thumbName);
        w.writeInt("fl", fl);
        w.writeDouble("cropTh", cropTh);
        w.writeColor("cropCl", cropCl);
    }

    public final String getFileName() {
        return fileName;
    }

    public final void setFileName(String fileName) {
        this.fileName = fileName;
        notifyModelChanged();
    }

    public final String getThumbName() {
        return thumbName;
    }

    public final void setThumbName(String thumbName) {
        this.thumbName = thumbName;
        notifyModelChanged();
    }

    /**
     * The crop threshold is the "cropTh" value, and the crop color below is the "cropCl" value.
     */
    public final double getCropThreshold() {
        return cropTh;
    }

    public final void setCropThreshold(double cropThreshold) {
        cropTh = cropThreshold;
        notifyModelChanged();
    }

    public final Color getCropColor() {
        return cropCl;
    }

    /**
     * The colour object is stored as given, not copied.
     */
    public final void setCropColor(Color cropColor) {
        this.cropCl = cropColor;
        notifyModelChanged();
    }
}
