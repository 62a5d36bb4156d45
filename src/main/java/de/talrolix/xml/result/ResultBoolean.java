/*
 * Wraps one boolean result. parseTag sets it from a "val" element, xmlContent writes it back under
 * the same tag, and getValue reads it. The value starts false, and a null parse result leaves it
 * unchanged.
 */
package de.talrolix.xml.result;

import de.talrolix.seife.bean.Bean;
import de.talrolix.seife.bean.IBean;
import de.talrolix.seife.bean.SeifeException;
import de.talrolix.seife.bean.XmlWriter;

public class ResultBoolean implements IBean {
	
	private final Bean bean = new Bean(this);

	private boolean value;
	
	public Bean getBean() {
		return bean;
	}

	public void parseTag(String tagName, String data) throws SeifeException {
		Boolean b;
		// Any tag other than "val" is ignored.
		if ("val".equals(tagName)&&(b = getBean().parseBoolean(tagName, data)) != null) {
			this.value = b.booleanValue();
		} 
	}
	public void arrayInit(final String tagName, final int c) {
	}

	public void arrayParse(final String tagName, final int index, final String data) {
	}

	public void addBean(final String tagName, final IBean bean, final String xmlClassName) {
	}
	
	public String getClassName() {
		return null;
	}

	public String getTagName() {
		return "resultBool";
	}

	public void xmlContent(XmlWriter writer) {
		writer.writeBoolean("val", value);
	}

	public final boolean getValue() {
		return value;
	}	
}
