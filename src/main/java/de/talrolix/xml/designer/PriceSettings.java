/*
 * Price parameters read from a pricesettings element and written back under the same tags.
 * parseTag fills one field per known tag using the Bean parse helper for its type, and xmlContent
 * writes all ten fields, including those never parsed, which keep their zero or false default and
 * a null currency. The ResultValues accessors reuse these fields under other names rather than
 * adding state, so setting a value through that interface changes what is written out.
 */
package de.talrolix.xml.designer;

import de.talrolix.seife.bean.Bean;
import de.talrolix.seife.bean.IBean;
import de.talrolix.seife.bean.SeifeException;
import de.talrolix.seife.bean.XmlWriter;
import de.talrolix.xml.result.ResultValues;

/** Settings for calculating the price */
public class PriceSettings extends PricingBase implements IBean, ResultValues {

    @SuppressWarnings("unused")
    private final Bean bean; 	{ bean = new Bean(this); }
    @Override
    public Bean getBean() { return bean; }
    private double  priceShipping;
    private double taxvat;
    private String defaultCurrency;
    private boolean nettoPricing;
    private boolean fixedPriceOnly;
    private double basePrice;
    private double colorPrice;
    private double imagePrice;
    private double minimumVectorPrice;
    private double minimumSizeForBoundingBox;

	@Override
    public void parseTag(final String tag, final String text) throws SeifeException {
		// Unknown tags and null parse results leave fields unchanged; a parse helper may throw
		// SeifeException, which propagates to the caller.
		Double result;
		if ("priceShipping".equals(tag)) {
		    if ((result=getBean().parseDouble(tag, text))!=null) {
		        priceShipping=result; return; }
		} else if ("taxvat".equals(tag)) {
		    if ((result=getBean().parseDouble(tag, text))!=null) {
		        taxvat=result; return; }
		} else if ("defaultCurrency".equals(tag)) {
            String cc;
		    if ((cc=getBean().parseString(tag, text))!=null) {
		        defaultCurrency=cc; return; }
		} else if ("nettoPricing".equals(tag)) {
            Boolean nPrice;
		    if ((nPrice=getBean().parseBoolean(tag, text))!=null) {
                // The Boolean is unboxed into the primitive field only after the null check, so a
                // null result cannot cause a NullPointerException.
                nettoPricing=nPrice; return; }
        } else if ("fixedPriceOnly".equals(tag)) {
            Boolean fOnly;
            if ((fOnly=getBean().parseBoolean(tag, text))!=null) {
                fixedPriceOnly=fOnly; return; }
        } else if ("basePrice".equals(tag)) {
            if ((result=getBean().parseDouble(tag, text))!=null) {
                basePrice=result; return; }
        } else if ("colorPrice".equals(tag)) {
            if ((result=getBean().parseDouble(tag, text))!=null) {
                colorPrice=result; return; }
        } else if ("imagePrice".equals(tag)) {
            if ((result=getBean().parseDouble(tag, text))!=null) {
                imagePrice=result; return; }
        } else if ("minimumVectorPrice".equals(tag)) {
            if ((result=getBean().parseDouble(tag, text))!=null) {
                minimumVectorPrice=result; return; }
        } else if ("minimumSizeForBoundingBox".equals(tag)) {
            if ((result=getBean().parseDouble(tag, text))!=null) {
                minimumSizeForBoundingBox=result; return; }
		}
	}
	@Override
    public void arrayInit(final String tag, final int count) {}
	@Override
    public void arrayParse(final String tag, final int count, final String text) {}
	@Override
    public void addBean(final String _tag, final IBean bean, final String tagname) {
	}
	@Override
    public String getClassName() { return null; }
	@Override
    public String getTagName() { return "pricesettings"; }
	@Override
	public void xmlContent(final XmlWriter x) {
		x.writeDouble("priceShipping", priceShipping);
		x.writeDouble("taxvat", taxvat);
        x.writeString("defaultCurrency", defaultCurrency);
        x.writeBoolean("nettoPricing", nettoPricing);
        x.writeBoolean("fixedPriceOnly", fixedPriceOnly);
        x.writeDouble("basePrice", basePrice);
        x.writeDouble("colorPrice", colorPrice);
        x.writeDouble("imagePrice", imagePrice);
        x.writeDouble("minimumVectorPrice", minimumVectorPrice);
        x.writeDouble("minimumSizeForBoundingBox", minimumSizeForBoundingBox);
	}

    /** @return the taxvat */
    public final double getTaxvat() {
        return taxvat;
    }

    /**
     * The label is the default currency, so setLabel replaces the currency written by xmlContent.
     */
    @Override
    public final String getLabel() {
        return defaultCurrency;
    }

    @Override
    public final void setLabel(final String l) {
        defaultCurrency=l;
    }

    /**
     * A getter and setter of the same name do not always touch one field: getWeight reads
     * colorPrice, setWeight writes minimumVectorPrice; getDepth reads minimumVectorPrice, setDepth
     * writes colorPrice; getHeight reads imagePrice, setHeight writes minimumSizeForBoundingBox;
     * getOffset reads minimumSizeForBoundingBox, setOffset writes imagePrice. For example,
     * setWeight(5) followed by getDepth() returns 5.
     */
    @Override
    public final double getWeight() {
        return colorPrice;
    }

    @Override
    public final void setDepth(final double d) {
        colorPrice=d;
    }

    @Override
    public final double getHeight() {
        return imagePrice;
    }

    @Override
    public final void setOffset(final double o) {
        imagePrice = o;
    }

    @Override
    public final double getDepth() {
        return minimumVectorPrice;
    }

    @Override
    public final void setWeight(final double w) {
        minimumVectorPrice=w;
    }

    @Override
    public final double getOffset() {
        return minimumSizeForBoundingBox;
    }

    @Override
    public final void setHeight(final double h) {
        minimumSizeForBoundingBox=h;
    }
}
