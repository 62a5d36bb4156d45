/*
 * Collects the font beans of a data element and writes them back. The bean framework passes each
 * parsed child to addBean, and xmlContent writes the same list under the same tag in arrival
 * order.
 */
package de.talrolix.xml.designer;

import de.talrolix.seife.bean.Bean;
import de.talrolix.seife.bean.IBean;
import de.talrolix.seife.bean.XmlWriter;

import java.util.ArrayList;

/** Designer xml data */
public class Data implements IBean {

    @SuppressWarnings("unused")
    private final Bean bean; 	{ bean = new Bean(this); }
    @Override
    public Bean getBean() { return bean; }
	private ArrayList fonts=new ArrayList();
	@Override
    public void parseTag(final String tag, final String text) {}
	@Override
    public void arrayInit(final String tag, final int count) {}
	@Override
    public void arrayParse(final String tag, final int count, final String text) {}
	@Override
    public void addBean(final String _tag, final IBean bean, final String tagname) {
		// Any bean type is kept here without a type check; children under other tag names are
		// dropped silently.
		if ("fonts".equals(tagname)) {
			fonts.add(bean);
			return; }
	}
	@Override
    public String getClassName() { return null; }
	@Override
    public String getTagName() { return "data"; }
	@Override
	public void xmlContent(final XmlWriter x) {
		x.writeBeanList("fonts", fonts);
	}

	/** @return the fonts */
	public final ArrayList getFonts() {
		return fonts;
	}
}
