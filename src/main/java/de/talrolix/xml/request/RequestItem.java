/*
 * Extends the request settings with command, parameter, type and group strings and an optional
 * texture overlay child. Parsing passes every tag to the parent first and then checks its own
 * tags. Serialization writes the parent's four fields before these and ends with the overlay bean.
 */
package de.talrolix.xml.request;

import de.talrolix.mesh.material.TexOverlay;
import de.talrolix.seife.bean.Bean;
import de.talrolix.seife.bean.IBean;
import de.talrolix.seife.bean.SeifeException;
import de.talrolix.seife.bean.XmlWriter;

public class RequestItem extends RequestInfo implements IBean{
	private final Bean bean = new Bean(this);

	private TexOverlay overlay;	

	private String command;
	private String parameter;
	private String type;
	private String group;
	
	public Bean getBean() {
		return bean;
	}
	public void parseTag(String tagName, String data) throws SeifeException {
		super.parseTag(tagName, data);
		String s;
		// Tags the parent does not know, such as "command", pass through it unchanged and are
		// matched here. A null parse result leaves the field as it was.
		if ("command".equals(tagName)&&(s = getBean().parseString(tagName, data)) != null) {
			command = s;
		}else 
		if ("parameter".equals(tagName)&&(s = getBean().parseString(tagName, data)) != null) {
			parameter = s;
		}else  
		if ("type".equals(tagName) &&(s = getBean().parseString(tagName, data)) != null) {
			type = s;
		}else
		if( "group".equals(tagName) &&(s = getBean().parseString(tagName, data)) != null) {
		     group = s; 
		}
	}
	public void arrayInit(final String tagName, final int c) {
		super.arrayInit(tagName, c);
	}
	public void arrayParse(final String tagName, final int index, final String data) {
		super.arrayParse(tagName, index, data);
	}
	public void addBean(final String tagName, final IBean bean, final String xmlClassName) throws SeifeException {
		super.addBean(tagName, bean, xmlClassName);
		// An "itemTxo" child must be a TexOverlay, and any other bean type raises SeifeException.
		// Children with other class names are ignored.
		if("itemTxo".equals(xmlClassName)) {
			if( bean instanceof TexOverlay ) {
				overlay = (TexOverlay)bean;
			} else{
			throw new SeifeException("not an instanceof TexOverlay:" + bean); 
			}
		}
	}
	public String getClassName() {
		return null;
	}
	public String getTagName() {
		return "itemRequest";
	}
	public void xmlContent(XmlWriter writer) {
		super.xmlContent(writer);
		writer.writeString("command", command);
		writer.writeString("parameter", parameter);
		writer.writeString("type", type);
		writer.writeString("group", group);
		// The overlay is null until setOverlay is called or an "itemTxo" child is parsed.
		writer.writeBean("itemTxo", overlay);
	}
	
	public final void setCommand(String command) {
		this.command = command;
	}
	public final void setParameter(String parameter) {
		this.parameter = parameter;
	}
	public final void setType(String type) {
		this.type = type;
	}
	public final void setGroup(String group) {
		this.group = group;
	}

	public final void setOverlay(TexOverlay overlay) {
		this.overlay = overlay;
	} 
	
}
