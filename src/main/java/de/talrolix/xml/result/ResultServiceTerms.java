/*
 * Holds service terms: a result code and message, price and size thresholds, tax, currency, terms
 * and request text, lists of shipping and article beans, and an array of model names. parseTag
 * fills the scalars, arrayInit and arrayParse fill the models, and addBean fills the two lists.
 * xmlContent writes all of them back. Through PriceTermsBase, the price fields can also be reached
 * under generic names.
 */
package de.talrolix.xml.result;

import de.talrolix.seife.bean.Bean;
import de.talrolix.seife.bean.IBean;
import de.talrolix.seife.bean.SeifeException;
import de.talrolix.seife.bean.XmlWriter;

import java.util.ArrayList;

public class ResultServiceTerms  extends PriceTermsBase implements IBean {

	private final Bean bean = new Bean(this);

	// member
	private int resCode;
	private String resMessage;
	private double minDocSizeBoundBox;
	private double minPriceImageVectorization;
	private double defaultPriceMaterial;
	private double defaultPriceImage;
	private double taxVAT;
	private String defaultCurrency;
	private String resTerms;
	private String resRequest;
    private ArrayList shipping = new ArrayList();
    private ArrayList articles = new ArrayList();
	private String[] models;

	public Bean getBean() {
		return bean;
	}

	/**
	 * Each branch needs the matching tag name and a non-null parse result, and the parse runs only
	 * after the name matches. For example, "taxVAT" fails the first six name tests, matches the
	 * seventh and stores the parsed double. If that parse returns null, the remaining tests
	 * compare other names, so nothing is stored and the old value stays.
	 */
	public void parseTag(String tagName, String data) throws SeifeException {
		String s;
		Integer i;
		Double d;
		if ("resCode".equals(tagName) && (i = getBean().parseInt(tagName, data)) != null) {
			resCode = i.intValue();
		} else
		if ("resMessage".equals(tagName) && (s = getBean().parseString(tagName, data)) != null) {
			resMessage = s;
		} else 
		if ("minDocSizeBoundBox".equals(tagName) && (d = getBean().parseDouble(tagName, data)) != null) {
			minDocSizeBoundBox = d.doubleValue();
		} else 
		if ("minPriceImageVectorization".equals(tagName) && (d = getBean().parseDouble(tagName, data)) != null) {
			minPriceImageVectorization = d.doubleValue();
		} else    
	    if ("defaultPriceMaterial".equals(tagName) && (d = getBean().parseDouble(tagName, data)) != null) {
		     defaultPriceMaterial = d.doubleValue();
	    } else 
        if ( "defaultPriceImage".equals(tagName) && (d = getBean().parseDouble(tagName, data)) != null) {
		     defaultPriceImage = d.doubleValue();
		} else 
        if ("taxVAT".equals(tagName) && (d = getBean().parseDouble(tagName, data)) != null) {
		     taxVAT = d.doubleValue();
		} else 
		if ("defaultCurrency".equals(tagName) && (s = getBean().parseString(tagName, data)) != null) {
			defaultCurrency = s;
		} else 
		if ("resTerms".equals(tagName) && (s = getBean().parseString(tagName, data)) != null) {
			resTerms = s;
		} else 
		if ("resRequest".equals(tagName) && (s = getBean().parseString(tagName, data)) != null) {
			resRequest = s;
		}
		
	}

	public void arrayInit(final String tagName, final int c) {
		// Allocates the models array with the count the parser reports. Until then models is null,
		// so arrayParse would throw NullPointerException.
		if ("models".equals(tagName)) {
			models = new String[c];
		}
	}

	public void arrayParse(final String tagName, final int index, final String data) {
		if ("models".equals(tagName)) {
			// The index must be below the count passed to arrayInit; for a count of 2, indexes 0
			// and 1 are valid.
			models[index] = getBean().parseString(tagName, data);
		}
	}

	public void addBean(final String tagName, final IBean bean, final String xmlClassName) {
		// Children are routed by xmlClassName, and beans with any other class name are not stored.
		if ("shipping".equals(xmlClassName)) {
			shipping.add(bean);
		} else if ("articles".equals(xmlClassName)) {
			articles.add(bean);
		}
	}

	public String getClassName() {
		return null;
	}

	public String getTagName() {
		return "resultServiceContext";
	}

	/**
	 * Writes the scalars first, then the shipping and article lists, then the models array,
	 * whether or not any of them were parsed.
	 */
	public void xmlContent(XmlWriter writer) {
        writer.writeInt("resCode", resCode);
		writer.writeString("resMessage", resMessage);
		writer.writeDouble("minDocSizeBoundBox", minDocSizeBoundBox);
		writer.writeDouble("minPriceImageVectorization", minPriceImageVectorization);
		writer.writeDouble("defaultPriceMaterial", defaultPriceMaterial);
		writer.writeDouble("defaultPriceImage",    defaultPriceImage);
		writer.writeDouble("taxVAT",    taxVAT);
		writer.writeString("defaultCurrency", defaultCurrency);
		writer.writeString("resTerms", resTerms);
		writer.writeString("resRequest", resRequest);
		writer.writeBeanList("shipping", shipping);
		writer.writeBeanList("articles", articles);
		writer.writeStringArray("models", models);
	}

	@Override
	public final int getResCode() {
		return resCode;
	}

	@Override
	public final void setResCode(int resCode) {
		this.resCode = resCode;
	}

	@Override
	public final String getResMessage() {
		return resMessage;
	}
	
	/**
	 * PriceTermsBase also reads this as getOffset and writes it through setHeight.
	 */
	@Override
	public final double getMinDocSizeBoundBox() {
		return minDocSizeBoundBox;
	}

	@Override
	public final void setMinDocSizeBoundBox(double minDocSizeBoundBox) {
		this.minDocSizeBoundBox = minDocSizeBoundBox;
	}

	@Override
	public final double getMinPriceImageVectorization() {
		return minPriceImageVectorization;
	}

	@Override
	public final void setMinPriceImageVectorization(
			double minPriceImageVectorization) {
		this.minPriceImageVectorization = minPriceImageVectorization;
	}

	/**
	 * Also read by getWeight and written by setDepth in PriceTermsBase.
	 */
	@Override
	public final double getDefaultPriceMaterial() {
		return defaultPriceMaterial;
	}

	@Override
	public final void setDefaultPriceMaterial(double defaultPriceMaterial) {
		this.defaultPriceMaterial = defaultPriceMaterial;
	}

	/**
	 * Also read by getHeight and written by setOffset in PriceTermsBase.
	 */
	@Override
	public final double getDefaultPriceImage() {
		return defaultPriceImage;
	}

	@Override
	public final void setDefaultPriceImage(double defaultPriceImage) {
		this.defaultPriceImage = defaultPriceImage;
	}

	@Override
	public final void setTaxVAT(double taxVAT) {
		this.taxVAT = taxVAT;
	}

	/**
	 * The label is the default currency field under another name, so setLabel overwrites the
	 * parsed currency.
	 */
	public final String getLabel() {
		return defaultCurrency;
	}

	public final void setLabel(String label) {
		this.defaultCurrency = label;
	}

	public final ArrayList getShipping() {
		return shipping;
	}

	public final ArrayList getArticles() {
		return articles;
	}

	/**
	 * Replaces the whole array; a later arrayInit for "models" would allocate a new one.
	 */
	public final void setModels(String[] models) {
		this.models = models;
	}

}
