/*
 * Holds a list result: a code, a total count, a message, a string array of categories and a list
 * of item beans. The parser fills the scalars through parseTag, the array through arrayInit
 * followed by arrayParse, and the items through addBean. xmlContent writes them back in field
 * order.
 */
package de.talrolix.xml.result;

import de.talrolix.seife.bean.Bean;
import de.talrolix.seife.bean.IBean;
import de.talrolix.seife.bean.SeifeException;
import de.talrolix.seife.bean.XmlWriter;

import java.util.ArrayList;

public class ResultItem extends ResultBase implements IBean {
	
	private final Bean bean = new Bean(this);

	private int resCode;
	private int total;
	private String resMessage;
	private String[] categories;
    private ArrayList items = new ArrayList();
	
	public Bean getBean() {
		return bean;
	}

	public void parseTag(String tagName, String data) throws SeifeException {
		Integer d;
		if ("resCode".equals(tagName)) {
			if((d = getBean().parseInt(tagName, data)) != null) {
				resCode = d.intValue();
			}
		} 
		else if ("total".equals(tagName)) {
			if((d = getBean().parseInt(tagName, data)) != null) {
				total = d.intValue();
			}
		} else if ("resMessage".equals(tagName)) {
			final String value = getBean().parseString(tagName, data);
			if (value != null) {
				resMessage = value;
			}
		}
	}
	public void arrayInit(final String tagName, final int c) {
		if ("categories".equals(tagName)) {
			// Sizes the array from the count the parser gives; the array stays null until this
			// runs.
			categories = new String[c];
		}
	}

	public void arrayParse(final String tagName, final int index, final String data) {
		if ("categories".equals(tagName)) {
			// Needs arrayInit first and an index below its count. For example, after
			// arrayInit("categories", 3), indexes 0 to 2 are valid and index 3 throws
			// ArrayIndexOutOfBoundsException.
			categories[index] = getBean().parseString(tagName, data);
		}		
	}

	public void addBean(final String tagName, final IBean bean, final String xmlClassName) {
		// Children are kept only when their xmlClassName is "items".
		if ("items".equals(xmlClassName)) {
			items.add(bean);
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
		writer.writeInt("total", total);
		writer.writeString("resMessage", resMessage);
		writer.writeStringArray("categories", categories);
		writer.writeBeanList("items", items);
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

	public final String[] getCategories() {
		return categories;
	}

	public final ArrayList getItems() {
		return items;
	}
}
