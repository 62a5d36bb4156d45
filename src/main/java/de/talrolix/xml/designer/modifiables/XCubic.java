/*
 * Holds a cubic shape's two control-coordinate arrays on top of the colour, points, scale and
 * placement inherited from XShape. It reads them from "c0" and "c1" array entries and writes them
 * back under the same keys after the inherited content. Reading runs in two steps per array:
 * arrayInit allocates the array at the announced size, then arrayParse fills it one index at a
 * time, so arrayInit must come first for each key. The UI sees the arrays as values ("c0") and
 * offsets ("c1").
 */
package de.talrolix.xml.designer.modifiables;

import de.talrolix.seife.bean.Bean;
import de.talrolix.seife.bean.IBean;
import de.talrolix.seife.bean.SeifeException;
import de.talrolix.seife.bean.XmlWriter;

import app.ui.DoubleArrayProperties;

public class XCubic extends XShape implements IBean, DoubleArrayProperties {

    final private Bean bean = new Bean(this);

    private double controlX[];
    private double controlY[];

    public Bean getBean() {
        return bean;
    }

    public void parseTag(String key, String val) throws SeifeException {
        super.parseTag(key, val);
    }

    public void arrayInit(String key, int count) {
        super.arrayInit(key, count);
        // Calling super first lets XShape allocate its "pts" array; the keys handled here do not
        // overlap with it.
        if("c0".equals(key)) {
            controlX = new double[count];
        } else if("c1".equals(key)) {
            controlY = new double[count];
        }
    }

    public void arrayParse(String key, int i, String val) throws SeifeException {
        super.arrayParse(key, i, val);
        if("c0".equals(key)) {
            controlX[i] = getBean().parseDouble(key, val).doubleValue();
        } else if("c1".equals(key)) {
            controlY[i] = getBean().parseDouble(key, val).doubleValue();
        }
    }

    public void addBean(String key, IBean child, String tag) {
        super.addBean(key, child, tag);
    }

    public String getClassName() {
        return null;
    }

    public String getTagName() {
        return "cubic";
    }

    public void xmlContent(XmlWriter w) {
        super.xmlContent(w);
        w.writeDoubleArray("c0", controlX);
        w.writeDoubleArray("c1", controlY);
    }

    public final double[] getValues() {
        return controlX;
    }

    public final void setValues(double[] values) {
        // The caller's array is stored by reference, so later edits to it change this shape
        // without a notification.
        controlX = values;
        notifyModelChanged();
    }

    public final double[] getOffsets() {
        return controlY;
    }

    public final void setOffsets(double[] offsets) {
        controlY = offsets;
        notifyModelChanged();
    }
}
