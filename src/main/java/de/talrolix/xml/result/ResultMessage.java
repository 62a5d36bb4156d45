/*
 * Holds a result code and message, parsed from "resCode" and "resMsg" elements and written back in
 * that order. The message is stored as resMsg but is exposed through getResMessage to meet the
 * ResultBase contract.
 */
package de.talrolix.xml.result;

import de.talrolix.seife.bean.Bean;
import de.talrolix.seife.bean.IBean;
import de.talrolix.seife.bean.SeifeException;
import de.talrolix.seife.bean.XmlWriter;

public class ResultMessage extends ResultBase implements IBean {
	
	private final Bean bean = new Bean(this);

	private int resCode;
	private String resMsg;
	
	public Bean getBean() {
		return bean;
	}

	/**
	 * A tag that matches but parses to null leaves its field unchanged, and unknown tags are
	 * ignored.
	 */
	public void parseTag(String tagName, String data) throws SeifeException {
		Integer d;
		if ("resCode".equals(tagName)) {
			if((d = getBean().parseInt(tagName, data)) != null) {
				resCode = d.intValue();
			}
		} else if ("resMsg".equals(tagName)) {
			final String value = getBean().parseString(tagName, data);
			if (value != null) {
				resMsg = value; 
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
		return "resultMessage";
	}

	public void xmlContent(XmlWriter writer) {
        writer.writeInt("resCode", resCode);
		writer.writeString("resMsg", resMsg);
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
		return resMsg;
	}
	public final void setResMsg(String resMsg) {
		this.resMsg = resMsg;
	}	
}
