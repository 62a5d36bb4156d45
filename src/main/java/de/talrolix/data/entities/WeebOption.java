/*
 * Holds a record of settings values, filled from XML by parseTag and written back by xmlContent
 * under the same twenty tag names. It has one integer, four doubles, eleven strings and four
 * boolean switches. The fields are private and the class declares no accessors, so within this
 * class only parseTag changes them. Nested beans and arrays are ignored by empty hooks.
 */
package de.talrolix.data.entities;

import de.talrolix.seife.bean.Bean;
import de.talrolix.seife.bean.IBean;
import de.talrolix.seife.bean.SeifeException;
import de.talrolix.seife.bean.XmlWriter;

public class WeebOption implements IBean {
	/**
	 * Helper bound to this instance that does the typed conversion in parseTag.
	 */
	private final Bean bean = new Bean(this);

	public Bean getBean() {
		return bean;
	}

	/**
	 * The only integer field, parsed with parseInt and written with writeInt; the four fields
	 * after it are doubles.
	 */
	private int minDocumentSizeBoundingBox; // tag=minDocumentSizeBoundingBox
	private double minPriceImageVectorization; // tag=minPriceImageVectorization
	private double defaultPriceMaterial; // tag=defaultPriceMaterial
	private double defaultPriceImage; // tag=defaultPriceImage
	/**
	 * Stored as a plain double exactly as read; nothing here scales or checks its range.
	 */
	private double taxVAT; // tag=taxVAT
	private String termsAndConditions; // tag=termsAndConditions
	private String requestConditions; // tag=requestConditions
	/**
	 * The six e-mail fields pair a text form and an HTML form for each of three messages, and each
	 * form has its own tag.
	 */
	private String emailClientConfirmationText; // tag=emailClientConfirmationText
	private String emailClientConfirmationHtml; // tag=emailClientConfirmationHtml
	private String emailClientNotificationText; // tag=emailClientNotificationText
	private String emailClientNotificationHtml; // tag=emailClientNotificationHtml
	private String emailCustomerNotificationText; // tag=emailCustomerNotificationText
	private String emailCustomerNotificationHtml; // tag=emailCustomerNotificationHtml
	private String pdfLogoUrl; // tag=pdfLogoUrl
	private String pdfHeaderText; // tag=pdfHeaderText
	private String pdfFooterText; // tag=pdfFooterText
	/**
	 * The four switches start as false and change only when their tag is present and the helper
	 * returns non-null.
	 */
	private boolean processEmail; // tag=processEmail
	private boolean processPdfOpt; // tag=processPdfOpt
	private boolean processPrices; // tag=processPrices
	private boolean processTerms; // tag=processTerms

