package de.talrolix.xml.designer.modifiables;

import de.talrolix.seife.bean.Bean;
import de.talrolix.seife.bean.IBean;
import de.talrolix.seife.bean.SeifeException;
import de.talrolix.seife.bean.XmlWriter;

import app.ui.SizedElement;

public class XModifiableRect extends XModifiableScalable implements IBean, SizedElement {

    final private Bean bean = new Bean(this);
    private double width;
    private double height;

    public Bean getBean() {
        return bean;
    }

    public void parseTag(String key, String val) throws SeifeException {
        super.parseTag(key, val);
        Double dVal;
        // Assigns only on a non-null parse result, so a bad value keeps the previous size; both
        // values stay 0.0 until parsed.
        if("w".equals(key)) {
            if((dVal = getBean().parseDouble(key, val)) != null) {
                width = dVal.doubleValue();
            }
        } else if("h".equals(key)) {
            if((dVal = getBean().parseDouble(key, val)) != null) {
                height = dVal.doubleValue();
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

    /**
     * The output order follows the chain: XModifiable first, then scale, then size.
     */
    public void xmlContent(XmlWriter w) {
        super.xmlContent(w);
        w.writeDouble("w", width);
        w.writeDouble("h", height);
    }
}
