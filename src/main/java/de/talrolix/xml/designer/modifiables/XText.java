package de.talrolix.xml.designer.modifiables;

import de.talrolix.seife.bean.Bean;
import de.talrolix.seife.bean.IBean;
import de.talrolix.seife.bean.SeifeException;
import de.talrolix.seife.bean.XmlWriter;

import app.ui.LabeledElement;

public class XText extends XModifiable implements IBean, LabeledElement {

    final private Bean bean = new Bean(this);

    private String content;

    public Bean getBean() {
        return bean;
    }

    public void parseTag(String key, String val) throws SeifeException {
        super.parseTag(key, val);
        String cVal;
        if("content".equals(key)) {
            // A null parse result keeps the current content; every other key has already been
            // handled by XModifiable through the super call.
            if((cVal = getBean().parseString(key, val)) != null) {
                content = cVal;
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
        return "annotxt";
    }

    public void xmlContent(XmlWriter w) {
        super.xmlContent(w);
        w.writeString("content", content);
    }

    public final String getLabel() {
        return content;
    }

    /**
     * Goes through notifyModelChanged, so while the element is suspended this change sends nothing
     * until resume sends one notification.
     */
    public final void setLabel(String label) {
        content = label;
        notifyModelChanged();
    }
}