	/**
	 * Works as a chain of string comparisons, so one call compares the tag with up to twenty names
	 * before it assigns the value or ignores the tag. For example, "processTerms" matches only at
	 * the last branch. A null result from the helper leaves the field unchanged, so a second parse
	 * overwrites only the fields whose tags appear in it.
	 */
	public void parseTag(String tag, String value) throws SeifeException {
		if ("minDocumentSizeBoundingBox".equals(tag)) {
			Integer i;
			if ((i = getBean().parseInt(tag, value)) != null) {
				minDocumentSizeBoundingBox = i;
			}
		} else if ("minPriceImageVectorization".equals(tag)) {
			Double d;
			if ((d = getBean().parseDouble(tag, value)) != null) {
				minPriceImageVectorization = d;
			}
		} else if ("defaultPriceMaterial".equals(tag)) {
			Double d;
			if ((d = getBean().parseDouble(tag, value)) != null) {
				defaultPriceMaterial = d;
			}
		} else if ("defaultPriceImage".equals(tag)) {
			Double d;
			if ((d = getBean().parseDouble(tag, value)) != null) {
				defaultPriceImage = d;
			}
		} else if ("taxVAT".equals(tag)) {
			Double d;
			if ((d = getBean().parseDouble(tag, value)) != null) {
				taxVAT = d;
			}
		} else if ("termsAndConditions".equals(tag)) {
			String s;
			if ((s = getBean().parseString(tag, value)) != null) {
				termsAndConditions = s;
			}
		} else if ("requestConditions".equals(tag)) {
			String s;
			if ((s = getBean().parseString(tag, value)) != null) {
				requestConditions = s;
			}
		} else if ("emailClientConfirmationText".equals(tag)) {
			String s;
			if ((s = getBean().parseString(tag, value)) != null) {
				emailClientConfirmationText = s;
			}
		} else if ("emailClientConfirmationHtml".equals(tag)) {
			String s;
			if ((s = getBean().parseString(tag, value)) != null) {
				emailClientConfirmationHtml = s;
			}
		} else if ("emailClientNotificationText".equals(tag)) {
			String s;
			if ((s = getBean().parseString(tag, value)) != null) {
				emailClientNotificationText = s;
			}
		} else if ("emailClientNotificationHtml".equals(tag)) {
			String s;
			if ((s = getBean().parseString(tag, value)) != null) {
				emailClientNotificationHtml = s;
			}
		} else if ("emailCustomerNotificationText".equals(tag)) {
			String s;
			if ((s = getBean().parseString(tag, value)) != null) {
				emailCustomerNotificationText = s;
			}
		} else if ("emailCustomerNotificationHtml".equals(tag)) {
			String s;
			if ((s = getBean().parseString(tag, value)) != null) {
				emailCustomerNotificationHtml = s;
			}
		} else if ("pdfLogoUrl".equals(tag)) {
			String s;
			if ((s = getBean().parseString(tag, value)) != null) {
				pdfLogoUrl = s;
			}
		} else if ("pdfHeaderText".equals(tag)) {
			String s;
			if ((s = getBean().parseString(tag, value)) != null) {
				pdfHeaderText = s;
			}
		} else if ("pdfFooterText".equals(tag)) {
			String s;
			if ((s = getBean().parseString(tag, value)) != null) {
				pdfFooterText = s;
			}
		} else if ("processEmail".equals(tag)) {
			Boolean b;
			if ((b = getBean().parseBoolean(tag, value)) != null) {
				processEmail = b;
			}
		} else if ("processPdfOpt".equals(tag)) {
			Boolean b;
			if ((b = getBean().parseBoolean(tag, value)) != null) {
				processPdfOpt = b;
			}
		} else if ("processPrices".equals(tag)) {
			Boolean b;
			if ((b = getBean().parseBoolean(tag, value)) != null) {
				processPrices = b;
			}
		} else if ("processTerms".equals(tag)) {
			Boolean b;
			if ((b = getBean().parseBoolean(tag, value)) != null) {
				processTerms = b;
			}
		}
	}

	/**
	 * No list-valued tags exist here, so array events are ignored.
	 */
	public void arrayInit(String listName, int length) {
	}

	public void arrayParse(String listName, int index, String value)  {
	}

	/**
	 * Nested beans are discarded; all settings are scalars.
	 */
	public void addBean(String tag, IBean o, String className) {
	}

	public String getClassName() {
		return null;
	}

	public String getTagName() {
		return "weebOption";
	}

	/**
	 * Writes every field in declaration order, including null strings and default numbers, and
	 * each tag name matches the one parseTag recognizes.
	 */
	public void xmlContent(XmlWriter out){
		out.writeInt("minDocumentSizeBoundingBox", minDocumentSizeBoundingBox);
		out.writeDouble("minPriceImageVectorization",
				minPriceImageVectorization);
		out.writeDouble("defaultPriceMaterial", defaultPriceMaterial);
		out.writeDouble("defaultPriceImage", defaultPriceImage);
		out.writeDouble("taxVAT", taxVAT);
		out.writeString("termsAndConditions", termsAndConditions);
		out.writeString("requestConditions", requestConditions);
		out.writeString("emailClientConfirmationText",
				emailClientConfirmationText);
		out.writeString("emailClientConfirmationHtml",
				emailClientConfirmationHtml);
		out.writeString("emailClientNotificationText",
				emailClientNotificationText);
		out.writeString("emailClientNotificationHtml",
				emailClientNotificationHtml);
		out.writeString("emailCustomerNotificationText",
				emailCustomerNotificationText);
		out.writeString("emailCustomerNotificationHtml",
				emailCustomerNotificationHtml);
		out.writeString("pdfLogoUrl", pdfLogoUrl);
		out.writeString("pdfHeaderText", pdfHeaderText);
		out.writeString("pdfFooterText", pdfFooterText);
		out.writeBoolean("processEmail", processEmail);
		out.writeBoolean("processPdfOpt", processPdfOpt);
		out.writeBoolean("processPrices", processPrices);
		out.writeBoolean("processTerms", processTerms);
	}

}
