/*
 * Holds common request settings, a requested flag, a URL, a password and a resolution, under the
 * short XML tags "rq", "u", "p" and "res". parseTag chooses the field by tag, and xmlContent
 * writes all four in that order. The subclasses shown here call both methods through super before
 * handling their own tags.
 */
package de.talrolix.xml.request;

import de.talrolix.seife.bean.Bean;
import de.talrolix.seife.bean.IBean;
import de.talrolix.seife.bean.SeifeException;
import de.talrolix.seife.bean.XmlWriter;

public class RequestInfo implements IBean {
	
	private final Bean bean = new Bean(this);


	private boolean requested;
	private String url;
	private String password;
	private int resolution;


	public Bean getBean() {
		return bean;
	}

	public void parseTag(String tagName, String data) throws SeifeException {
		Boolean b;
		// Each test needs both a matching tag and a non-null parse result. If a parse returns
		// null, the chain falls through to the later tests, which cannot match the same tag, so
		// the field keeps its old value.
		if ("rq".equals(tagName)&&(b = getBean().parseBoolean(tagName, data)) != null) {
			requested = b.booleanValue();
		} 
		else {
			String s;
			if ("u".equals(tagName)&& (s = getBean().parseString(tagName, data)) != null) {
				url = s;
			}
			else if ("p".equals(tagName)&&(s = getBean().parseString(tagName, data)) != null) {
				password = s;
			}
			else {
				Integer i;
				if ("res".equals(tagName)&&(i = getBean().parseInt(tagName, data)) != null) {
					resolution = i.intValue();
				}
			}
		}
	}
	public void arrayInit(final String tagName, final int c) {
	}

	public void arrayParse(final String tagName, final int index, final String data) {
	}

	public void addBean(final String tagName, final IBean bean, final String xmlClassName) throws SeifeException {
	}
	
	public String getClassName() {
		return null;
	}

	public String getTagName() {
		return "weebsettings";
	}

	public void xmlContent(XmlWriter writer) {
		writer.writeBoolean("rq", requested);
		writer.writeString("u", url);
		writer.writeString("p", password);
		writer.writeInt("res", resolution);
	}
	public final void setRequested(boolean requested) {
		this.requested = requested;
	}
	public final void setUrl(String url) {
		this.url = url;
	}
	public final void setPassword(String password) {
		this.password = password;
	}
}
