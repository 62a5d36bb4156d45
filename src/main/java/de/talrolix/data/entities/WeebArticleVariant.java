/*
 * Holds one article variant, filled from XML tags by parseTag and written back by xmlContent under
 * the same seven tag names. It takes no nested beans or arrays: the arrayInit, arrayParse and
 * addBean hooks do nothing. Unlike the article class, its setters only store the value and raise
 * no change notification.
 */
package de.talrolix.data.entities;

import de.talrolix.seife.bean.Bean;
import de.talrolix.seife.bean.IBean;
import de.talrolix.seife.bean.SeifeException;
import de.talrolix.seife.bean.XmlWriter;

public class WeebArticleVariant extends AbstractWeebArticleVariant implements IBean {
	/**
	 * Helper bound to this instance; parseTag delegates the typed conversion of tag text to it.
	 */
	private final Bean bean = new Bean(this);

	public Bean getBean() {
		return bean;
	}

	private String name; // tag=name
	private String group; // tag=group
	private String option; // tag=option
	private double price; // tag=price
	private String previewUrl; // tag=previewUrl
	private boolean enabled; // tag=enabled
	private boolean selected; // tag=selected

	/**
	 * Compares the tag with each known name and ignores unknown tags. A field changes only when
	 * the helper returns non-null. Until then enabled and selected stay false and price stays 0.0.
	 */
	public void parseTag(String tag, String value) throws SeifeException {
		if ("name".equals(tag)) {
			String s;
			if ((s = getBean().parseString(tag, value)) != null) {
				name = s;
			}
		} else if ("group".equals(tag)) {
			String s;
			if ((s = getBean().parseString(tag, value)) != null) {
				group = s;
			}
		} else if ("option".equals(tag)) {
			String s;
			if ((s = getBean().parseString(tag, value)) != null) {
				option = s;
			}
		} else if ("price".equals(tag)) {
			Double d;
			if ((d = getBean().parseDouble(tag, value)) != null) {
				price = d;
			}
		} else if ("previewUrl".equals(tag)) {
			String s;
			if ((s = getBean().parseString(tag, value)) != null) {
				previewUrl = s;
			}
		} else if ("enabled".equals(tag)) {
			Boolean b;
			if ((b = getBean().parseBoolean(tag, value)) != null) {
				enabled = b;
			}
		} else if ("selected".equals(tag)) {
			Boolean b;
			if ((b = getBean().parseBoolean(tag, value)) != null) {
				selected = b;
			}
		}
	}

	public void arrayInit(String listName, int length) {
	}

	public void arrayParse(String listName, int index, String value){
	}

	/**
	 * Parameters are ordered tag, bean, class name here, but the body uses none of them, so nested
	 * elements under a variant are discarded.
	 */
	public void addBean(String tag, IBean o, String className){
	}

	public String getClassName() {
		return null;
	}

	public String getTagName() {
		return "weebArticle";
	}


	/**
	 * Writes all seven fields in declaration order, the booleans through writeBoolean, using the
	 * names parseTag reads.
	 */
	public void xmlContent(XmlWriter out){
		out.writeString("name", name);
		out.writeString("group", group);
		out.writeString("option", option);
		out.writeDouble("price", price);
		out.writeString("previewUrl", previewUrl);
		out.writeBoolean("enabled", enabled);
		out.writeBoolean("selected", selected);
	}


	// //////////////////////////////////////////////////////////////////////////
	// model definition
	// //////////////////////////////////////////////////////////////////////////

	public String getName() {
		return name;
	}

	/**
	 * Plain setters with no modelChanged call, so changing a variant triggers no notification.
	 */
	public void setName(String name) {
		this.name = name;
	}

	public String getGroup() {
		return group;
	}

	public void setGroup(String group) {
		this.group = group;
	}

	public String getOption() {
		return option;
	}

	public void setOption(String option) {
		this.option = option;
	}

	public double getPrice() {
		return price;
	}

	public void setPrice(double price) {
		this.price = price;
	}

	public String getPreviewUrl() {
		return previewUrl;
	}

	public void setPreviewUrl(String previewUrl) {
		this.previewUrl = previewUrl;
	}

	public boolean getEnabled() {
		return enabled;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public boolean getSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

}
