/*
 * Holds a material that takes the place of the colored-material type by overriding its accessors
 * with fields filled from XML. parseTag reads five scalar tags, xmlContent writes them back in the
 * same order, and the remaining bean hooks do nothing. The color value travels under the tag
 * "color" but is stored and exposed as colorString.
 */
package de.talrolix.data.entities;

import de.talrolix.seife.bean.Bean;
import de.talrolix.seife.bean.IBean;
import de.talrolix.seife.bean.SeifeException;
import de.talrolix.seife.bean.XmlWriter;
import de.talrolix.util.ColoredMaterial;

public class WeebMaterial extends ColoredMaterial implements IBean {
    /**
     * Helper bound to this instance that converts tag text for parseTag.
     */
    private final Bean bean = new Bean(this);

    public Bean getBean() {
        return bean;
    }

    private String sku; // tag=sku
    private String name; // tag=name
    /**
     * Stored under the XML tag "color"; getColorString and setColorString read and write this same
     * field.
     */
    private String colorString; // tag=color
    private double priceSquareCm; // tag=priceSquareCm
    private String comment; // tag=comment

    /**
     * Unknown tags fall through with no effect. When the helper returns null the field keeps its
     * earlier value, so a material parsed without a priceSquareCm tag reports 0.0.
     */
    public void parseTag(String tag, String value) throws SeifeException {
        if ("sku".equals(tag)) {
            String s;
            if ((s = getBean().parseString(tag, value)) != null) {
                sku = s;
            }
        } else if ("name".equals(tag)) {
            String s;
            if ((s = getBean().parseString(tag, value)) != null) {
                name = s;
            }
        } else if ("color".equals(tag)) {
            String s;
            if ((s = getBean().parseString(tag, value)) != null) {
                colorString = s;
            }
        } else if ("priceSquareCm".equals(tag)) {
            Double d;
            if ((d = getBean().parseDouble(tag, value)) != null) {
                priceSquareCm = d;
            }
        } else if ("comment".equals(tag)) {
            String s;
            if ((s = getBean().parseString(tag, value)) != null) {
                comment = s;
            }
        }

    }

    public void arrayInit(String listName, int length) {
    }

    public void arrayParse(String listName, int index, String value){
    }

    /**
     * Ignores every nested bean; a material carries only scalar fields.
     */
    public void addBean(String tag, IBean o, String className) {
    }

    public String getClassName() {
        return null;
    }

    public String getTagName() {
        return "weebMaterial";
    }

    /**
     * Emits colorString under "color", the same name parseTag accepts, so the value is read back
     * into the same field.
     */
    public void xmlContent(XmlWriter out)  {
        out.writeString("sku", sku);
        out.writeString("name", name);
        out.writeString("color", colorString);
        out.writeDouble("priceSquareCm", priceSquareCm);
        out.writeString("comment", comment);

    }

    // //////////////////////////////////////////////////////////////////////////
    // model definition
    // //////////////////////////////////////////////////////////////////////////

    @Override
    public String getSku() {
        return sku;
    }

    /**
     * These overrides replace the parent's accessors, so code that works through the
     * colored-material type reads and writes these fields. The setters only store values and
     * accept null strings or any double.
     */
    @Override
    public void setSku(String sku) {
        this.sku = sku;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public void setName(String name) {
        this.name = name;
    }

    @Override
    public String getColorString() {
        return colorString;
    }

    @Override
    public void setColorString(String colorString) {
        this.colorString = colorString;
    }

    @Override
    public double getPriceSquareCm() {
        return priceSquareCm;
    }

    @Override
    public void setPriceSquareCm(double priceSquareCm) {
        this.priceSquareCm = priceSquareCm;
    }

    @Override
    public String getComment() {
        return comment;
    }

    @Override
    public void setComment(String comment) {
        this.comment = comment;
    }

}
