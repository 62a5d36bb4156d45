/*
 * Holds an entry's name and converts it between XML and the object: parseTag reads the "name"
 * element and xmlContent writes it back. The directory and file entries extend both methods.
 */
package de.talrolix.xml.filemanagement;

import de.talrolix.seife.bean.Bean;
import de.talrolix.seife.bean.IBean;
import de.talrolix.seife.bean.SeifeException;
import de.talrolix.seife.bean.XmlWriter;

public class BaseInfo implements IBean {

	/**
	 * Subclasses declare their own helper and override getBean, so inherited calls to getBean use
	 * the subclass's helper rather than this one.
	 */
	private final Bean bean = new Bean(this);
	private String name;
	
	public BaseInfo() {
		super();
	}

	
	public Bean getBean() {
		return bean;
	}

	public void parseTag(String tagName, String data) throws SeifeException {
		if ("name".equals(tagName)) {
			final String value = getBean().parseString(tagName, data);
			// A null parse result leaves the previous name in place.
			if (value != null) {
				name = value;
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
		return "dirInfo";
	}

	public void xmlContent(XmlWriter writer) {
		writer.writeString("name", name);
	}

	public final String getName() {
		return name;
	}

	public final void setName(String name) {
		this.name = name;
	}

}
