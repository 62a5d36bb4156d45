package de.talrolix.xml.designer.modifiables;

import de.talrolix.seife.bean.Bean;
import de.talrolix.seife.bean.IBean;
import de.talrolix.seife.bean.SeifeException;
import de.talrolix.seife.bean.XmlWriter;

import java.util.ArrayList;

import app.ui.ChildListHolder;

public class XObjGroup extends XModifiableScalable implements IBean, ChildListHolder {

    final private Bean bean = new Bean(this);

    private ArrayList children = new ArrayList();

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

        /* react on beans received from xml children tags */
        if("subs".equals(tag)) {
            // Matches on the tag, not the key; a child with any other tag is passed up and not
            // stored here.
            children.add(child);
        }
    }

    public String getClassName() {
        return null;
    }

    public String getTagName() {
        return "group";
    }

    public void xmlContent(XmlWriter w) {
        super.xmlContent(w);
        w.writeBeanList("subs", children);
    }

    /**
     * Returns the live list, so callers that add or remove through it change the group without a
     * notifyModelChanged call.
     */
    public final ArrayList getChildren() {
        return children;
    }
}
