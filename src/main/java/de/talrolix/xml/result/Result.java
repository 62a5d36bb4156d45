/*
 * An empty result bean. It ignores every tag, array and child during parsing, writes no fields,
 * and identifies itself only by the "resultMessage" tag name.
 */
package de.talrolix.xml.result;

import de.talrolix.seife.bean.Bean;
import de.talrolix.seife.bean.IBean;
import de.talrolix.seife.bean.XmlWriter;

public class Result implements IBean {
	
	private final Bean bean = new Bean(this);

	public Bean getBean() {
		return bean;
	}

	public void parseTag(String tagName, String data) {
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
		return "resultMessage";
	}

	public void xmlContent(XmlWriter writer) {
	}
			
}
