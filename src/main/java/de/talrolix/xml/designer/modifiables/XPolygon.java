package de.talrolix.xml.designer.modifiables;

import de.talrolix.seife.bean.Bean;
import de.talrolix.seife.bean.IBean;
import de.talrolix.seife.bean.SeifeException;
import de.talrolix.seife.bean.XmlWriter;

import app.ui.ShapeMarker;

public class XPolygon extends XShape implements IBean, ShapeMarker {

    final private Bean bean = new Bean(this);

    public Bean getBean() {
        return bean;
    }

    public void parseTag(String key, String val) throws SeifeException {
        super.parseTag(key, val);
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

    /**
     * In saved XML, the tag name is the only thing that sets it apart from XShape.
     */
    public String getTagName() {
        return "ply";
    }

    public void xmlContent(XmlWriter w) {
        super.xmlContent(w);
    }
}
