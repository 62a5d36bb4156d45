package de.talrolix.xml.designer.modifiables;

import de.talrolix.seife.bean.Bean;
import de.talrolix.seife.bean.IBean;
import de.talrolix.seife.bean.SeifeException;
import de.talrolix.seife.bean.XmlWriter;
import de.talrolix.util.ColorAccessor;

import java.awt.Color;

import app.ui.FillProperties;

public class XShape extends XModifiableScalable implements IBean, ColorAccessor, FillProperties {

    final private Bean bean = new Bean(this);

    private double[] points;

    private Color color;


    public Bean getBean() {
        return bean;
    }

    public void parseTag(String key, String val) throws SeifeException {
        super.parseTag(key, val);
        Color colVal;
        if("col".equals(key)) {
            if((colVal = getBean().parseColor(key, val)) != null) {
                color = colVal;
            }
        }
    }

    public void arrayInit(String key, int count) {
        super.arrayInit(key, count);
        if("pts".equals(key)) {
            // A new array replaces any previous one, so reading "pts" again drops the old points
            // instead of merging.
            points = new double[count];
        }
    }

    public void arrayParse(String key, int i, String val) throws SeifeException {
        super.arrayParse(key, i, val);
        if("pts".equals(key)) {
            points[i] = getBean().parseDouble(key, val).doubleValue();
        }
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
        w.writeColor("col", color);
        w.writeDoubleArray("pts", points);
    }

    public final Color getColor() {
        return color;
    }

    public final void setColor(Color color) {
        this.color = color;
        notifyModelChanged();
    }

    /**
     * @return Returns the points.
     */
    public final double[] getStops() {
        return points;
    }

    /**
     * @param points The points to set.
     */
    public final void setStops(double[] points) {
        // Stores the caller's array itself; later edits to it change this shape without a
        // notification.
        this.points = points;
        notifyModelChanged();
    }
}
