/*
 * Holds an order with totals, tax and shipping amounts, payment and shipping choices, a note, a
 * timestamp and a list of item beans, all filled from XML. parseTag handles the scalar and date
 * tags, addBean appends nested beans under "orderItems", and xmlContent writes everything back
 * under the same names, with the item list before the time. The class has no accessors, so only
 * these hooks change its state.
 */
package de.talrolix.data.entities;

import de.talrolix.seife.bean.Bean;
import de.talrolix.seife.bean.IBean;
import de.talrolix.seife.bean.SeifeException;
import de.talrolix.seife.bean.XmlWriter;

import java.util.ArrayList;
import java.util.Date;

public class WeebOrder implements IBean {
	/**
	 * Helper bound to this instance; parseTag uses it for the doubles, the strings and the date.
	 */
	private final Bean bean = new Bean(this);

	public Bean getBean() {
		return bean;
	}

	/**
	 * The amounts are stored exactly as read. Nothing here recomputes orderTotal from the
	 * sub-total, tax, shipping and payment fields or checks that they agree.
	 */
	private double orderTotal; // tag=orderTotal
	private double orderSubTotal; // tag=orderSubTotal
	private double orderTax; // tag=orderTax
	private double priceShipping; // tag=priceShipping
	private double priceShippingTax; // tag=priceShippingTax
	private double paymentPrice; // tag=paymentPrice
	private String paymentMethod; // tag=paymentMethod
	private String couponCode; // tag=couponCode
	private String orderCurrency; // tag=orderCurrency
	private String shipMethod; // tag=shipMethod
	private String customerNote; // tag=customerNote
	/**
	 * Raw list that addBean appends to; entries are not type-checked, so any bean with the tag
	 * "orderItems" is accepted.
	 */
	private ArrayList orderItems = new ArrayList(); // tag=orderItems
	/**
	 * Null until an orderTime tag is parsed into a non-null date.
	 */
	private Date orderTime; // tag=orderTime

	/**
	 * Unknown tags, including "orderItems", are ignored here. A known tag is assigned only when
	 * the helper returns non-null; otherwise the earlier value stays.
	 */
	public void parseTag(String tag, String value) throws SeifeException {
		if ("orderTotal".equals(tag)) {
			Double d;
			if ((d = getBean().parseDouble(tag, value)) != null) {
				orderTotal = d;
			}
		} else if ("orderSubTotal".equals(tag)) {
			Double d;
			if ((d = getBean().parseDouble(tag, value)) != null) {
				orderSubTotal = d;
			}
		} else if ("orderTax".equals(tag)) {
			Double d;
			if ((d = getBean().parseDouble(tag, value)) != null) {
				orderTax = d;
			}
		} else if ("priceShipping".equals(tag)) {
			Double d;
			if ((d = getBean().parseDouble(tag, value)) != null) {
				priceShipping = d;
			}
		} else if ("priceShippingTax".equals(tag)) {
			Double d;
			if ((d = getBean().parseDouble(tag, value)) != null) {
				priceShippingTax = d;
			}
		} else if ("paymentPrice".equals(tag)) {
			Double d;
			if ((d = getBean().parseDouble(tag, value)) != null) {
				paymentPrice = d;
			}
		} else if ("paymentMethod".equals(tag)) {
			String s;
			if ((s = getBean().parseString(tag, value)) != null) {
				paymentMethod = s;
			}
		} else if ("couponCode".equals(tag)) {
			String s;
			if ((s = getBean().parseString(tag, value)) != null) {
				couponCode = s;
			}
		} else if ("orderCurrency".equals(tag)) {
			String s;
			if ((s = getBean().parseString(tag, value)) != null) {
				orderCurrency = s;
			}
		} else if ("shipMethod".equals(tag)) {
			String s;
			if ((s = getBean().parseString(tag, value)) != null) {
				shipMethod = s;
			}
		} else if ("customerNote".equals(tag)) {
			String s;
			if ((s = getBean().parseString(tag, value)) != null) {
				customerNote = s;
			}
		} else if ("orderTime".equals(tag)) {
			Date d;
			if ((d = getBean().parseDate(tag, value)) != null) {
				orderTime = d;
			}
		}
	}

	public void arrayInit(String listName, int length) {
	}

	public void arrayParse(String listName, int index, String value)  {
	}

	/**
	 * Compares only the third argument with "orderItems" and drops other nested beans. Each call
	 * appends, so the list keeps parse order and any duplicates.
	 */
	public void addBean(String className, IBean o, String tag) {
		if ("orderItems".equals(tag)) {
			orderItems.add(o);
		}
	}

	public String getClassName() {
		return null;
	}

	public String getTagName() {
		return "order";
	}

	/**
	 * orderTime is written last through writeDate, even when no date was ever parsed and it is
	 * still null.
	 */
	public void xmlContent(XmlWriter out) {
		out.writeDouble("orderTotal", orderTotal);
		out.writeDouble("orderSubTotal", orderSubTotal);
		out.writeDouble("orderTax", orderTax);
		out.writeDouble("priceShipping", priceShipping);
		out.writeDouble("priceShippingTax", priceShippingTax);
		out.writeDouble("paymentPrice", paymentPrice);
		out.writeString("paymentMethod", paymentMethod);
		out.writeString("couponCode", couponCode);
		out.writeString("orderCurrency", orderCurrency);
		out.writeString("shipMethod", shipMethod);
		out.writeString("customerNote", customerNote);
		out.writeBeanList("orderItems", orderItems);
		out.writeDate("orderTime", orderTime);
	}

}
