/*
 * Holds an article that the bean framework fills from XML tags and writes back out, with change
 * notifications that callers can batch. parseTag stores the scalar tags, addBean collects nested
 * beans under "variants", and xmlContent writes the same tag names in a fixed order. Setters
 * report each change through modelChanged. Several setters placed between modelBeginChange and
 * modelEndChange produce one notification at the end, and concurrent brackets are serialized by
 * wait/notifyAll on this object.
 */
package de.talrolix.data.entities;

import de.talrolix.seife.bean.Bean;
import de.talrolix.seife.bean.IBean;
import de.talrolix.seife.bean.SeifeException;
import de.talrolix.seife.bean.XmlWriter;

import java.util.ArrayList;

public class WeebArticle extends AbstractWeebArticle implements IBean {

	/**
	 * Helper bound to this instance that converts tag text into typed values for parseTag.
	 */
	private final Bean bean = new Bean(this);

	// true while a change is in progress; suppresses change notifications
	private boolean changing;

	public Bean getBean() {
		return bean;
	}

	/**
	 * Forwards to the parent notification only outside a begin/end bracket; inside one, setter
	 * notifications are dropped so that the bracket ends with a single notification.
	 */
	@Override
	public synchronized void modelChanged() {
		if (!changing) {
			super.modelChanged();
		}
	}

	/**
	 * Blocks while another caller holds the bracket, then claims it. The loop rechecks the flag
	 * after each wake-up because notifyAll wakes every waiter and only one may proceed. If the
	 * wait is interrupted, the exception propagates and the flag is left as it was.
	 */
	@Override
	public synchronized void modelBeginChange() throws InterruptedException {
		while (changing) {
			wait();
		}
		changing = true;
	}

	/**
	 * Calls the parent notification directly, so one notification covers the whole bracket, then
	 * wakes threads waiting in modelBeginChange. It does not check that a bracket was open.
	 */
	@Override
	public synchronized void modelEndChange() {
		changing = false;
		super.modelChanged();
		notifyAll();
	}

	/**
	 * Read and written under the tag "id", not "articleId", in both parseTag and xmlContent.
	 */
	private int articleId; // tag=id
	private String name; // tag=name
	private String description; // tag=description
	private String articleNumber; // tag=articleNumber
	private String model; // tag=model
	private double price; // tag=price
	private String previewUrl; // tag=previewUrl
	/**
	 * Raw list that only addBean appends to; entries are not type-checked.
	 */
	private ArrayList variants = new ArrayList(); // tag=variants

	/**
	 * Unknown tags, including "variants", are ignored. A field changes only when the helper
	 * returns non-null, otherwise it keeps its earlier value (initially 0, 0.0 or null).
	 * Assignments bypass the setters, so parsing raises no change notification.
	 */
	public void parseTag(String tag, String value) throws SeifeException {
		if ("id".equals(tag)) {
			Integer i;
			if ((i = getBean().parseInt(tag, value)) != null) {
				articleId = i;
			}
		} else if ("name".equals(tag)) {
			String s;
			if ((s = getBean().parseString(tag, value)) != null) {
				name = s;
			}
		} else if ("description".equals(tag)) {
			String s;
			if ((s = getBean().parseString(tag, value)) != null) {
				description = s;
			}
		} else if ("articleNumber".equals(tag)) {
			String s;
			if ((s = getBean().parseString(tag, value)) != null) {
				articleNumber = s;
			}
		} else if ("model".equals(tag)) {
			String s;
			if ((s = getBean().parseString(tag, value)) != null) {
				model = s;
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
		}
	}

	public void arrayInit(String listName, int length) {
	}

	public void arrayParse(String listName, int index, String value){
	}

	/**
	 * Only the third argument is compared with "variants", and nested beans with any other tag are
	 * dropped. Each call appends, so the same data parsed twice into one instance lists its
	 * variants twice.
	 */
	public void addBean(String className, IBean o, String tag)
			 {
		if ("variants".equals(tag)) {
			variants.add(o);
		}
	}

	public String getClassName() {
		return null;
	}

	public String getTagName() {
		return "weebArticle";
	}

	public void xmlContent(XmlWriter out)  {
		out.writeInt("id", articleId);
		out.writeString("name", name);
		out.writeString("description", description);
		out.writeString("articleNumber", articleNumber);
		out.writeString("model", model);
		out.writeDouble("price", price);
		out.writeString("previewUrl", previewUrl);
		out.writeBeanList("variants", variants);
	}

	// //////////////////////////////////////////////////////////////////////////
	// model definition
	// //////////////////////////////////////////////////////////////////////////

	public int getArticleId() {
		return articleId;
	}

	/**
	 * Each setter stores the value and then calls modelChanged, so listeners fire at once unless a
	 * bracket is open.
	 */
	public void setArticleId(int articleId) {
		this.articleId = articleId;
		modelChanged();
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
		modelChanged();
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
		modelChanged();
	}

	public String getArticleNumber() {
		return articleNumber;
	}

	public void setArticleNumber(String articleNumber) {
		this.articleNumber = articleNumber;
		modelChanged();
	}

	public String getModel() {
		return model;
	}

	public void setModel(String model) {
		this.model = model;
		modelChanged();
	}

	public double getPrice() {
		return price;
	}

	public void setPrice(double price) {
		this.price = price;
		modelChanged();
	}

	public String getPreviewUrl() {
		return previewUrl;
	}

	public void setPreviewUrl(String previewUrl) {
		this.previewUrl = previewUrl;
		modelChanged();
	}

	/**
	 * Returns the live list, not a copy; changes made through it bypass modelChanged.
	 */
	@Override
	public ArrayList getVariantList() {
		return variants;
	}

}
