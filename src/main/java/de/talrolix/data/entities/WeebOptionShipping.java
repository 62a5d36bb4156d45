/*
 * Holds one shipping option, filled from six XML tags and written back under the same names. Only
 * type, price and pricelessIfTotalGreater have getters. group, zones and rates are kept as raw
 * strings that are only parsed in and written out. Nested beans and arrays are ignored.
 */
package de.talrolix.data.entities;

import de.talrolix.seife.bean.Bean;
import de.talrolix.seife.bean.IBean;
import de.talrolix.seife.bean.SeifeException;
import de.talrolix.seife.bean.XmlWriter;

public class WeebOptionShipping implements IBean {
    /**
     * Helper bound to this instance that parseTag uses for typed conversion.
     */
    private final Bean bean = new Bean(this);

    public Bean getBean() {
        return bean;
    }

    private String type; // tag=type
    private String group; // tag=group
    private double price; // tag=price
    /**
     * Threshold stored as a double. This class makes no comparison with it; any check against a
     * total is left to callers of its getter.
     */
    private double pricelessIfTotalGreater; // tag=pricelessIfTotalGreater
    /**
     * Kept as one unparsed string, like rates; this class does not interpret any inner structure.
     */
    private String zones; // tag=zones
    private String rates; // tag=rates

    /**
     * Unknown tags are ignored, and a null helper result keeps the earlier value, so price stays
     * 0.0 when its tag is absent.
     */
    public void parseTag(String tag, String value) throws SeifeException {
        if ("type".equals(tag)) {
            String s;
            if ((s = getBean().parseString(tag, value)) != null) {
                type = s;
            }
        } else if ("group".equals(tag)) {
            String s;
            if ((s = getBean().parseString(tag, value)) != null) {
                group = s;
            }
        } else if ("price".equals(tag)) {
            Double d;
            if ((d = getBean().parseDouble(tag, value)) != null) {
                price = d;
            }
        } else if ("pricelessIfTotalGreater".equals(tag)) {
            Double d;
            if ((d = getBean().parseDouble(tag, value)) != null) {
                pricelessIfTotalGreater = d;
            }
        } else if ("zones".equals(tag)) {
            String s;
            if ((s = getBean().parseString(tag, value)) != null) {
                zones = s;
            }
        } else if ("rates".equals(tag)) {
            String s;
            if ((s = getBean().parseString(tag, value)) != null) {
                rates = s;
            }
        }
    }

    public void arrayInit(String listName, int length) {
    }

    public void arrayParse(String listName, int index, String value){
    }

    public void addBean(String tag, IBean o, String className)
            {
    }

    public String getClassName() {
        return null;
    }

    public String getTagName() {
        return "weebOptionShipping";
    }


    public void xmlContent(XmlWriter out){
        out.writeString("type", type);
        out.writeString("group", group);
        out.writeDouble("price", price);
        out.writeDouble("pricelessIfTotalGreater", pricelessIfTotalGreater);
        out.writeString("zones", zones);
        out.writeString("rates", rates);
    }


    // //////////////////////////////////////////////////////////////////////////
    // model definition
    // //////////////////////////////////////////////////////////////////////////

    public final String getType() {
        return type;
    }

    /**
     * The getters are final, so subclasses cannot change what these values report.
     */
    public final double getPrice() {
        return price;
    }

    public final double getPricelessIfTotalGreater() {
        return pricelessIfTotalGreater;
    }

}
