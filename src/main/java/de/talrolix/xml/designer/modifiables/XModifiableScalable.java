package de.talrolix.xml.designer.modifiables;

import de.talrolix.seife.bean.Bean;
import de.talrolix.seife.bean.IBean;
import de.talrolix.seife.bean.SeifeException;
import de.talrolix.seife.bean.XmlWriter;

public class XModifiableScalable extends XModifiable implements IBean {

    final private Bean bean = new Bean(this);

    /**
     * Both scale factors are 0.0 until a value is parsed or set.
     */
    private double sx, sy;

    public Bean getBean() {
        return bean;
    }

    public void parseTag(String key, String val) throws SeifeException {
        super.parseTag(key, val);
        Double dVal;
        // Runs after the superclass has already checked the same key, so a key matching both
        // levels would be read twice; these keys do not overlap with XModifiable's.
        if("sx".equals(key)) {
            if((dVal = getBean().parseDouble(key, val)) != null) {
                sx = dVal.doubleValue();
            }
        } else if("sy".equals(key)) {
            if((dVal = getBean().parseDouble(key, val)) != null) {
                sy = dVal.doubleValue();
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
        return "shape";
    }

    public void xmlContent(XmlWriter w) {
        super.xmlContent(w);
        w.writeDouble("sx", sx);
        w.writeDouble("sy", sy);
    }

    /**
     * The x scale is the "sx" value, and the y scale below is the "sy" value.
     */
    public final double getScaleX() {
        return sx;
    }

    public final void setScaleX(double scaleX) {
        sx = scaleX;
        notifyModelChanged();
    }

    public final double getScaleY() {
        return sy;
    }

    public final void setScaleY(double scaleY) {
        sy = scaleY;
        notifyModelChanged();
    }
}
