/*
 * Holds a palette result: a code and message read from plain elements, plus a list of material
 * beans collected through addBean. xmlContent writes the code, the message and the materials in
 * that order. getMaterials returns the field's own list, so changes made to it show up in the next
 * serialization.
 */
package de.talrolix.xml.result;

import de.talrolix.seife.bean.Bean;
import de.talrolix.seife.bean.IBean;
import de.talrolix.seife.bean.SeifeException;
import de.talrolix.seife.bean.XmlWriter;

import java.util.ArrayList;

public class ResultPalette extends ResultBase implements IBean {
	
	private final Bean bean = new Bean(this);

	/**
	 * Starts at 0, the same value the ResultBase constructor sets.
	 */
	private int resCode;
	private String resMessage;
    private ArrayList materials = new ArrayList();
	
	public Bean getBean() {
		return bean;
	}

	public void parseTag(String tagName, String data) throws SeifeException {
		Integer d;
		if ("resCode".equals(tagName)) {
			if((d = getBean().parseInt(tagName, data)) != null) {
				resCode = d.intValue();
			}
		} else if ("resMessage".equals(tagName)) {
			final String value = getBean().parseString(tagName, data);
			if (value != null) {
				resMessage = value;
			}
		}
	}
	public void arrayInit(final String tagName, final int c) {
	}

	public void arrayParse(final String tagName, final int index, final String data) {
	}

	public void addBean(final String tagName, final IBean bean, final String xmlClassName) {
		// Only children with xmlClassName "materials" are kept. The list grows in parse order and
		// is never cleared here.
		if ("materials".equals(xmlClassName)) {
			materials.add(bean);
		} 
	}
	
	public String getClassName() {
		return null;
	}

	public String getTagName() {
		return "resultPalette";
	}

	public void xmlContent(XmlWriter writer) {
        writer.writeInt("resCode", resCode);
		writer.writeString("resMessage", resMessage);
		writer.writeBeanList("materials", materials);
	}
	
	@Override
	public final int getResCode() {
		return resCode;
	}


	@Override
	public final void setResCode(int resCode) {
		this.resCode = resCode;
	}


	@Override
	public final String getResMessage() {
		return resMessage;
	}

	public final ArrayList getMaterials() {
		return materials;
	}

}
