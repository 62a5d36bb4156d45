/*
 * Extends the request settings with one option bean and a list of shipping option beans, both
 * supplied as child beans during parsing. Plain tags pass straight to the parent. xmlContent
 * writes the parent's fields first, then the option, then the shipping list.
 */
package de.talrolix.xml.request;

import de.talrolix.data.entities.WeebOption;
import de.talrolix.seife.bean.Bean;
import de.talrolix.seife.bean.IBean;
import de.talrolix.seife.bean.SeifeException;
import de.talrolix.seife.bean.XmlWriter;

import java.util.ArrayList;

public class WeebSettings extends RequestInfo implements IBean {
	private final Bean bean = new Bean(this);

	private WeebOption weebOption;
	private ArrayList shippingOptions = new ArrayList();
	
	
	public WeebSettings() {
		super();
	}
	
	public Bean getBean() {
		return bean;
	}

	public void parseTag(String tagName, String data) throws SeifeException {
		super.parseTag(tagName, data);
	}
	public void arrayInit(final String tagName, final int c) {
		super.arrayInit(tagName, c);
	}

	public void arrayParse(final String tagName, final int index, final String data) {
		super.arrayParse(tagName, index, data);
	}

	public void addBean(final String tagName, final IBean bean, final String xmlClassName) throws SeifeException {
		super.addBean(tagName, bean, xmlClassName);
		// A "weebOption" child must be a WeebOption, or SeifeException is thrown, and a second one
		// replaces the first. "shippingOptions" children pile up in the order they arrive.
		if ("weebOption".equals(xmlClassName)) {
			if(bean instanceof WeebOption ) {
				weebOption = (WeebOption)bean;
			} else {
				throw new SeifeException("not an instanceof WeebOption:" + bean); 
			}	
		} else if ("shippingOptions".equals(xmlClassName)) {
			shippingOptions.add(bean);
		}
	}
	
	public String getClassName() {
		return null;
	}

	public String getTagName() {
		return "weebsettings";
	}

	public void xmlContent(XmlWriter writer) {
		super.xmlContent(writer);
		writer.writeBean("weebOption", weebOption);
		writer.writeBeanList("shippingOptions", shippingOptions);
	}
	
}
