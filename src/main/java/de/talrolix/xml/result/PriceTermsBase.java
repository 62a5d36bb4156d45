/*
 * Lets price terms be read and written through generic accessor names. Each final method routes to
 * one of the abstract price properties that a subclass stores, and result code handling comes from
 * ResultBase.
 */
package de.talrolix.xml.result;

public abstract class PriceTermsBase extends ResultBase implements
		ResultValues {

	public abstract double getMinPriceImageVectorization();
	
	public abstract void setMinPriceImageVectorization(double d);
	
	public abstract double getMinDocSizeBoundBox();
	
	public abstract void setMinDocSizeBoundBox(double d);
	
	public abstract void setDefaultPriceImage(double d);

	public abstract double getDefaultPriceImage();
	
	public abstract void setDefaultPriceMaterial(double d);

	public abstract double getDefaultPriceMaterial();
	
	public abstract void setTaxVAT(double d);

	public PriceTermsBase() {
		super();
	}

	/**
	 * A getter and setter with the same name reach different properties: getWeight reads the
	 * default material price, while setWeight writes the minimum vectorization price.
	 */
	public final double getWeight() {
		return getDefaultPriceMaterial();
	}

	public final void setDepth(double d) {
		setDefaultPriceMaterial(d);
	}

	public final double getHeight() {
		return getDefaultPriceImage();
	}

	public final void setOffset(double d) {
		setDefaultPriceImage(d);
	}

	public final double getDepth() {
		return getMinPriceImageVectorization();
	}

	public final void setWeight(double d) {
		setMinPriceImageVectorization(d);
	}

	public final double getOffset() {
		return getMinDocSizeBoundBox();
	}

	public final void setHeight(double d) {
		setMinDocSizeBoundBox(d);
	}

}
