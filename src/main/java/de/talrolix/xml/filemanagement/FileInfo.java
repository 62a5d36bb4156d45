/*
 * A named entry that adds a long size. parseTag lets the base read "name" and then checks for
 * "size", and xmlContent writes the name followed by the size.
 */
package de.talrolix.xml.filemanagement;

import de.talrolix.seife.bean.Bean;
import de.talrolix.seife.bean.IBean;
import de.talrolix.seife.bean.SeifeException;
import de.talrolix.seife.bean.XmlWriter;

public class FileInfo extends BaseInfo implements IBean {
	private final Bean bean = new Bean(this);
    private long size;

	
	public Bean getBean() {
		return bean;
	}

	public void parseTag(String tagName, String data) throws SeifeException {
		super.parseTag(tagName, data);
		if ("size".equals(tagName)) {
			final Long value = getBean().parseLong(tagName, data);
			// A null parse result keeps the current size, which starts at 0.
			if (value != null) {
				size = value.longValue();
			}
		}
	}
	public void arrayInit(final String tagName, final int c) {
		super.arrayInit(tagName, c);
	}

	public void arrayParse(final String tagName, final int index, final String data) {
		super.arrayParse(tagName, index, data);
	}

	public void addBean(final String tagName, final IBean bean, final String xmlClassName) {
		super.addBean(tagName, bean, xmlClassName);
	}
	
	public String getClassName() {
		return null;
	}

	public String getTagName() {
		return "fileInfo";
	}

	public void xmlContent(XmlWriter writer) {
		super.xmlContent(writer);
		writer.writeLong("size", size);
	}
	

	/**
	 * There is no setter, so the size changes only through parsing.
	 */
	public final long getSize() {
		return size;
	}

}
