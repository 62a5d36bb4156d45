/*
 * Extends the named entry with two lists of child beans, one for subdirectories and one for files.
 * The lists are filled through addBean during parsing, and xmlContent writes them after the name.
 * Plain tags and arrays go straight to the base class, so "name" is the only plain element that is
 * read.
 */
package de.talrolix.xml.filemanagement;

import de.talrolix.seife.bean.Bean;
import de.talrolix.seife.bean.IBean;
import de.talrolix.seife.bean.SeifeException;
import de.talrolix.seife.bean.XmlWriter;

import java.util.ArrayList;

public class DirectoryInfo extends BaseInfo implements IBean {
	private final Bean bean = new Bean(this);
	
	//member
    private ArrayList subdirs = new ArrayList();
    private ArrayList files = new ArrayList();
    
	public DirectoryInfo() {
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

	/**
	 * Children are sorted by xmlClassName, not by tagName, and a bean with any other class name is
	 * not stored. Both lists accept any IBean.
	 */
	public void addBean(final String tagName, final IBean bean, final String xmlClassName) {
		super.addBean(tagName, bean, xmlClassName);
		if ("subdirs".equals(xmlClassName)) {
			subdirs.add(bean);
		} else if ("files".equals(xmlClassName)) {
			files.add(bean);
		}
	}
	
	public String getClassName() {
		return null;
	}

	public String getTagName() {
		return "dirInfo";
	}

	public void xmlContent(XmlWriter writer) {
		super.xmlContent(writer);
		writer.writeBeanList("subdirs", subdirs);
		writer.writeBeanList("files", files);
	}
	
	public final ArrayList getSubdirs() {
		return subdirs;
	}

	/**
	 * Replaces the list object itself, so children parsed later go into the list passed in here.
	 */
	public final void setSubdirs(ArrayList subdirs) {
		this.subdirs = subdirs;
	}

	public final ArrayList getFiles() {
		return files;
	}

	public final void setFiles(ArrayList files) {
		this.files = files;
	}
	
}
