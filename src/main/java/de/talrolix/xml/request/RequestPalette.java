/*
 * Requests a palette of a given type. Its only field, type, is set by setType or parsed from a
 * "type" element, and xmlContent writes it back under the "paletteRequest" tag.
 */
package de.talrolix.xml.request;

import de.talrolix.seife.bean.Bean;
import de.talrolix.seife.bean.IBean;
import de.talrolix.seife.bean.XmlWriter;

public class RequestPalette implements IBean {
	
	private final Bean bean = new Bean(this);
	
	private String type;

		
	
	public Bean getBean() {
		return bean;
	}

	public void parseTag(String tagName, String data){
		if ("type".equals(tagName)) {
			final String value = getBean().parseString(tagName, data);
			// A null parse result keeps the current type, and any other tag is ignored.
			if (value != null) {
				type = value;
			}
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
		return "paletteRequest";
	}

	public void xmlContent(XmlWriter writer) {
		writer.writeString("type", type);
	}


	public final void setType(String type) {
		this.type = type;
	}	
}
