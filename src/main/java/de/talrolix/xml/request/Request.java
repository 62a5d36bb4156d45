/*
 * Carries a single string parameter for a request. It is set by setParam or parsed from a "param"
 * element, and xmlContent writes it back under the "request" tag.
 */
package de.talrolix.xml.request;

import de.talrolix.seife.bean.Bean;
import de.talrolix.seife.bean.IBean;
import de.talrolix.seife.bean.XmlWriter;

public class Request implements IBean {
	
	private final Bean bean = new Bean(this);

	private String param;
	
	public Request() {
		super();
	}
	public Bean getBean() {
		return bean;
	}
	public void parseTag(String tagName, String data){
		if ("param".equals(tagName)) {
			final String value = getBean().parseString(tagName, data);
			// A null parse result leaves the parameter unchanged, and any other tag is ignored.
			if (value != null) {
				param = value;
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
		return "request";
	}
	public void xmlContent(XmlWriter writer) {
		writer.writeString("param", param);
	}
	public final void setParam(String param) {
		this.param = param;
	}
}
