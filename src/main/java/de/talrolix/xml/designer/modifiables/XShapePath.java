package de.talrolix.xml.designer.modifiables;

import de.talrolix.seife.bean.Bean;
import de.talrolix.seife.bean.IBean;
import de.talrolix.seife.bean.SeifeException;
import de.talrolix.seife.bean.XmlWriter;

import app.ui.PolygonProperties;

public class XShapePath extends XShape implements IBean, PolygonProperties {

    final private Bean bean = new Bean(this);


    private double controlX[];
    private double controlY[];
    private int segments[];

    public Bean getBean() {
        return bean;
    }

    public void parseTag(String key, String val) throws SeifeException {
        super.parseTag(key, val);
    }

    public void arrayInit(String key, int count) {
        super.arrayInit(key, count);
        // Reallocates at the given count on every call; for example, arrayInit("seg", 4) gives
        // four zero entries, indices 0 to 3, which arrayParse then fills.
        if("c0".equals(key)) {
            controlX = new double[count];
        } else if("c1".equals(key)) {
            controlY = new double[count];
        } else if("seg".equals(key)) {
            segments = new int[count];
        }
    }

    public void arrayParse(String key, int i, String val) throws SeifeException {
        super.arrayParse(key, i, val);
        if("c0".equals(key)) {
            controlX[i] = getBean().parseDouble(key, val).doubleValue();
        } else if("c1".equals(key)) {
            controlY[i] = getBean().parseDouble(key, val).doubleValue();
        } else if("seg".equals(key)) {
            segments[i] = getBean().parseInt(key, val).intValue();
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
        w.writeDoubleArray("c0", controlX);
        w.writeDoubleArray("c1", controlY);
        w.writeIntArray("seg", segments);
    }

    public final double[] getValues() {
        return controlX;
    }

    public final void setPoints(double[] points) {
        controlX = points;
        notifyModelChanged();
    }

    public final double[] getNormals() {
        return controlY;
    }

    public final void setNormals(double[] normals) {
        controlY = normals;
        notifyModelChanged();
    }

    public final int[] getIndices() {
        return segments;
    }

    /**
     * Arrays are stored and returned by reference, so a caller that changes one later does so
     * without notifyModelChanged.
     */
    public final void setIndices(int[] indices) {
        segments = indices;
        notifyModelChanged();
    }
}
